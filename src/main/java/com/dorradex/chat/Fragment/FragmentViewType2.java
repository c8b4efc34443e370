/*
 * Three-tab form of the main page fragment, with no visit page: index 0 shows active
 * conversations, 1 conversations and 2 waiting chats. Page objects and root views are instance
 * fields, so each fragment builds only its own page and shares nothing through statics.
 * onCreateView only inflates the layout. onResume always sets the title and generates the page,
 * while willBeDisplayed also fades the root in and generates only when the page class's
 * disable_make is false.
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
import com.dorradex.chat.Pages.Main.ActiveConversationView;
import com.dorradex.chat.Pages.Main.ConversationView;
import com.dorradex.chat.Pages.Main.WaitView;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.View.MainActivity;

public class FragmentViewType2 extends Fragment {
    private FrameLayout fragmentContainer;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * All lifecycle methods read the index back with getArguments(), which is null unless the
     * fragment is made here.
     */
    public static FragmentViewType2 newInstance(int i) {
        FragmentViewType2 fragmentFirst = new FragmentViewType2();
        Bundle args = new Bundle();
        args.putInt("index", i);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    LayoutInflater inflater;
    ViewGroup container;
    Bundle savedInstanceState;
    /**
     * One page object of each kind is made in onCreateView, but only the one matching the index is
     * ever used.
     */
    ActiveConversationView activeConversation;
    ConversationView conversation;
    WaitView wait;
    MainActivityContract.View Title;
    View Active;
    View Conversation;
    View Wait;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        wait = new WaitView();
        conversation = new ConversationView();
        activeConversation = new ActiveConversationView();

        // Title 1 is set at creation whatever the index; onResume and willBeDisplayed then set the
        // title of this tab.
        Title = (MainActivityContract.View) MainActivity.context;
        Title.SetTitle(1);

        // No page is generated at creation: onResume later passes the root kept here to Generate.
        // Each root is cast to FrameLayout, so each layout's root must be one.
        if (getArguments().getInt("index", 0) == 0) {

            Active = inflater.inflate(R.layout.main_active_conversation_page, container, false);
            fragmentContainer = (FrameLayout) Active;

            return Active;

        }else if (getArguments().getInt("index", 0) == 1) {

            Conversation = inflater.inflate(R.layout.main_conversation_page, container, false);
            fragmentContainer = (FrameLayout) Conversation;

            return Conversation;


        }else if (getArguments().getInt("index", 0) == 2) {

            Wait = inflater.inflate(R.layout.main_wait_page, container, false);
            fragmentContainer = (FrameLayout) Wait;

            return Wait;
        }

        // An index outside 0 to 2 gives no view, and every later method then skips all its
        // branches.
        return null;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Title numbers in onResume run 0 to 2, as in willBeDisplayed for the same pages.
        if (getArguments().getInt("index", 0) == 0) {

            Title.SetTitle(0);
            activeConversation.Generate(Active, MainActivity.context);
        }else if (getArguments().getInt("index", 0) == 1) {
            Title.SetTitle(1);
            conversation.Generate(Conversation, MainActivity.context);
        }else if (getArguments().getInt("index", 0) == 2) {
            Title.SetTitle(2);
            wait.Generate(Wait, MainActivity.context);

        }
    }

    private void InitMain(View v, Context context) {

    }

    private void initDemoList(View rootView) {

    }
    private void initDemoSettings(View rootView) {

    }

    public void refresh() {
        if (getArguments().getInt("index", 0) > 0) {

        }
    }

    /**
     * Example: for newInstance(1) with ConversationView.disable_make false, the root fades in, the
     * title becomes 1 and conversation.Generate runs on the Conversation root. This class has no
     * reload branch for the conversation page.
     */
    public void willBeDisplayed() {
        if (fragmentContainer != null) {
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fragmentContainer.startAnimation(fadeIn);
        }

        if (getArguments().getInt("index", 0) == 0) {
            Title.SetTitle(0);

            if (!ActiveConversationView.disable_make){
                activeConversation.Generate(Active, MainActivityPresenter.mView.getContext());
            }

        }else if (getArguments().getInt("index", 0) == 1) {
            Title.SetTitle(1);

            if (!ConversationView.disable_make){
                conversation.Generate(Conversation, MainActivityPresenter.mView.getContext());
            }

        }else if (getArguments().getInt("index", 0) == 2) {
            Title.SetTitle(2);

            if (!WaitView.disable_make){
                wait.Generate(Wait, MainActivityPresenter.mView.getContext());
            }

        }
    }

    /**
     * Fades the root out; does nothing when no view was created.
     */
    public void willBeHidden() {
        if (fragmentContainer != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            fragmentContainer.startAnimation(fadeOut);
        }
    }

}
