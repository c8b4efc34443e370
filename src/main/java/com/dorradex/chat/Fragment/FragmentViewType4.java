/*
 * A single fragment class that serves as either the active-conversation page (index 0) or the wait
 * page (index 1), chosen by the "index" argument that newInstance stores. onCreateView inflates
 * the matching layout, keeps its root as the FrameLayout to animate, and creates the WaitView and
 * ActiveConversationView helpers and the Title view. onResume and willBeDisplayed then have the
 * matching helper fill that inflated view. willBeDisplayed and willBeHidden fade the root in or
 * out. willBeDisplayed needs onCreateView to have run first, because Title and the helpers are
 * only created there.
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
import com.dorradex.chat.Pages.Main.WaitView;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.View.MainActivity;

public class FragmentViewType4 extends Fragment {
    private RecyclerView recyclerView;
    private FrameLayout fragmentContainer;
    private RecyclerView.LayoutManager layoutManager;
    LayoutInflater inflater;
    ViewGroup container;
    Bundle savedInstanceState;
    /**
     * Only the view matching the index is inflated; the other stays null.
     */
    View Wait,Activeconvertstion;
    /**
     * Both helpers are created again on each onCreateView, so any flag on them, such as
     * disable_make, starts over with the view.
     */
    WaitView wait;
    ActiveConversationView activeConversationView;
    MainActivityContract.View Title;

    /**
     * The index goes into the arguments bundle so it survives fragment re-creation; every
     * lifecycle method reads it back with a default of 0.
     */
    public static FragmentViewType4 newInstance(int index) {
        FragmentViewType4 fragment = new FragmentViewType4();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;this.container=container;this.savedInstanceState=savedInstanceState;
        wait=new WaitView();
        activeConversationView=new ActiveConversationView();
        // The title target is the static MainActivity.context cast to the contract view, so that
        // context must implement MainActivityContract.View or the cast throws.
        Title=(MainActivityContract.View)MainActivity.context;
        // Title 0 is set here whatever the index; the wait page gets title 1 only when
        // willBeDisplayed runs.
        Title.SetTitle(0);
        if (getArguments().getInt("index", 0)==0){
            Activeconvertstion=inflater.inflate(R.layout.main_active_conversation_page,container,false);
            // The cast needs the layout's root element to be a FrameLayout, or a
            // ClassCastException is thrown.
            fragmentContainer=(FrameLayout)Activeconvertstion;
            return  Activeconvertstion;
        }else if(getArguments().getInt("index", 0)==1){
            Wait=inflater.inflate(R.layout.main_wait_page,container,false);
            fragmentContainer=(FrameLayout)Wait;
            return  Wait;
        }
        // Any index other than 0 or 1 leaves the fragment with no view and fragmentContainer null.
        return null;
    }

    @Override
    public void onResume(){
        super.onResume();
        if (getArguments().getInt("index", 0)==0){
            // The page is filled again on every resume, using the static MainActivity.context.
            activeConversationView.Generate(Activeconvertstion,MainActivity.context);
        }else if(getArguments().getInt("index", 0)==1){
            wait.Generate(Wait,MainActivity.context);

        }
    }

    public void refresh() {
        int index = getArguments().getInt("index", 0);
        if (index>0) {
            if (recyclerView != null) {
            }
        }
    }
    /**
     * Called by the host when this page becomes visible; this fills the page through the
     * presenter's view context rather than MainActivity.context.
     */
    public void willBeDisplayed() {
        if (fragmentContainer != null) {
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fragmentContainer.startAnimation(fadeIn);
        }
        if (getArguments().getInt("index", 0)==0) {
            Title.SetTitle(0);
            // A set disable_make flag skips Generate, so content is not rebuilt on each display.
            if (activeConversationView.disable_make==false) {
                activeConversationView.Generate(Activeconvertstion, MainActivityPresenter.mView.getContext());
            }
        }else if (getArguments().getInt("index", 0)==1) {
            Title.SetTitle(1);
                if (wait.disable_make == false) {
                    wait.Generate(Wait, MainActivityPresenter.mView.getContext());
                }
            }
        }
    public void willBeHidden() {
        // Nothing is animated before the view exists or when no layout was inflated.
        if (fragmentContainer == null) {
            return;
        } else {
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            fragmentContainer.startAnimation(fadeOut);
        }
    }
    private void InitMain(View view, Context context) {
    }
    private void initDemoList(View view) {
    }

    private void initDemoSettings(View view) {
    }
}
