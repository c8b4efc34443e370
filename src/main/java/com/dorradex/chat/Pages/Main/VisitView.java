/*
 * Shows the visitor list: the presenter delivers a full list to ShowData, and single visitors are
 * then added or removed through Add and Remove, which post their work to the main thread. Each
 * change pushes the visitor count to MainActivityPresenter.mView. MainActivity.statusuponline acts
 * as a gate: while it is true Add and Remove do nothing, and ShowData sets it back to false.
 * Generate must run before InitView and Again, since it sets the view and the presenter.
 */
package com.dorradex.chat.Pages.Main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.VisitDataAdapter;
import com.dorradex.chat.Contracts.VisitViewContract;
import com.dorradex.chat.NetworkModel.OnlineList.ListData;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.Presenter.VisitViewPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.HandleEdit;
import com.dorradex.chat.View.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class VisitView implements VisitViewContract.View {

    View visitView;
    RecyclerView datalist;
    TextView null_row;
    TextView error_network;
    ProgressBar loading;
    VisitViewContract.View Presenter;
    /**
     * Static, so the presenter made by the latest Generate is shared by all instances.
     */
    public static VisitViewContract.Presenter PresenterEvent;
    LinearLayoutManager linearLayoutManager;
    List<ListData> list = new ArrayList<>();
    public static Context context;
    /**
     * The field has the same name as its type; in a call such as VisitDataAdapter.Remove(chat),
     * Java resolves the name to this field, while new VisitDataAdapter(...) creates the type.
     */
    VisitDataAdapter VisitDataAdapter;

    public void Generate(View view, Context context) {
        visitView = view;
        VisitView.context = context;
        PresenterEvent = new VisitViewPresenter(this);
    }

    public void Again() {
        PresenterEvent.LoadData();
    }

    @Override
    public void InitView() {
        datalist = visitView.findViewById(R.id.data);
        null_row = visitView.findViewById(R.id.null_row);
        error_network = visitView.findViewById(R.id.error_network);
        loading = visitView.findViewById(R.id.loading);
    }

    public void GetAgain(View view, Context context) {

    }

    @Override
    public void ShowData(List<ListData> listData) {
        // A new adapter and a new layout manager are built on each load, so the earlier scroll
        // position is dropped.
        VisitDataAdapter = new VisitDataAdapter(context, listData);
        linearLayoutManager = new LinearLayoutManager(visitView.getContext());
        datalist.setLayoutManager(linearLayoutManager);
        datalist.setAdapter(VisitDataAdapter);
        loading.setVisibility(View.GONE);
        datalist.setVisibility(View.VISIBLE);
        error_network.setVisibility(View.GONE);
        null_row.setVisibility(View.GONE);
        MainActivityPresenter.mView.UpdateVisitCount(VisitDataAdapter.getItemCount());
        // Clearing this flag lets Add and Remove apply live changes again.
        MainActivity.statusuponline = false;
        datalist.getVerticalScrollbarPosition();
    }

    @Override
    public void ShowError() {
        loading.setVisibility(View.GONE);
        datalist.setVisibility(View.GONE);
        error_network.setVisibility(View.VISIBLE);
        null_row.setVisibility(View.GONE);
    }

    @Override
    public void ShowNullRow() {
        // The count is reported as 0 even if an adapter still holds rows.
        MainActivityPresenter.mView.UpdateVisitCount(0);
        loading.setVisibility(View.GONE);
        datalist.setVisibility(View.GONE);
        error_network.setVisibility(View.GONE);
        null_row.setVisibility(View.VISIBLE);
    }

    @Override
    public void Remove(String chat) {
        // Posted to the main looper so the adapter and the views are touched only on the UI
        // thread, whatever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped while statusuponline is true; a null adapter is caught and ignored.
                if (!MainActivity.statusuponline) {
                    try {
                        VisitDataAdapter.Remove(chat);
                        CheckItem();
                        MainActivityPresenter.mView.UpdateVisitCount(VisitDataAdapter.getItemCount());
                    } catch (Exception ignored) {
                    }
                }
            }
        });

    }

    @Override
    public void Add(String haschat, String oid, String name, int pageview, String flag, String visitnow, int ban) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!MainActivity.statusuponline) {
                    ArrayList<ListData> l = new ArrayList<>();
                    ListData d = new ListData();
                    d.setOid(oid);
                    d.setName(name);
                    d.setPageview(pageview);
                    d.setFlag(flag);
                    d.setVisitnow(visitnow);
                    d.setHaschat(haschat);
                    d.setBan(ban);
                    try {
                        // An empty adapter is replaced by one over a one-item list; a null adapter
                        // throws here and the catch does the same rebuild, so the first visitor
                        // after ShowNullRow also gets a fresh adapter.
                        if (VisitDataAdapter.getItemCount() == 0) {
                            l.add(d);
                            VisitDataAdapter = new VisitDataAdapter(context, l);
                            linearLayoutManager = new LinearLayoutManager(visitView.getContext());
                            datalist.setLayoutManager(linearLayoutManager);
                            datalist.setAdapter(VisitDataAdapter);
                        } else {
                            VisitDataAdapter.Add(d);
                        }
                    } catch (Exception ignore) {
                        l.add(d);
                        VisitDataAdapter = new VisitDataAdapter(context, l);
                        linearLayoutManager = new LinearLayoutManager(visitView.getContext());
                        datalist.setLayoutManager(linearLayoutManager);
                        datalist.setAdapter(VisitDataAdapter);
                    }
                    CheckItem();
                    MainActivityPresenter.mView.UpdateVisitCount(VisitDataAdapter.getItemCount());
                    datalist.setVisibility(View.VISIBLE);
                    // At the top (offset 0 or 1) the list jumps to row 0 so the new visitor shows.
                    int scrolloffset = datalist.computeVerticalScrollOffset();
                    if (scrolloffset == 0 || scrolloffset == 1) {
                        datalist.scrollToPosition(0);
                    }
                }
            }
        });
    }

    /**
     * Toggles only the empty-row text; the callers set the list's own visibility.
     */
    private void CheckItem() {
        if (VisitDataAdapter.getItemCount() == 0) {
            null_row.setVisibility(View.VISIBLE);
        } else {
            null_row.setVisibility(View.GONE);
        }
    }

    public void ChangeName() {
        // Renames only while HandleEdit.MainEdit is set and an adapter exists; the id and the new
        // name are read from HandleEdit's static fields.
        if (HandleEdit.MainEdit) {
            if (VisitDataAdapter != null) {
                VisitDataAdapter.EditName(HandleEdit.IdEdit, HandleEdit.newname);
            }
        }
    }
}
