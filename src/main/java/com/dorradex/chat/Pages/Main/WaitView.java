/*
 * Shows the list of waiting chats on an Android screen and keeps it in step with live events.
 * Generate stores the root view and context and creates the presenter, InitView binds the list and
 * three status widgets, and ShowData builds the adapter from a loaded list. Event methods such as
 * Add, Update, Remove, Typing and Online change the adapter, copy its rows into
 * CatchCollection.p_wait, refresh the notification count and call Check to pick which widget is
 * visible. The adapter, is_run and disable_make are static, so every instance shares them.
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

import com.dorradex.chat.Adapter.WaitAdapter;
import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Contracts.WaitViewContract;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Presenter.ActiveConversionViewPresenter;
import com.dorradex.chat.Presenter.ConversionViewPresenter;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.Presenter.WaitViewPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.MainActivity;

import java.util.Collections;
import java.util.List;

public class WaitView implements WaitViewContract.View {
    View WaitView;
    WaitViewContract.View Presenter;
    WaitViewContract.Presenter PresenterEvent;
    RecyclerView data;
    /**
     * Static and shared. ShowData replaces it with a new adapter on each reload instead of
     * changing rows in place.
     */
    public static WaitAdapter WaitAdapter;
    Context context;

    TextView null_row;

    /**
     * False until ShowData has run once. After that, ShowData takes its second branch, which looks
     * at the adapter that is already attached.
     */
    public static Boolean is_run=false;

    /**
     * ShowData sets it to true on entry. It is set back to false only when the first call gets an
     * empty list.
     */
    public static Boolean disable_make=false;

    TextView error_network;

    ProgressBar loading;

    LinearLayoutManager linearLayoutManager;

    /**
     * Holds the old layout manager's saved scroll state while the adapter and manager are
     * replaced, so it can be restored onto the new manager.
     */
    Parcelable recylerViewState;

    /**
     * Must run before InitView and every other method, because they read WaitView and context. The
     * presenter gets this so it can call back into the view.
     */
    public void Generate(View mView,Context context){
        WaitView=mView;

        this.context=context;

        PresenterEvent=new WaitViewPresenter(this);

    }

    /**
     * ShowRes and ShowLoading use these widgets without a try, so they throw if this has not run
     * first.
     */
    @Override
    public void InitView() {
        data=WaitView.findViewById(R.id.data);
        null_row=WaitView.findViewById(R.id.null_row);
        error_network=WaitView.findViewById(R.id.error_network);
        loading=WaitView.findViewById(R.id.loading);
    }

    /**
     * The first call builds the list from scratch, and scroll is kept only if a shared adapter
     * already exists. Later calls rebuild when nothing is shown yet, or reload with the scroll
     * kept when rows are shown. Then they choose the empty row or the list from the new count.
     */
    @Override
    public void ShowData(List<DataList> dataList) {

        disable_make=true;

        if(!is_run){
            try {

                // A null list throws here, and the outer catch swallows it, leaving the widgets as
                // they were.
                if(dataList.size()==0){
                    List<DataList> list=Collections.emptyList();
                    WaitAdapter=new WaitAdapter(context,list);
                    // The layout manager takes its context from MainActivityPresenter.mView, not
                    // from the stored context.
                    linearLayoutManager=new LinearLayoutManager(MainActivityPresenter.mView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(WaitAdapter);

                    disable_make=false;

                    ShowNullRow();
                }
                else {

                    if(WaitAdapter==null) {
                        WaitAdapter = new WaitAdapter(context, dataList);

                        linearLayoutManager = new LinearLayoutManager(MainActivityPresenter.mView.getContext());
                        data.setLayoutManager(linearLayoutManager);
                        data.setAdapter(WaitAdapter);

                        ShowRes();
                    }
                    else{
                        try {
                            // The state is saved before setLayoutManager replaces the manager.
                            // Without a layout manager, the try skips the save and the previous
                            // saved state stays in place.
                            recylerViewState = data.getLayoutManager().onSaveInstanceState();
                        }catch (Exception e){}

                        WaitAdapter = new WaitAdapter(context, dataList);

                        linearLayoutManager = new LinearLayoutManager(MainActivityPresenter.mView.getContext());
                        data.setLayoutManager(linearLayoutManager);
                        data.setAdapter(WaitAdapter);

                        try {
                            // This must come after setLayoutManager, so the saved scroll applies
                            // to the manager that now drives the list.
                            data.getLayoutManager().onRestoreInstanceState(recylerViewState);
                        }catch (Exception e){}

                        ShowRes();
                    }

                }

            }catch (Exception e){}

            // It is set outside the try, so even a failed first attempt sends later calls to the
            // other branch.
            is_run=true;
        }
        else {

            // Either no adapter is attached or it has no rows, so there is no scroll position to
            // keep and a plain rebuild is enough.
            if(data.getAdapter()==null || WaitAdapter.getItemCount()==0){

                if(dataList.size()==0){
                    List<DataList> list=Collections.emptyList();
                    WaitAdapter=new WaitAdapter(context,list);
                    linearLayoutManager=new LinearLayoutManager(MainActivityPresenter.mView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(WaitAdapter);

                    ShowNullRow();
                }
                else {

                    WaitAdapter = new WaitAdapter(context, dataList);

                    linearLayoutManager = new LinearLayoutManager(MainActivityPresenter.mView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(WaitAdapter);

                    ShowRes();

                }

            }
            else {

                // the list is always reloaded here, keeping the scroll position
                ChatActivity.LoadAgainWait=true;
                if(ChatActivity.LoadAgainWait) {

                    try {
                        recylerViewState = data.getLayoutManager().onSaveInstanceState();
                    }catch (Exception e){}

                    WaitAdapter = new WaitAdapter(context, dataList);

                    linearLayoutManager = new LinearLayoutManager(MainActivityPresenter.mView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(WaitAdapter);

                    try {
                        data.getLayoutManager().onRestoreInstanceState(recylerViewState);
                    }catch (Exception e){}

                    ChatActivity.LoadAgainWait=false;

                }

                // Checked on the adapter just built, so the visible widget matches the new data.
                if(WaitAdapter.getItemCount()==0)
                    ShowNullRow();
                else
                    ShowRes();

            }



        }


    }

    /**
     * One of four exclusive states, together with ShoWError, ShowNullRow and ShowLoading: each
     * shows one widget and hides the other three.
     */
    public void ShowRes() {
        loading.setVisibility(View.GONE);
        null_row.setVisibility(View.GONE);
        error_network.setVisibility(View.GONE);
        data.setVisibility(View.VISIBLE);
    }


    @Override
    public void ShoWError() {
        try {
            loading.setVisibility(View.GONE);
            null_row.setVisibility(View.GONE);
            error_network.setVisibility(View.VISIBLE);
            data.setVisibility(View.GONE);
        }catch (Exception e){}
    }

    @Override
    public void ShowNullRow() {
        try {
            loading.setVisibility(View.GONE);
            null_row.setVisibility(View.VISIBLE);
            error_network.setVisibility(View.GONE);
            data.setVisibility(View.GONE);
        }catch (Exception e){}
    }

    /**
     * Socket-style events may come from any thread, so the work is posted to the UI thread through
     * MainActivity. An empty adapter is built first when none exists or it has no rows.
     */
    @Override
    public void Add(String datetime, String text, String type, String chat, int notif, String sender, String avatar,String op2op,int onoff,String name,String oid) {

        ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(WaitAdapter==null || WaitAdapter.getItemCount()==0) {
                    List<DataList> list=Collections.emptyList();
                    WaitAdapter = new WaitAdapter(WaitView.getContext(), list);
                    linearLayoutManager = new LinearLayoutManager(WaitView.getContext());
                    data.setLayoutManager(linearLayoutManager);
                    data.setAdapter(WaitAdapter);
                }

                WaitAdapter.Add(datetime,text,type,chat,notif,sender,avatar,op2op,onoff,name,oid);

                // At a count of 1 the list went from empty to one row, so it is fully refreshed.
                // Otherwise only position 0 is announced as inserted.
                if(WaitAdapter.getItemCount()==1)
                    WaitAdapter.notifyDataSetChanged();
                else
                    WaitAdapter.notifyItemInserted(0);

                // The cached copy is refreshed after every change, so it matches what the adapter
                // shows.
                CatchCollection.p_wait=WaitAdapter.Get();

                try {

                    // An offset of 0 or 1 means the user is at the top, so the list scrolls to
                    // show the new top row. An offset of 250, for example, leaves the user's place
                    // alone.
                    int scrolloffset = data.computeVerticalScrollOffset();

                    if(scrolloffset==0 || scrolloffset==1)
                        data.scrollToPosition(0);

                }catch (Exception e){}

                MainActivity.PresenterEvent.UpdateNotification();

                Check();

                Log.e("itemmm",Integer.toString(WaitAdapter.getItemCount()));
            }
        });


    }

    /**
     * Like Add, this runs on the UI thread. Check runs only when an adapter exists.
     */
    @Override
    public void Update(String text, String type, String datetime, String chat, Integer notif,String sender) {

        ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If there is no adapter, the update and the cache copy below are skipped.
                if(WaitAdapter!=null) {
                    WaitAdapter.Update(text, datetime, chat, notif,sender,type);
                    Check();
                }

                try {

                    int scrolloffset = data.computeVerticalScrollOffset();

                    if(scrolloffset==0 || scrolloffset==1)
                        data.scrollToPosition(0);

                }catch (Exception e){}

                if(WaitAdapter!=null)
                    CatchCollection.p_wait=WaitAdapter.Get();

                MainActivity.PresenterEvent.UpdateNotification();

            }
        });

    }

    /**
     * Nothing posts this to the UI thread, so the caller must already be on it. The chat is
     * updated, then handed to the active or conversation list, then removed here, then saved as a
     * conversation in the database.
     */
    @Override
    public void UpdateMy(String text, String type, String datetime, String chat, Integer notif,String sender) {

        WaitAdapter.Update(text, datetime, chat, notif,sender,type);

        Integer pos=WaitAdapter.get_index(chat);

        // This is read before Remove, while the updated row is still in this adapter.
        DataList item=WaitAdapter.getItem(pos);

        try {
            // When TypeMain is "3" or "4" the row goes to the active list; otherwise it goes to
            // the conversation list. A failure there is swallowed, and the row is still removed
            // below.
            if(MainActivity.TypeMain.equals("3") || MainActivity.TypeMain.equals("4"))
                ActiveConversionViewPresenter.mView.AddModel(item);
            else
                ConversionViewPresenter.mView.AddModel(item);
        }catch (Exception e){

        }

        WaitAdapter.Remove(chat);

        CatchCollection.p_wait=WaitAdapter.Get();

        try {

            DatabaseHelper.UpdateChatListData(MainActivityPresenter.mView.getContext(), datetime, chat, text, type, notif, sender);
            DatabaseHelper.ChangeTypeWaitToConverstion(MainActivityPresenter.mView.getContext(),chat);

        }catch (Exception e){}

        MainActivity.PresenterEvent.UpdateNotification();

        Check();
    }

    /**
     * Same flow as UpdateMy, but the row goes to the active list only when TypeMain is neither "3"
     * nor "4". The database type is changed to the other type instead.
     */
    @Override
    public void UpdateMyOther(String text, String type, String datetime, String chat, Integer notif,String sender) {

        WaitAdapter.Update(text, datetime, chat, notif,sender,type);


        Integer pos=WaitAdapter.get_index(chat);

        DataList item=WaitAdapter.getItem(pos);

        try {
            if (!MainActivity.TypeMain.equals("3") && !MainActivity.TypeMain.equals("4"))
                ActiveConversionViewPresenter.mView.AddModel(item);

        }catch (Exception e){}

        WaitAdapter.Remove(chat);

        // Database failures are swallowed, so the list can change even when storage does not.
        try {

            DatabaseHelper.UpdateChatListData(MainActivityPresenter.mView.getContext(), datetime, chat, text, type, notif, sender);
            DatabaseHelper.ChangeTypeWaitToOther(MainActivityPresenter.mView.getContext(),chat);

        }catch (Exception e){}

        CatchCollection.p_wait=WaitAdapter.Get();

        MainActivity.PresenterEvent.UpdateNotification();

        Check();
    }

    /**
     * With a null adapter the exception is swallowed and the visible widget stays as it was.
     */
    public void Check(){

        try {
            if (WaitAdapter.getItemCount() == 0)
                ShowNullRow();
            else
                ShowRes();

        }catch (Exception e){}

    }

    /**
     * Errors are swallowed, so a typing event for a chat not in this list, or before any adapter
     * exists, has no effect.
     */
    @Override
    public void Typing(String chat, boolean status) {
        ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    WaitAdapter.Typing(chat, status);
                }catch (Exception e){}

            }
        });
    }

    /**
     * The database write runs on the calling thread, and only the adapter change is posted to the
     * UI thread. Offline follows the same order.
     */
    @Override
    public void Online(String chat) {

        DatabaseHelper.UpdateOnline(context,chat);

        ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    WaitAdapter.Online(chat);
                }catch (Exception e){}

            }
        });
    }

    @Override
    public void Offline(String chat) {

        DatabaseHelper.UpdateOffline(context,chat);

        ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    WaitAdapter.Offline(chat);
                }catch (Exception e){}

            }
        });
    }

    /**
     * Unlike Ban, this does not touch the database; it only changes the shown list, the cache and
     * the count.
     */
    @Override
    public void Remove(String chat_id) {

        ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(WaitAdapter!=null) {
                    WaitAdapter.Remove(chat_id);
                    CatchCollection.p_wait=WaitAdapter.Get();
                }
                MainActivity.PresenterEvent.UpdateNotification();
                Check();
            }
        });


    }

    /**
     * The local chat is deleted and the server ban is requested before the row leaves the list.
     * The adapter call here is not null-checked.
     */
    @Override
    public void Ban(String chatid) {

        DatabaseHelper.DeleteChat(MainActivity.context,chatid);
        MainActivity.PresenterEvent.BanServer(chatid);

        ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaitAdapter.Remove(chatid);
                CatchCollection.p_wait=WaitAdapter.Get();

                try {
                    Check();
                }catch (Exception e){}

                MainActivity.PresenterEvent.UpdateNotification();

            }
        });

    }

    /**
     * Shows only the progress bar. Like ShowRes, it has no try and needs InitView first.
     */
    @Override
    public void ShowLoading() {
        loading.setVisibility(View.VISIBLE);
        null_row.setVisibility(View.GONE);
        error_network.setVisibility(View.GONE);
        data.setVisibility(View.GONE);
    }

    /**
     * Not posted to the UI thread. Any failure, such as a missing adapter, is swallowed.
     */
    @Override
    public void ReadZero(String chat) {

        try {

            WaitAdapter.UpdateZero(chat);

        }catch (Exception e){}
    }

    /**
     * The no-argument form loads nothing; it only re-picks the visible widget from the current
     * adapter.
     */
    @Override
    public void ShowData() {
        Check();
    }
}
