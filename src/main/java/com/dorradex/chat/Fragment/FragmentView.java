/*
 * Fragment for one page of the main tab bar, chosen by the "index" argument: 0 visits, 1 active
 * conversations, 2 conversations, 3 waiting chats. onCreateView inflates that page's layout, and
 * onResume and willBeDisplayed build its contents through the page object's Generate.
 * willBeDisplayed and willBeHidden also fade the root view in or out. willBeDisplayed must come
 * after onCreateView, since it uses Title and fragmentContainer, which are set there.
 */
package com.dorradex.chat.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Contracts.MainActivityContract;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Pages.Main.ActiveConversationView;
import com.dorradex.chat.Pages.Main.ConversationView;
import com.dorradex.chat.Pages.Main.VisitView;
import com.dorradex.chat.Pages.Main.WaitView;
import com.dorradex.chat.Presenter.ConversionViewPresenter;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.View.MainActivity;

import java.util.List;

public class FragmentView extends Fragment {
    private FrameLayout fragmentContainer;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static page objects and views let other classes reach the current pages; each onCreateView
     * replaces them (the visit page only in its own tab), so only the most recently created
     * instances are held.
     */
    public static VisitView visit;
    public static WaitView wait;
    public static ConversationView conversation;

    public static ActiveConversationView activeConversation;

    public static View Visit;
    public static View Wait;
    public static View Conversation;
    public static View Active;

    public static Boolean state = false;

    /**
     * Every lifecycle method reads the index back with getArguments(), which is null unless the
     * fragment is made through this method.
     */
    public static FragmentView newInstance(int i) {
        FragmentView fragmentFirst = new FragmentView();
        Bundle args = new Bundle();
        args.putInt("index", i);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    LayoutInflater inflater;
    ViewGroup container;
    Bundle savedInstanceState;
    /**
     * The host activity seen through its contract; the cast in onCreateView needs
     * MainActivity.context to implement MainActivityContract.View.
     */
    MainActivityContract.View Title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        // New page objects are made on every create, whatever the tab, so the statics point at the
        // latest ones even when they come from a fragment of another tab.
        wait = new WaitView();
        conversation = new ConversationView();

        activeConversation = new ActiveConversationView();

        // Title 2 is set at creation for every tab; willBeDisplayed later sets the title of the
        // actual tab.
        Title = (MainActivityContract.View) MainActivity.context;
        Title.SetTitle(2);

        // Only the visit page is generated at creation; the others are generated in onResume and
        // willBeDisplayed. Each root is cast to FrameLayout, so a layout with any other root
        // throws ClassCastException.
        if (getArguments().getInt("index", 0) == 0) {

            visit = new VisitView();
            Visit = inflater.inflate(R.layout.main_visit_page, container, false);
            fragmentContainer = (FrameLayout) Visit;

            visit.Generate(Visit, MainActivity.context);

            return Visit;
        }else if (getArguments().getInt("index", 0) == 1) {
            Active = inflater.inflate(R.layout.main_active_conversation_page, container, false);
            fragmentContainer = (FrameLayout) Active;

            return Active;

        }else if (getArguments().getInt("index", 0) == 2) {
            Conversation = inflater.inflate(R.layout.main_conversation_page, container, false);
            fragmentContainer = (FrameLayout) Conversation;

            return Conversation;


        }else if (getArguments().getInt("index", 0) == 3) {
            Wait = inflater.inflate(R.layout.main_wait_page, container, false);
            fragmentContainer = (FrameLayout) Wait;

            return Wait;
        }

        // An index outside 0 to 3 gives no view; fragmentContainer stays null, so the fade calls
        // do nothing.
        return null;

    }

    /**
     * Hands the data to the conversation page from the latest onCreateView; before any fragment is
     * created the static field is null.
     */
    public static void ShowDataConversation(List<DataList> data){
        conversation.ShowData(data);
    }

        public static void Again(){
    }

    private void initDemoList(View rootView) {

    }
    private void initDemoSettings(View rootView) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The visit tab refreshes its name on each resume and clears MainActivity.statusuponline
        // before calling Again, so Again runs once each time the flag is set. Tabs 1 to 3
        // regenerate their page on every resume, without checking disable_make.
        if (getArguments().getInt("index", 0) == 0) {
            visit.ChangeName();
            if (MainActivity.statusuponline){
                MainActivity.statusuponline = false;
                visit.Again();
            }

        }else if (getArguments().getInt("index", 0) == 1) {
            activeConversation.Generate(Active, MainActivity.context);
        }else if (getArguments().getInt("index", 0) == 2) {
        conversation.Generate(Conversation, MainActivity.context);
        }else if (getArguments().getInt("index", 0) == 3) {
            wait.Generate(Wait, MainActivity.context);
        }
    }


    public void refresh() {
        if (getArguments().getInt("index", 0) > 0) {

        }
    }

    /**
     * Called when this tab is selected. It fades the root in, sets the title to the tab index and
     * rebuilds the page unless that page class's static disable_make is true, using the context
     * from MainActivityPresenter.mView. Example: selecting tab 3 with WaitView.disable_make false
     * sets title 3 and calls wait.Generate on the Wait root. Only tab 2 also checks
     * ConversationView.reload.
     */
    public void willBeDisplayed() {
        if (fragmentContainer != null) {
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fragmentContainer.startAnimation(fadeIn);
        }

        if (getArguments().getInt("index", 0) == 0) {
            Title.SetTitle(0);

        }else if (getArguments().getInt("index", 0) == 1) {
            Title.SetTitle(1);
            if (!ActiveConversationView.disable_make){
                activeConversation.Generate(Active, MainActivityPresenter.mView.getContext());
            }

        }else if (getArguments().getInt("index", 0) == 2) {
            Title.SetTitle(2);
            if (!ConversationView.disable_make){
                conversation.Generate(Conversation, MainActivityPresenter.mView.getContext());
            }
            if (ConversationView.reload){
                ConversionViewPresenter.mView.reload();
            }

        }else if (getArguments().getInt("index", 0) == 3) {
            Title.SetTitle(3);
            if (!WaitView.disable_make){
                wait.Generate(Wait, MainActivityPresenter.mView.getContext());
            }

        }
    }

    /**
     * Fades the root out when the tab is left; nothing runs if onCreateView returned no view.
     */
    public void willBeHidden() {
        if (fragmentContainer != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            fragmentContainer.startAnimation(fadeOut);
        }
    }

    private void InitMain(View v, Context context) {

    }

}
