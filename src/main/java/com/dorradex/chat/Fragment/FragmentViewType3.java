/*
 * Three-tab form of the main page fragment that has visitors instead of conversations: index 0
 * shows visits, 1 active conversations and 2 waiting chats. Page objects and root views are
 * instance fields, so each fragment drives only its own page. The visit page is generated as soon
 * as it is inflated. The other two are generated on every resume, and in willBeDisplayed only when
 * their disable_make is false.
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
import com.dorradex.chat.Pages.Main.VisitView;
import com.dorradex.chat.Pages.Main.WaitView;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.View.MainActivity;

public class FragmentViewType3 extends Fragment {
    private FrameLayout fragmentContainer;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * The index must be set here; every lifecycle method reads it back through getArguments().
     */
    public static FragmentViewType3 newInstance(int i) {
        FragmentViewType3 fragmentFirst = new FragmentViewType3();
        Bundle args = new Bundle();
        args.putInt("index", i);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    LayoutInflater inflater;
    ViewGroup container;
    Bundle savedInstanceState;
    VisitView visit;
    WaitView wait;
    ActiveConversationView activeConversation;
    MainActivityContract.View Title;
    View Visit;
    View Active;
    View Wait;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        visit = new VisitView();
        wait = new WaitView();
        activeConversation = new ActiveConversationView();

        Title = (MainActivityContract.View) MainActivity.context;
        // Title 1 is set at creation for every index; willBeDisplayed later sets this tab's own
        // title.
        Title.SetTitle(1);

        // Only the visit page is generated here, with MainActivity.context. Each root is cast to
        // FrameLayout, so each layout's root must be one.
        if (getArguments().getInt("index", 0) == 0) {

            Visit = inflater.inflate(R.layout.main_visit_page, container, false);
            fragmentContainer = (FrameLayout) Visit;

            visit.Generate(Visit, MainActivity.context);

            return Visit;
        }else if (getArguments().getInt("index", 0) == 1) {

            Active = inflater.inflate(R.layout.main_active_conversation_page, container, false);
            fragmentContainer = (FrameLayout) Active;

            return Active;


        }else if (getArguments().getInt("index", 0) == 2) {

            Wait = inflater.inflate(R.layout.main_wait_page, container, false);
            fragmentContainer = (FrameLayout) Wait;

            return Wait;
        }

        // An index outside 0 to 2 gives no view, and the later methods skip all their branches.
        return null;

    }

    @Override
    public void onResume() {
        super.onResume();

        // The visit tab refreshes its name on each resume and calls Again while
        // MainActivity.statusuponline is true. This class reads the flag without clearing it, so
        // Again repeats on each resume until the flag is reset.
        if (getArguments().getInt("index", 0) == 0) {
            visit.ChangeName();
            if (MainActivity.statusuponline){
                visit.Again();
            }

        }else if (getArguments().getInt("index", 0) == 1) {

            activeConversation.Generate(Active, MainActivity.context);

        }else if (getArguments().getInt("index", 0) == 2) {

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
     * The title follows the index, 0 to 2. The visit tab only gets its title here, while tabs 1
     * and 2 are rebuilt unless their page class's disable_make is set.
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
