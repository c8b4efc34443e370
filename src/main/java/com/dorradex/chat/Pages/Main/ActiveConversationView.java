/*
 * Drives the conversation-list screen. Generate stores the root view and context and creates the
 * presenter, InitView looks up the list, empty-row, error and progress widgets, and ShowData
 * installs an ActiveConversionAdapter over the loaded rows. Later events such as Add, Update,
 * Typing, Online, Offline, Remove and Ban post to MainActivity's UI thread, change the adapter,
 * switch visibility through Check and copy adapter.Get() into CatchCollection.p_me or p_other
 * according to MainActivity.TypeMain. The adapter, context and the is_run and disable_make flags
 * are static, so every instance shares them and they keep their values after a view is gone.
 * InitView has to run before ShowData or any event handler, because those dereference the
 * looked-up widgets.
 */
package com.dorradex.chat.Pages.Main;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ActiveConversionAdapter;
import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Contracts.ActiveConversionContract;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Presenter.ActiveConversionViewPresenter;
import com.dorradex.chat.Presenter.GetChatListController;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.View.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActiveConversationView implements ActiveConversionContract.View {
    /**
     * Root view passed to Generate; InitView and the adapters built in Add, TransAdd and AddModel
     * take their widgets and context from it.
     */
    View ActiveConversionView;
    RecyclerView data;
    TextView null_row;
    TextView error_network;
    ProgressBar loading;
    /**
     * Static, so a new instance starts with whatever adapter an earlier one left behind;
     * ShowData's later calls and every event handler act on this shared object.
     */
    public static ActiveConversionAdapter adapter;
    /**
     * False until the first ShowData finishes; from then on ShowData takes its second branch,
     * which keeps an attached adapter that has rows.
     */
    public static Boolean is_run = false;
    LinearLayoutManager linearLayoutManager;
     ActiveConversionContract.Presenter PresenterEvent;
    /**
     * Scroll state of the old layout manager, held only across the adapter swap in ShowData.
     */
    Parcelable recylerViewState;
    /**
     * Set true on every ShowData call and cleared only on the first-call empty path; nothing in
     * this class reads it.
     */
    public static Boolean disable_make = false;
    public static Context context;
    ActiveConversionContract.View Presenter;

    /**
     * Both branches create the same presenter; only when DatabaseHelper.GetTypeMain returns "2" or
     * "4" is GetChatListController.GetData also started, and any exception it throws is dropped,
     * leaving the screen untouched.
     */
    public void Generate(View view, Context context) {
        ActiveConversionView=view;
        // Writes the static field, so the most recent Generate call decides the context that
        // ShowData hands to its adapters.
        this.context = context;
        linearLayoutManager = new LinearLayoutManager(context);
        String type = DatabaseHelper.GetTypeMain(MainActivity.context);

        if (type.equals("2") || type.equals("4")) {
            PresenterEvent = new ActiveConversionViewPresenter(this);
            try {
                GetChatListController getChatListController = new GetChatListController();
                getChatListController.GetData();
            } catch (Exception ignored) {
            }
        } else {
            PresenterEvent = new ActiveConversionViewPresenter(this);
        }
    }

    @Override
    public void InitView() {
        data = ActiveConversionView.findViewById(R.id.data);
        null_row = ActiveConversionView.findViewById(R.id.null_row);
        error_network = ActiveConversionView.findViewById(R.id.error_network);
        loading = ActiveConversionView.findViewById(R.id.loading);
    }

    /**
     * On the first call the adapter is always rebuilt from data_list; on later calls data_list is
     * applied only if no adapter with rows is attached. Example: a first call with 3 rows shows
     * those 3 via ShowRes; a second call with 5 rows while the 3 are attached leaves the 3 in
     * place and just calls ShowRes again.
     */
    @Override
    public void ShowData(List<DataList> data_list) {
        disable_make = true;
        if (!is_run) {
            try {
                if (data_list.size() == 0) {
                    // An immutable empty list; Add and AddModel replace any zero-item adapter with
                    // one over a new ArrayList before adding, so they never write to it.
                    List<DataList> list = Collections.emptyList();
                    adapter = new ActiveConversionAdapter(context, list);
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                    disable_make = false;
                    ShowNullRow();
                } else {
                    if (adapter == null) {
                        Log.e("run","run");
                        adapter = new ActiveConversionAdapter(context, data_list);
                        data.setLayoutManager(linearLayoutManager);
                        data.setAdapter(adapter);
                        ShowRes();
                    } else {
                        // The layout manager's state is saved before the swap and restored after
                        // it, so replacing the rows keeps the user's scroll position; failures in
                        // either step are ignored.
                        try {
                            recylerViewState = data.getLayoutManager().onSaveInstanceState();
                        } catch (Exception ignored) {
                        }
                        adapter = new ActiveConversionAdapter(context, data_list);
                        data.setLayoutManager(linearLayoutManager);
                        data.setAdapter(adapter);
                        try {
                            data.getLayoutManager().onRestoreInstanceState(recylerViewState);
                        } catch (Exception ignored) {
                        }
                        ShowRes();
                    }
                }
            } catch (Exception ignored) {
            }
            // Set even when the block above threw, so one failed first build still moves every
            // later call to the second branch.
            is_run = true;
        } else {
            // An attached adapter with rows wins over the incoming data_list, which is discarded
            // here; only the visibility is refreshed.
            if (data.getAdapter() != null && adapter.getItemCount() != 0) {
                if (adapter.getItemCount() == 0) {
                    ShowNullRow();
                } else {
                    ShowRes();
                }
            } else {
                // No adapter with rows is attached, so the adapter is rebuilt from data_list as on
                // the first call, without saving or restoring the scroll state.
                if (data_list.size() == 0) {
                    List<DataList> list = Collections.emptyList();
                    adapter = new ActiveConversionAdapter(context, list);
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                    ShowNullRow();
                } else {
                    adapter = new ActiveConversionAdapter(context, data_list);
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                    ShowRes();
                }
            }
        }
    }

    /**
     * ShowRes, ShoWError, ShowNullRow and ShowLoading each leave exactly one of loading, null_row,
     * error_network and data visible and hide the other three.
     */
    public void ShowRes() {
        loading.setVisibility(View.GONE);
        null_row.setVisibility(View.GONE);
        error_network.setVisibility(View.GONE);
        data.setVisibility(View.VISIBLE);
    }

    @Override
    public void ShoWError() {
        loading.setVisibility(View.GONE);
        null_row.setVisibility(View.GONE);
        error_network.setVisibility(View.VISIBLE);
        data.setVisibility(View.GONE);
    }

    @Override
    public void ShowNullRow() {
        loading.setVisibility(View.GONE);
        null_row.setVisibility(View.VISIBLE);
        error_network.setVisibility(View.GONE);
        data.setVisibility(View.GONE);
    }


    /**
     * Posts to the UI thread of MainActivity.context, which must be a MainActivity or the cast
     * throws; with no adapter the row update and Check are skipped, but the scroll check still
     * runs.
     */
    @Override
    public void Update(final String text,final String tarikh,final String chat,final Integer unread,final String sender,final String type) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.Update(text, tarikh, chat, unread, sender, type);
                    Check();
                }
                try {
                    // Only snaps to the top when the list already sits there (offset 0 or 1), so a
                    // user reading lower down is not pulled back; an offset of 240 leaves the
                    // position alone.
                    int scrollvalue= data.computeVerticalScrollOffset();
                    if(scrollvalue==0 || scrollvalue==1) {
                        data.scrollToPosition(0);
                    }
                } catch (Exception ignored) {}

            }
        });
    }

    /**
     * An adapter that is missing or empty is replaced by one over a fresh mutable ArrayList with a
     * new layout manager, both built from the root view's context rather than the static one.
     */
    @Override
    public void Add(final String tarikh,final String text,final String ttype,final String chat,final int unread,final String senderau,final String avatar,final String op2op,final int onoffuser,final String name,final String oid) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || adapter.getItemCount() == 0) {
                    List<DataList> list = new ArrayList<>();
                    adapter = new ActiveConversionAdapter(ActiveConversionView.getContext(), list);
                    linearLayoutManager = new LinearLayoutManager(ActiveConversionView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                }
                adapter.Add(tarikh, text, ttype, chat, unread, senderau, avatar, op2op, onoffuser, name, oid);
                // A count of 1 means the list was empty before, so a full refresh is used;
                // otherwise one insertion at position 0 is announced, e.g. 4 rows after adding
                // gives notifyItemInserted(0).
                if (adapter.getItemCount() == 1) {
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.notifyItemInserted(0);
                }
                MainActivity.PresenterEvent.UpdateNotification();
                Check();
                try {
                    int scrollvalue= data.computeVerticalScrollOffset();
                    if(scrollvalue==0 || scrollvalue==1) {
                        data.scrollToPosition(0);
                    }
                } catch (Exception ignored) {}

                // "3" or "4" sends the snapshot to CatchCollection.p_me and any other value to
                // p_other; each mutating handler repeats this so the cached list follows the
                // adapter.
                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }
            }
        });
    }
    /**
     * Needs a non-null adapter: Update tests for one first, the add handlers have just created
     * one, and Remove, Remove2 and Ban wrap the call in try.
     */
    public void Check(){
        if (adapter.getItemCount()==0){
            ShowNullRow();
        }else {
            ShowRes();
        }
    }

    @Override
    public void Typing(final String chat,final boolean status) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An adapter failure is swallowed here, and with no adapter the cache is left as
                // it is.
                try {
                    adapter.Typing(chat, status);
                } catch (Exception ignored) {}
                if (adapter == null) return;
                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }
            }
        });
    }

    /**
     * The stored status is updated on the calling thread before the UI work is posted, so it
     * changes even when no adapter exists; a failing adapter.Online is ignored and the cache is
     * then still refreshed.
     */
    @Override
    public void Online(final String chat) {
        DatabaseHelper.UpdateOnline(context, chat);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Online(chat);
                } catch (Exception ignored) {}
                if (adapter == null) return;
                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }
            }
        });
    }

    /**
     * Mirrors Online: the database marks the chat offline first, then the adapter and cache are
     * updated on the UI thread.
     */
    @Override
    public void Offline(final String chat) {

        DatabaseHelper.UpdateOffline(context, chat);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Offline(chat);
                } catch (Exception ignored) {}
                if (adapter == null) return;
                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }
            }
        });

    }

    /**
     * The chat is deleted from the database before the UI update is posted; on the UI thread the
     * row removal and Check may fail silently, and UpdateNotification is still called.
     */
    @Override
    public void Remove(final String chat,Boolean status) {
        DatabaseHelper.DeleteChat(MainActivity.context, chat);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Remove(chat);
                } catch (Exception ignored) {}
                MainActivity.PresenterEvent.UpdateNotification();
                try {
                    Check();
                } catch (Exception ignored) {}
                if (adapter == null) return;
                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }
            }
        });

    }

    /**
     * Same UI steps as Remove, but the database entry for the chat is left in place.
     */
    @Override
    public void Remove2(final String chat,final Boolean status) {

        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Remove(chat);
                } catch (Exception ignored) {}
                MainActivity.PresenterEvent.UpdateNotification();
                try {
                    Check();
                } catch (Exception ignored) {}
                if (adapter == null) return;
                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }
            }
        });

    }

    /**
     * The local delete and the BanServer call both happen on the calling thread before the row
     * leaves the list, whether or not an adapter exists.
     */
    @Override
    public void Ban(final String chat,final Boolean status) {
        DatabaseHelper.DeleteChat(MainActivity.context, chat);
        MainActivity.PresenterEvent.BanServer(chat);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Remove(chat);
                } catch (Exception ignored) {}
                MainActivity.PresenterEvent.UpdateNotification();
                try {
                    Check();
                } catch (Exception ignored) {}
                if (adapter == null) return;
                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }

            }
        });
    }

    @Override
    public void ShowLoading() {
        loading.setVisibility(View.VISIBLE);
        null_row.setVisibility(View.GONE);
        error_network.setVisibility(View.GONE);
        data.setVisibility(View.GONE);
    }

    /**
     * Delegates to the presenter created in Generate, so Generate must have run first.
     */
    @Override
    public void ShowAgain() {
        PresenterEvent.ShowData();
    }

    /**
     * Looks the row up through the adapter; throws when no adapter has been created yet.
     */
    @Override
    public DataList GetItem(String chat) {
        return adapter.getIndex(chat);
    }

    /**
     * Adds a row like Add, but without the scroll-to-top check.
     */
    @Override
    public void TransAdd(final String tarikh,final String text,final String ttype,final String chat,final int unread,final String senderau,final String avatar,final String op2op,final int onoffuser,final String name,final String oid) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || adapter.getItemCount() == 0) {
                    List<DataList> list = Collections.emptyList();
                    adapter = new ActiveConversionAdapter(ActiveConversionView.getContext(), list);
                    linearLayoutManager = new LinearLayoutManager(ActiveConversionView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                }
                adapter.Add(tarikh, text, ttype, chat, unread, senderau, avatar, op2op, onoffuser, name, oid);
                if (adapter.getItemCount() == 1) {
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.notifyItemInserted(0);
                }
                MainActivity.PresenterEvent.UpdateNotification();
                Check();

                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }
            }
        });
    }

    /**
     * Feeds the fields of an existing DataList into adapter.Add in Add's argument order, then
     * follows Add's notify, scroll, notification and cache steps.
     */
    @Override
    public void AddModel(final DataList d) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || adapter.getItemCount() == 0) {
                    List<DataList> list = new ArrayList<>();
                    adapter = new ActiveConversionAdapter(ActiveConversionView.getContext(), list);
                    linearLayoutManager = new LinearLayoutManager(ActiveConversionView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                }
                adapter.Add(d.getTarikh(),d.getText(),d.getType(),d.getChat(),d.getUnread(),d.getSender(),d.getAvatar(),d.getOp2op(),d.getOnoff(),d.getName(),d.getOid());
                if (adapter.getItemCount() == 1) {
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.notifyItemInserted(0);
                }
                try {
                    int scrollvalue= data.computeVerticalScrollOffset();
                    if(scrollvalue==0 || scrollvalue==1) {
                        data.scrollToPosition(0);
                    }
                } catch (Exception ignored) {}
                MainActivity.PresenterEvent.UpdateNotification();
                Check();

                String TypeMain = MainActivity.TypeMain;
                if (TypeMain.equals("3") || TypeMain.equals("4")) {
                    CatchCollection.p_me = adapter.Get();
                } else {
                    CatchCollection.p_other = adapter.Get();
                }
            }
        });
    }

    /**
     * Unlike the other handlers it runs on the caller's thread, and any failure, including a
     * missing adapter, is ignored.
     */
    @Override
    public void ReadZero(String chat) {
        try {
            adapter.UpdateZero(chat);
        } catch (Exception ignored) {
        }
    }
}
