/*
 * Drives the chat-list screen by putting conversation rows into a RecyclerView through one static
 * ConversionDataAdapter, which every method reads and many replace. Generate must run before
 * InitView, and InitView before any method that touches the views, because each fills fields the
 * rest depend on. Full loads arrive through ShowData, which swaps in a new adapter and keeps the
 * scroll position. Single-row changes arrive through Add, AddModel, Update, Typing, the presence
 * methods and the removal methods. These run their view work on the MainActivity UI thread and
 * mostly swallow exceptions, so a missing adapter turns them into no-ops. Afterwards several of
 * them copy the adapter's rows back into CatchCollection.p_me and refresh MainActivity's
 * notification count, and Check then picks between the list and the empty-row view.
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

import com.dorradex.chat.Adapter.ConversionDataAdapter;
import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Contracts.ConversionViewContract;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Presenter.ConversionViewPresenter;
import com.dorradex.chat.Presenter.GetChatListController;
import com.dorradex.chat.Presenter.WaitViewPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationView implements ConversionViewContract.View {

    /**
     * Layout state saved just before ShowData swaps adapters and restored right after, so the list
     * keeps its scroll position.
     */
    Parcelable recylerViewState;
    /**
     * Static, so every instance and every callback shares one adapter; methods replace it rather
     * than clear it.
     */
    public static ConversionDataAdapter adapter;
    RecyclerView data;
    TextView error_network;
    ProgressBar loading;
    TextView null_row;
    LinearLayoutManager linearLayoutManager;
    ConversionViewContract.Presenter PresenterEvent;
    View conversationView;
    Context context;
    public static Boolean reload = false;
    /**
     * Set true on every ShowData call and reset to false only when the first load is empty.
     */
    public static Boolean disable_make = false;
    /**
     * Becomes true after the first ShowData and is never reset here, so every later load takes the
     * second path of ShowData; being static, it outlives this instance.
     */
    public static Boolean is_run = false;

    /**
     * Both branches create the same presenter; a chat-list fetch is also started here only when
     * GetTypeMain returns "4".
     */
    public void Generate(View view, Context context) {
        conversationView = view;
        this.context = context;
        linearLayoutManager = new LinearLayoutManager(context);
        if (DatabaseHelper.GetTypeMain(MainActivity.context).equals("4")) {
            PresenterEvent = new ConversionViewPresenter(this);
            new GetChatListController().GetData();
        } else {
            PresenterEvent = new ConversionViewPresenter(this);
        }
    }

    @Override
    public void InitView() {
        // Reads from the layout stored by Generate, so this must follow Generate.
        data = conversationView.findViewById(R.id.data);
        null_row = conversationView.findViewById(R.id.null_row);
        error_network = conversationView.findViewById(R.id.error_network);
        loading = conversationView.findViewById(R.id.loading);
    }

    @Override
    public void ShowAgain() {
        PresenterEvent.ShowData();
    }

    @Override
    public void AddModel(DataList d) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty adapter is replaced by one over a new ArrayList instead of being added
                // to, so a row never goes into the immutable empty list that ShowData installs for
                // an empty load.
                if (adapter == null || adapter.getItemCount() == 0) {
                    List<DataList> list = new ArrayList<>();
                    adapter = new ConversionDataAdapter(conversationView.getContext(), list);
                    linearLayoutManager = new LinearLayoutManager(conversationView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                }
                adapter.Add(d.getTarikh(), d.getText(), d.getType(), d.getChat(), d.getUnread(), d.getSender(), d.getAvatar(), d.getOp2op(), d.getOnoff(), d.getName(), d.getOid());
                // The first row gets a full refresh; later rows are announced as an insert at
                // position 0, the top.
                if (adapter.getItemCount() == 1) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemInserted(0);
                }
                try {
                    // Only a user at the top (offset 0 or 1 pixel) is moved to row 0 so the new
                    // row shows; a user scrolled further down keeps their place.
                    int scrolloffset = data.computeVerticalScrollOffset();
                    if (scrolloffset == 0 || scrolloffset == 1) {
                        data.scrollToPosition(0);
                    }
                } catch (Exception ignored) {
                }
                // Once the chat shows in this list, it is dropped from the waiting list and the
                // notification count is refreshed.
                WaitViewPresenter.mView.Remove(d.getChat());
                MainActivity.PresenterEvent.UpdateNotification();
                Check();
            }
        });
    }

    /**
     * Blocks the calling thread for one second and always returns 0; an interrupt is only printed.
     */
    private int getSleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public DataList GetItem(String chat) {
        // Throws if no adapter has been created yet.
        return adapter.getIndex(chat);
    }

    @Override
    public void ReadZero(String chat) {
        // Any exception, including one from a null adapter, is swallowed, so the unread reset is
        // skipped without notice.
        try {
            adapter.UpdateZero(chat);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void reload() {
        Log.e("forreload_", "sfs");
        // Rebuilds over the current adapter's rows with a fresh layout manager, so the scroll
        // position is not carried over; throws if adapter is null.
        adapter = new ConversionDataAdapter(conversationView.getContext(), adapter.Get());
        linearLayoutManager = new LinearLayoutManager(conversationView.getContext());
        data.setLayoutManager(linearLayoutManager);
        data.setAdapter(adapter);
    }

    @Override
    public void ShowData(List<DataList> dataLists) {
        disable_make = true;
        // First load: the adapter is replaced in every case, and is_run is then set so later calls
        // take the path below.
        if (!is_run) {
            if (dataLists.size() == 0) {
                // Collections.emptyList is immutable; AddModel and Add check getItemCount() == 0
                // and build a new adapter instead of adding to this one.
                List<DataList> list = Collections.emptyList();
                adapter = new ConversionDataAdapter(context, list);
                data.setLayoutManager(linearLayoutManager);
                data.setAdapter(adapter);
                disable_make = false;
                ShowNullRow();
            } else {
                if (adapter == null) {
                    adapter = new ConversionDataAdapter(context, dataLists);
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                    ShowRes();
                } else {
                    try {
                        // The state is saved from the manager that is attached again below, so
                        // restoring it returns the user to the same spot; if saving fails,
                        // recylerViewState keeps its earlier value.
                        recylerViewState = data.getLayoutManager().onSaveInstanceState();
                    } catch (Exception ignored) {
                    }
                    adapter = new ConversionDataAdapter(context, dataLists);
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                    try {
                        data.getLayoutManager().onRestoreInstanceState(recylerViewState);
                    } catch (Exception ignored) {
                    }
                    ShowRes();
                }
            }
            is_run = true;
            return;
        }
        // Later loads: with no attached adapter or no rows there is no position worth keeping, so
        // the list is rebuilt without restoring state. Example: the adapter holds 3 rows and
        // dataLists holds 0, so the else branch runs, the new count is 0, and ShowNullRow is
        // chosen.
        if (data.getAdapter() == null || adapter.getItemCount() == 0) {
            if (dataLists.size() == 0) {
                List<DataList> list = Collections.emptyList();
                adapter = new ConversionDataAdapter(context, list);
                data.setLayoutManager(linearLayoutManager);
                data.setAdapter(adapter);
                ShowNullRow();
            } else {
                Log.e("showww", "showww");
                adapter = new ConversionDataAdapter(context, dataLists);
                data.setLayoutManager(linearLayoutManager);
                data.setAdapter(adapter);
                ShowRes();
            }
        } else {
            // ChatActivity.LoadAgainConversion is true only while the adapter is swapped and the
            // state restored.
            ChatActivity.LoadAgainConversion = true;
            try {
                recylerViewState = data.getLayoutManager().onSaveInstanceState();
            } catch (Exception ignored) {
            }
            adapter = new ConversionDataAdapter(context, dataLists);
            data.setLayoutManager(linearLayoutManager);
            data.setAdapter(adapter);
            try {
                data.getLayoutManager().onRestoreInstanceState(recylerViewState);
            } catch (Exception ignored) {
            }
            ChatActivity.LoadAgainConversion = false;
            if (adapter.getItemCount() == 0) {
                ShowNullRow();
            } else {
                ShowRes();
            }
        }
    }

    /**
     * Each of the four Show methods leaves exactly one of loading, empty row, network error and
     * list visible.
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

    public void Check() {
        try {
            // An exception from a null adapter is caught and leaves the visibility as it was.
            if (adapter.getItemCount() == 0) {
                ShowNullRow();
            } else {
                ShowRes();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void Update(String text, String tarikh, String chat, Integer unread, String sender, String type) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null adapter or a failed update is ignored, and the steps below still run.
                    adapter.Update(text, tarikh, chat, unread, sender, type);
                } catch (Exception ignored) {
                }
                // If Check, the scroll or the first notification refresh throws, the catch still
                // refreshes the notification count.
                try {
                    Check();
                    int scrolloffset = data.computeVerticalScrollOffset();
                    if (scrolloffset == 0 || scrolloffset == 1) {
                        data.scrollToPosition(0);
                    }
                    MainActivity.PresenterEvent.UpdateNotification();
                } catch (Exception ignored) {
                    MainActivity.PresenterEvent.UpdateNotification();
                }
            }
        });
    }

    @Override
    public void Add(String tarikh, String text, String type, String chat, int unread, String sender, String avatar, String op2op, int onoff, String name, String oid) {
        // The row enters CatchCollection first, on the caller's thread; that is why a null or
        // empty adapter is rebuilt from CatchCollection.GetMe() below without a separate add.
        CatchCollection.AddTextMe(tarikh, text, type, chat, unread, sender, avatar, op2op, onoff, name, oid);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In this branch the scroll, the notification refresh, Check and the p_me sync
                // further down are not run.
                if (adapter == null) {
                    adapter = new ConversionDataAdapter(conversationView.getContext(), CatchCollection.GetMe());
                    linearLayoutManager = new LinearLayoutManager(conversationView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(adapter);
                    ShowRes();
                    Log.e("fdsfsfsd", "OK SETET1");
                } else {
                    if (adapter.getItemCount() == 0) {
                        try {
                            adapter = new ConversionDataAdapter(conversationView.getContext(), CatchCollection.GetMe());
                            linearLayoutManager = new LinearLayoutManager(conversationView.getContext());
                            data.setLayoutManager(linearLayoutManager);
                            data.setAdapter(adapter);
                            ShowRes();
                            Log.e("fdsfsfsd", "OK SETET");
                        } catch (Exception ignored) {
                            Log.e("fdsfsfsd", "ERROR");
                        }
                    } else {
                        try {
                            adapter.Add(tarikh, text, type, chat, unread, sender, avatar, op2op, onoff, name, oid);
                            Log.e("fdsfsfsd", "OK ADDDED");
                            if (adapter.getItemCount() == 1) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemInserted(0);
                            }
                        } catch (Exception ignored) {
                            Log.e("fdsfsfsd", "ERROR1");
                        }
                    }
                    // As in AddModel, the list returns to row 0 only when the user is already at
                    // the top.
                    int scrolloffset = data.computeVerticalScrollOffset();
                    if (scrolloffset == 0 || scrolloffset == 1) {
                        data.scrollToPosition(0);
                    }
                    MainActivity.PresenterEvent.UpdateNotification();
                    Check();
                    // Writes the adapter's rows back so CatchCollection.p_me matches what is
                    // shown.
                    CatchCollection.p_me = adapter.Get();
                }
            }
        });
    }

    @Override
    public void Typing(String chat, boolean status) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Typing(chat, status);
                } catch (Exception ignored) {
                }
                // Needed as a separate guard because the try above also swallows a null adapter;
                // the cache is written only when an adapter exists.
                if (adapter != null) CatchCollection.p_me = adapter.Get();
            }
        });
    }

    @Override
    public void Online(String chat) {
        // The database is updated before the UI, on the caller's thread. If the adapter is null,
        // the cache is left as it is.
        DatabaseHelper.UpdateOnline(context, chat);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Online(chat);
                } catch (Exception ignored) {
                }
                try {
                    Check();
                } catch (Exception ignored) {
                }
                if (adapter != null) CatchCollection.p_me = adapter.Get();
            }
        });
    }

    @Override
    public void Offline(String chat) {
        // As in Online, the database changes first, on the caller's thread.
        DatabaseHelper.UpdateOffline(context, chat);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Offline(chat);
                } catch (Exception ignored) {
                }
                if (adapter != null) CatchCollection.p_me = adapter.Get();
            }
        });
    }

    @Override
    public void Remove(String chat) {
        // The chat is deleted from the database before its row leaves the list.
        DatabaseHelper.DeleteChat(MainActivity.context, chat);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Remove(chat);
                } catch (Exception ignored) {
                }
                if (adapter != null) CatchCollection.p_me = adapter.Get();
                MainActivity.PresenterEvent.UpdateNotification();
                Check();
            }
        });
    }

    @Override
    public void Remove2(String chat) {
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Remove(chat);
                } catch (Exception ignored) {
                }
                if (adapter != null) CatchCollection.p_me = adapter.Get();
                MainActivity.PresenterEvent.UpdateNotification();
                Check();
            }
        });
    }

    @Override
    public void Ban(String chat) {
        // Deletes the chat locally, asks MainActivity's presenter to ban it on the server, and
        // only then removes the row on the UI thread.
        DatabaseHelper.DeleteChat(MainActivity.context, chat);
        MainActivity.PresenterEvent.BanServer(chat);
        ((MainActivity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.Remove(chat);
                } catch (Exception ignored) {
                }
                if (adapter != null) CatchCollection.p_me = adapter.Get();
                MainActivity.PresenterEvent.UpdateNotification();
                Check();
            }
        });
    }

    @Override
    public void ShowLoading() {
        // The loading spinner is the only one of the four views left visible.
        loading.setVisibility(View.VISIBLE);
        null_row.setVisibility(View.GONE);
        error_network.setVisibility(View.GONE);
        data.setVisibility(View.GONE);
    }

    public void bind(List<DataList> dataLists) {
        // Replaces the shared adapter without attaching it to the RecyclerView, so the screen
        // keeps showing the previous adapter until a later setAdapter; ShowData's checks then read
        // this adapter's count.
        adapter = new ConversionDataAdapter(context, dataLists);
    }
}
