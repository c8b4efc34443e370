/*
 * Shows the list of pages a visitor viewed, swapping a progress bar for a RecyclerView once data
 * arrives. onCreateView only stores the two views in static fields, and the static Show, ShowOff
 * and Hide methods fill or reveal them later, so they act on whichever fragment instance was
 * created last. Show and ShowOff both build a ListVisitUserInfoAdapter from the model's pages.
 * Show attaches it on the calling thread inside a try, while ShowOff posts the attachment to the
 * main thread.
 */
package com.dorradex.chat.Pages.UserProfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ListVisitUserInfoAdapter;
import com.dorradex.chat.NetworkModel.UserInfoVisitListModel.UserInfoVisitListModel;
import com.dorradex.chat.R;
import com.dorradex.chat.View.UserProfileActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Visit extends Fragment {

    /**
     * These static fields are set only in onCreateView and stay null until it has run.
     */
    public static RecyclerView data;

    public static ProgressBar loading;

    public static ListVisitUserInfoAdapter ListVisitUserInfoAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View SourceView = inflater.inflate(R.layout.user_visit_page, container, false);
        data = SourceView.findViewById(R.id.data);

        loading  = SourceView.findViewById(R.id.loading);

        return SourceView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static void Show(UserInfoVisitListModel Model)
    {
        // Any exception is swallowed. If the views are still null, status has already been set to
        // true, but the list is not shown and the progress bar keeps spinning.
        try {
            UserProfileActivity.status = true;
            ListVisitUserInfoAdapter = new ListVisitUserInfoAdapter(UserProfileActivity.context, Model.getPages());
            data.setLayoutManager(new LinearLayoutManager(UserProfileActivity.context));
            data.setAdapter(ListVisitUserInfoAdapter);
            loading.setVisibility(View.GONE);
            data.setVisibility(View.VISIBLE);
        }catch (Exception e)
        {

        }
    }

    /**
     * Reveals the list without setting an adapter, and depends on onCreateView having already
     * stored both views.
     */
    public static void Hide()
    {
        loading.setVisibility(View.GONE);
        data.setVisibility(View.VISIBLE);
    }

    public static void ShowOff(UserInfoVisitListModel Model)
    {
        // The adapter is built on the calling thread, and only the view changes below are moved to
        // the main thread.
        ListVisitUserInfoAdapter = new ListVisitUserInfoAdapter(UserProfileActivity.context, Model.getPages());

        // The value 2 is never read; the one-item Observable only carries the view updates over to
        // the main thread.
        Observable.just(2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UserProfileActivity.context);
                        // Auto-measure lets the list size itself to its content, and disabling
                        // nested scrolling leaves scrolling to an enclosing scroll container.
                        layoutManager.setAutoMeasureEnabled(true);
                        data.setLayoutManager(layoutManager);
                        data.setAdapter(ListVisitUserInfoAdapter);
                        data.setNestedScrollingEnabled(false);

                        loading.setVisibility(View.GONE);
                        data.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });


    }

    public static void ShowError()
    {

    }
}
