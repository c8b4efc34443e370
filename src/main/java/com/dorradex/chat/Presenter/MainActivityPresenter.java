/*
 * Builds the main screen's bottom tab bar and view pager for the layout type stored in the
 * database ("1" to "4"), runs the socket's connect and disconnect through methods inherited from
 * SocketConversationViewHelper, and handles the socket's events. For each new message, typing
 * flag, visitor, close, transfer, offline or hide event, it looks up the chat's stored type
 * ("Conversion", "Wait_Conversion", "Active_Conversion" or unknown) and, together with
 * MainActivity.TypeMain, picks the list view to update through the static mView fields of the
 * other presenters. It also writes the change to the local database and recounts the unread
 * badges. GetWidthAndSetSiteItem must run before GenerateButtonNavigation, because the tab
 * indicator's width and offsets come from the width it stores. GenerateButtonNavigation in turn
 * sets the context that the event handlers use.
 */
package com.dorradex.chat.Presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorradex.ahbottomnavigation.AHBottomNavigation;
import com.dorradex.ahbottomnavigation.AHBottomNavigationItem;
import com.dorradex.ahbottomnavigation.AHBottomNavigationViewPager;
import com.dorradex.chat.Adapter.ViewPagerMain.ViewPagerAdapter;
import com.dorradex.chat.Adapter.ViewPagerMain.ViewPagerAdapterType2;
import com.dorradex.chat.Adapter.ViewPagerMain.ViewPagerAdapterType3;
import com.dorradex.chat.Adapter.ViewPagerMain.ViewPagerAdapterType4;
import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.CatchConllection.ChangeDataBaseBackground;
import com.dorradex.chat.Contracts.MainActivityContract;
import com.dorradex.chat.Fragment.FragmentView;
import com.dorradex.chat.Fragment.FragmentViewType2;
import com.dorradex.chat.Fragment.FragmentViewType3;
import com.dorradex.chat.Fragment.FragmentViewType4;
import com.dorradex.chat.Model.MainActivityModel;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.Network.socket.helper.SocketConversationViewHelper;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.NetworkModel.StatusModel;
import com.dorradex.chat.NotifHandle;
import com.dorradex.chat.Pages.Main.ActiveConversationView;
import com.dorradex.chat.Pages.Main.ConversationView;
import com.dorradex.chat.Pages.Main.WaitView;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.NotifAndSound;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.LoginActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.SplashActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * The socket callbacks declared by SocketConversationViewHelper arrive here as the on…Listener
 * overrides. The connection calls (listenToServer, Dis, DisableListen, Check, GetStatus, banUser,
 * closeChat) come from that parent.
 */
public class MainActivityPresenter extends SocketConversationViewHelper implements MainActivityContract.Presenter {
        /**
         * Created in initPresenter.
         */
        private MainActivityContract.Model mModel;
         /**
          * Static, so the static Ban and Close methods and the anonymous callbacks can reach it.
          * Each new presenter replaces it for all code that reads it.
          */
         public static MainActivityContract.View mView;
        /**
         * Stored by GenerateButtonNavigation.
         */
        AHBottomNavigation _bottom_navigation;
        /**
         * Null until GenerateButtonNavigation assigns it. GetWith, the Logout error toast and many
         * database calls in the listeners read it.
         */
        Context context;
        /**
         * Screen width in pixels, which stays 0 until GetWidthAndSetSiteItem runs. While it is 0,
         * the indicator width and every offset from GetWith are 0.
         */
        int width = 0;
        /**
         * GenerateButtonNavigation creates one of these four adapters, chosen by layout type; the
         * other three stay null.
         */
        private ViewPagerAdapter adapter;
        private ViewPagerAdapterType2 adapter2;
        private ViewPagerAdapterType3 adapter3;
        private ViewPagerAdapterType4 adapter4;
        /**
         * The page fragment last shown, kept separately for each layout type, so the tab listener
         * can call willBeHidden on the old page and willBeDisplayed on the new one.
         */
        private FragmentView currentFragment;
        private FragmentViewType2 currentFragmentType2;
        private FragmentViewType3 currentFragmentType3;
        private FragmentViewType4 currentFragmentType4;
        /**
         * The view is stored before initPresenter runs, so the view's InitView is called from
         * inside this constructor.
         */
        public MainActivityPresenter(MainActivityContract.View mView){
            this.mView = mView;
            initPresenter();
        }
        private void initPresenter() {
            mModel = new MainActivityModel();
            mView.InitView();
        }
    @Override
    public void GenerateButtonNavigation(final AHBottomNavigation _bottom_navigation , final AHBottomNavigationViewPager view_pager,final Context context , final FrameLayout item_visible) {

        // Clears GetChatListController.StatusSend each time the navigation is rebuilt.
        GetChatListController.StatusSend=false;
        // The layout type sets the number of tabs: "1" has four, "2" and "3" have three, and "4"
        // has two. Any other value adds no tabs, sets no adapter and leaves the indicator width
        // unchanged.
        final String type= DatabaseHelper.GetTypeMain(context);
        this._bottom_navigation=_bottom_navigation;
        if(type.equals("1")){
            // The indicator is one tab wide: with a width of 1080, type "1" gives 1080/4 = 270,
            // types "2" and "3" give 360, and type "4" gives 540.
            item_visible.getLayoutParams().width=width/4;
        }else if(type.equals("2")){
            item_visible.getLayoutParams().width=width/3;

        }else if(type.equals("3")){
            item_visible.getLayoutParams().width=width/3;

        }else if(type.equals("4")){
            item_visible.getLayoutParams().width=width/2;
        }
        // A static flag on the navigation class, so it affects every AHBottomNavigation instance.
        AHBottomNavigation.FillParent=true;

        this.context=context;
        // Type "1" gets all four tabs. Type "2" drops the online tab, type "3" drops the
        // active-chat tab, and type "4" keeps only the chat and load-chat tabs, in that order.
        if(type.equals("1")){
            AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.tab_1, R.drawable.ic_main_online, R.color.colorPrimary);
            AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.tab_2, R.drawable.ic_main_active_chat, R.color.colorPrimary);
            AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_3, R.drawable.ic_main_chat, R.color.colorPrimary);
            AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_4, R.drawable.ic_main_loadchat, R.color.colorPrimary);
            _bottom_navigation.addItem(item1);
            _bottom_navigation.addItem(item2);
            _bottom_navigation.addItem(item3);
            _bottom_navigation.addItem(item4);
        }else if(type.equals("2")){
            AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.tab_2, R.drawable.ic_main_active_chat, R.color.colorPrimary);
            AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_3, R.drawable.ic_main_chat, R.color.colorPrimary);
            AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_4, R.drawable.ic_main_loadchat, R.color.colorPrimary);
            _bottom_navigation.addItem(item2);
            _bottom_navigation.addItem(item3);
            _bottom_navigation.addItem(item4);
        }else if(type.equals("3")){
            AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.tab_1, R.drawable.ic_main_online, R.color.colorPrimary);
            AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_3, R.drawable.ic_main_chat, R.color.colorPrimary);
            AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_4, R.drawable.ic_main_loadchat, R.color.colorPrimary);
            _bottom_navigation.addItem(item2);
            _bottom_navigation.addItem(item3);
            _bottom_navigation.addItem(item4);

        }else if(type.equals("4")){
            AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_3, R.drawable.ic_main_chat, R.color.colorPrimary);
            AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_4, R.drawable.ic_main_loadchat, R.color.colorPrimary);
            _bottom_navigation.addItem(item3);
            _bottom_navigation.addItem(item4);
        }
        // Styling of the bar: background, accent and inactive tint, hidden titles and the badge
        // color.
        _bottom_navigation.setDefaultBackgroundColor(context.getResources().getColor(R.color.back_nav));
        _bottom_navigation.setBehaviorTranslationEnabled(true);
        _bottom_navigation.setAccentColor(Color.parseColor("#00bcd1"));
        _bottom_navigation.setInactiveColor(Color.parseColor("#8e8e8e"));
        _bottom_navigation.setForceTint(true);
        _bottom_navigation.setTranslucentNavigationEnabled(true);
        _bottom_navigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        _bottom_navigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));
        // The listener is attached further down, so these setCurrentItem calls don't reach it and
        // the pager isn't switched here. The bar first selects tab 0 and then the start tab: index
        // 2 for type "1", index 1 for "2" and "3", index 0 for "4". The indicator moves to the
        // same index; with a width of 1080, type "1" gives GetWith(2) = 270*2 = 540.
        if(type.equals("1")) {
            // The visit count is reset for types "1" and "3", which have the online tab.
            mView.UpdateVisitCount(0);
            _bottom_navigation.setCurrentItem(0);
            _bottom_navigation.setCurrentItem(2);
            int location=GetWith(2);
            item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
        }else if(type.equals("2")){
            _bottom_navigation.setCurrentItem(0);
            _bottom_navigation.setCurrentItem(1);
            int location=GetWith(1);
            item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
        }else if(type.equals("3")){
            mView.UpdateVisitCount(0);
            _bottom_navigation.setCurrentItem(0);
            _bottom_navigation.setCurrentItem(1);
            int location=GetWith(1);
            item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
        }else if(type.equals("4")){
            _bottom_navigation.setCurrentItem(0);
            int location=GetWith(0);
            item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
        }
        // tab_A and the title are set to index 0 here, whichever tab was selected above; the
        // listener keeps them in step with later selections.
        HandleValue.tab_A=0;
        mView.SetTitle(0);
        // On each tap, the listener records the position, updates the title, slides the indicator
        // to GetWith(position), and then switches the pager while passing hide and display calls
        // to the fragments.
        _bottom_navigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                HandleValue.tab_A=position;
                mView.SetTitle(position);
                // The type was captured when the method ran, so the listener keeps using that
                // layout even if the stored type changes later.
                if(type.equals("1")) {
                    if (position == 0) {
                        item_visible.animate().x(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    } else if (position == 1) {
                        int location=GetWith(1);
                        item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    }else if (position == 2) {
                        int location=GetWith(2);
                        item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    }else if (position == 3) {
                        int location=GetWith(3);
                        item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    }

                    // The current fragment is read from the adapter on the first tap. The adapter
                    // was created at the end of GenerateButtonNavigation, before any tap can
                    // happen.
                    if (currentFragment == null) {
                        currentFragment = adapter.getCurrentFragment();
                    }
                    // Tapping the tab that is already selected refreshes its fragment and leaves
                    // the pager where it is.
                    if (wasSelected) {
                        currentFragment.refresh();
                        return true;
                    }
                    if (currentFragment != null) {
                        currentFragment.willBeHidden();
                    }
                    // The pager moves without a smooth scroll. The fragment is read again after
                    // the move, so willBeDisplayed reaches the new page.
                    view_pager.setCurrentItem(position, false);
                    // If the adapter gave no fragment, the pager still moves but no lifecycle
                    // calls are made.
                    if (currentFragment == null) {
                        return true;
                    }
                    currentFragment = adapter.getCurrentFragment();
                    currentFragment.willBeDisplayed();
                    return true;

                }else if(type.equals("2")){
                    // Type "2" has three tabs, so positions 0 to 2 are handled; offsets are
                    // multiples of width/3.
                    if (position == 0) {
                        item_visible.animate().x(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);

                    } else if (position == 1) {
                        int location=GetWith(1);
                        item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);

                    }else if (position == 2) {
                        int location=GetWith(2);
                        item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);

                    }

                    if (currentFragmentType2 == null) {
                        currentFragmentType2 = adapter2.getCurrentFragment();
                    }
                    if (wasSelected) {
                        currentFragmentType2.refresh();
                        return true;
                    }
                    if (currentFragmentType2 != null) {
                        currentFragmentType2.willBeHidden();
                    }
                    view_pager.setCurrentItem(position, false);
                    if (currentFragmentType2 == null) {
                        return true;
                    }
                    currentFragmentType2 = adapter2.getCurrentFragment();
                    currentFragmentType2.willBeDisplayed();
                    return true;
                }else if(type.equals("3")){
                    // Type "3" also has three tabs with width/3 steps; the fragment handling
                    // mirrors type "2" but uses adapter3.
                    if (position == 0) {
                        item_visible.animate().x(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    } else if (position == 1) {
                        int location=GetWith(1);
                        item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    }else if (position == 2) {
                        int location=GetWith(2);
                        item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    }

                    if (currentFragmentType3 == null) {
                        currentFragmentType3 = adapter3.getCurrentFragment();
                    }
                    if (wasSelected) {
                        currentFragmentType3.refresh();
                        return true;
                    }
                    if (currentFragmentType3 != null) {
                        currentFragmentType3.willBeHidden();
                    }
                    view_pager.setCurrentItem(position, false);
                    if (currentFragmentType3 == null) {
                        return true;
                    }
                    currentFragmentType3 = adapter3.getCurrentFragment();
                    currentFragmentType3.willBeDisplayed();
                    return true;

                }else{
                    // This branch serves type "4" and any unknown type. It handles positions 0 and
                    // 1, and a reselection returns without calling refresh.
                    if (position == 0) {
                        item_visible.animate().x(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    }
                    else if (position == 1) {
                        int location=GetWith(1);
                        item_visible.animate().x(location).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100L);
                    }
                    if (currentFragmentType4 == null) {
                        currentFragmentType4 = adapter4.getCurrentFragment();
                    }
                    if (wasSelected) {
                        return true;
                    }
                    if (currentFragmentType4 != null) {
                        currentFragmentType4.willBeHidden();
                    }
                    view_pager.setCurrentItem(position, false);
                    if (currentFragmentType4 == null) {
                        return true;
                    }
                    currentFragmentType4 = adapter4.getCurrentFragment();
                    currentFragmentType4.willBeDisplayed();
                    return true;

                }
            }
        });
        // The offscreen page limit is the tab count minus one (3, 2, 2, 1), so every page stays
        // alive once created. The adapters need MainActivity's support fragment manager, so the
        // context must be a MainActivity or the cast fails.
        if(type.equals("1")) {
            view_pager.setOffscreenPageLimit(3);
            adapter = new ViewPagerAdapter(((MainActivity)context).getSupportFragmentManager(),context);
            view_pager.setAdapter(adapter);

        }else if(type.equals("2")){
            view_pager.setOffscreenPageLimit(2);
            adapter2 = new ViewPagerAdapterType2(((MainActivity)context).getSupportFragmentManager(),context);
            view_pager.setAdapter(adapter2);
            // Types "2" and "4" have no online tab, so the visit view is hidden.
            mView.HideVisitView();

        }else if(type.equals("3")){
            view_pager.setOffscreenPageLimit(2);
            adapter3 = new ViewPagerAdapterType3(((MainActivity)context).getSupportFragmentManager(),context);
            view_pager.setAdapter(adapter3);
        }else if(type.equals("4")){
            view_pager.setOffscreenPageLimit(1);
            adapter4 = new ViewPagerAdapterType4(((MainActivity)context).getSupportFragmentManager(),context);
            view_pager.setAdapter(adapter4);
            mView.HideVisitView();

        }
    }

    /**
     * Reads the display's pixel width into width. The context must be a MainActivity, and this
     * must run before GenerateButtonNavigation and GetWith.
     */
    @Override
    public void GetWidthAndSetSiteItem(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
    }

    @Override
    public void Logout() {
        // Logout first fetches the Firebase instance token. Its result starts the server request,
        // so nothing is sent if the token fetch fails.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // The token is also kept in the static LoginActivity.FCMToken.
                        LoginActivity.FCMToken = instanceIdResult.getToken();
                        JsonObject jsonParam=new JsonObject();
                        jsonParam.addProperty("aid", HandleValue.aid);
                        jsonParam.addProperty("auth",HandleValue.auth);
                        jsonParam.addProperty("fbtoken",LoginActivity.FCMToken);
                        // Turning the object into a string and parsing it back yields a new
                        // JsonObject with the same aid, auth and fbtoken fields.
                        JsonParser parser = new JsonParser();
                        JsonObject json = (JsonObject)parser.parse(jsonParam.toString());
                        // retry(3) re-subscribes up to three more times on error. The request runs
                        // on a new thread and its result is delivered on the main thread.
                        RetrofitFactory
                                .createRequest(RestAPI.class)
                                .Logout("application/json",json)
                                .retry(3)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Response<StatusModel>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }
                                    @Override
                                    public void onNext(Response<StatusModel> response) {
                                        // The stored auth, user, chat list, socket auth, layout
                                        // type, image and socket rows are deleted, and then the
                                        // in-memory caches, before the view exits.
                                        DatabaseHelper db = new DatabaseHelper();
                                        db.DeleteAuth(MainActivity.context);
                                        db.DeleteUser(MainActivity.context);
                                        db.DeleteChatList(MainActivity.context);
                                        db.DeleteScAuth(MainActivity.context);
                                        db.DeleteTypeMain(MainActivity.context);
                                        db.DeleteImage(MainActivity.context);
                                        db.DeleteSocket(MainActivity.context);
                                        GetChatListController.State_send=false;
                                        CatchCollection.Clear();
                                        mView.Exit();
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        // Reached after the retries are used up; the stored data
                                        // is left in place and the user stays logged in.
                                        Toast.makeText(context,"خطا",Toast.LENGTH_LONG).show();
                                    }
                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                });

    }

    @Override
    public void BanServer(final String chat_id) {
        // Passes the chat id to the inherited banUser.
        banUser(chat_id);
    }

    @Override
    public void CloseServer(final String chat_id) {
        // Passes the chat id to the inherited closeChat.
        closeChat(chat_id);
    }


    /**
     * When Check reports false, or throws, the connection is dropped (errors ignored) and the
     * listeners are registered again. When Check returns true, nothing is done.
     */
    @Override
    public void Connect() {
        try{
            boolean check=Check();
            if(!check){
                try{
                    Dis();
                }catch (Exception e){
                }

                listenToServer();
            }

        }catch (Exception e){
            try{
                Dis();
            }catch (Exception ee){
            }
            listenToServer();
        }

    }

    @Override
    public void Disconnect() {
        // Listeners are removed before the connection is dropped.
        DisableListen();
        Dis();
    }



    @Override
    public void ConnectStart(){
        // Either status leads to the same step: the listeners are removed and added again.
        boolean status=GetStatus();
        if(status){
            DisableListen();
            listenToServer();
        }else{
            DisableListen();
            listenToServer();
        }
    }

    @Override
    public void CheckSocket(){
        // If GetStatus is true, the listeners are re-registered. If not, the title shows code
        // 1002, the old connection is dropped, a new one is made through the SocketHandler
        // singleton with the stored auth and aid, and the listeners are attached.
        boolean status=GetStatus();
        if(status){
            DisableListen();
            listenToServer();

        }else{
            mView.SetTitle(1002);
            Dis();
            DisableListen();
            SocketHandler.getInstance().makeConnection(HandleValue.auth,HandleValue.aid);
            listenToServer();
        }
    }

    /**
     * Stored in onSubscribe so onNext can stop the interval.
     */
    Disposable timer;
    @Override
    public void CheckSocket2(){
        // The first tick comes after 500 ms and later ones every 5000 ms. onNext disposes the
        // timer on its first tick, so in effect this opens the chat once after a 500 ms delay.
        Observable.interval(500, 5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        timer=d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The pending avatar, name and chat id move from the MainActivity statics
                        // into HandleValue, and the statics are cleared so the same chat is not
                        // opened twice.
                        HandleValue.ImageUrl_chat=MainActivity.avatar;
                        HandleValue.name_chat=MainActivity.name;
                        HandleValue.ChetId=MainActivity.chat ;
                        MainActivity.avatar=null;
                        MainActivity.name=null;
                        MainActivity.chat=null;
                        // The same three values also go into the intent extras for ChatActivity.
                        Intent intent = new Intent(MainActivity.context, ChatActivity.class);
                        intent.putExtra("avatar",HandleValue.ImageUrl_chat);
                        intent.putExtra("name",HandleValue.name_chat);
                        intent.putExtra("chat",HandleValue.ChetId);
                        MainActivity.context.startActivity(intent);
                        timer.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void UpdateNotification() {
        try{
            long unreadChats =   Observable.fromIterable(WaitView.WaitAdapter.Get())
                    .filter(list-> list.getUnread()!=0)
                    .count()
                    .blockingGet();
            // The long count becomes an int by way of its decimal string.
            int count= Integer.parseInt(Long.valueOf(unreadChats).toString());
            mView.UpdateNewCountMessage(count);
        }catch (Exception e){
        }

        try {
            String type= MainActivity.TypeMain;
            // Layouts "3" and "4" keep conversations in the active list, so that adapter is
            // counted; other layouts count the conversation list.
            if(type.equals("3") || type.equals("4")) {

                long unreadChats = Observable.fromIterable(ActiveConversationView.adapter.Get())
                        .filter(list -> list.getUnread() != 0)
                        .count()
                        .blockingGet();


                int count = Integer.parseInt(Long.valueOf(unreadChats).toString());
                mView.UpdateCountMessage(count);
            }else{
                long unreadChats = Observable.fromIterable(ConversationView.adapter.Get())
                        .filter(list -> list.getUnread() != 0)
                        .count()
                        .blockingGet();
                int count = Integer.parseInt(Long.valueOf(unreadChats).toString());
                mView.UpdateCountMessage(count);
            }

        }catch (Exception e){
        }

    }

    @Override
    public void Transfer(String chat_id, String from, String to) {
        onTransferListener(chat_id,from,to);
    }

    @Override
    public void Disable() {
        DisableListen();
    }

    /**
     * Returns the indicator's x offset for a tab: (width / tab count) * index, with the type read
     * from the database on each call. For example, type "2" with a width of 1080 and index 2 gives
     * 360*2 = 720. Integer division drops the remainder: a width of 1081 with type "1" gives steps
     * of 270.
     */
    public int GetWith(final int index){
        int location=0;
        String type= DatabaseHelper.GetTypeMain(context);
        if(type.equals("1")){
            int val=width/4;
            if(index==0){
                location=0;
            }else{
                location=val*index;
            }
            return location;
        }else if(type.equals("2")){
            int val=width/3;
            if(index==0){
                location=0;
            }else{
                location=val*index;
            }
            return location;

        }else if(type.equals("3")){
            int val=width/3;
            if(index==0){
                location=0;
            }else{
                location=val*index;
            }

        }else{
            int val=width/2;
            if(index==0){
                location=0;
            }else{
                location=val*index;
            }
        }

        return location;
    }

    /// Listener
    int tmp=0;
    /**
     * tmp and tmpme hold the last message_id handled by the incoming-message and own-message
     * listeners, so an event repeated with the same id is not applied twice.
     */
    int tmpme=0;
    @Override
    public void onNewMessageListener(String time, String message, String type, String chat_id, int unread, String sender, String avatar, String op2op, int onoffuser, String name, String oid,Integer message_id) {
        if(SplashActivity.isLoadMainNotification || tmp==message_id){
            UpdateNotification();
            return;
        }
        tmp=message_id;
        // The chat currently open in ChatActivity gets 0 as its unread value in every branch
        // below; any other chat uses the unread that came with the message and also raises a
        // notification.
        if(chat_id.equals(HandleValue.ChetId)){
            // The stored chat type chooses the list. A chat with none of the three known types is
            // treated as a new chat and inserted.
            String chat_type = DatabaseHelper.GetType(MainActivity.context,chat_id);
            if(chat_type.equals("Conversion")){
                String type_1= MainActivity.TypeMain;
                // Layouts "3" and "4" show conversations in the active list.
                if(type_1.equals("3") || type_1.equals("4")) {
                    ActiveConversionViewPresenter.mView.Update(message, time, chat_id,0, sender, type);
                }else {
                    ConversionViewPresenter.mView.Update(message, time, chat_id, 0, sender, type);
                }
                /////////////// Update DataBase
                ChangeDataBaseBackground.Update(context,time,chat_id,message, type,0,sender);
            }else if(chat_type.equals("Wait_Conversion")){
                WaitViewPresenter.mView.Update(message,type,time,chat_id,0,sender);
                /////////////// Update DataBase
                ChangeDataBaseBackground.Update(context,time,chat_id,message,type,0,sender);
            }else if(chat_type.equals("Active_Conversion")){
                String type_1= MainActivity.TypeMain;
                // In layouts "3" and "4" no list is updated for an active chat here, but the
                // database still is.
                if(type_1.equals("3") || type_1.equals("4")) {

                }else {
                    ActiveConversionViewPresenter.mView.Update(message, time, chat_id, 0, sender, type);
                }
                /////////////// Update DataBase
                ChangeDataBaseBackground.Update(context,time,chat_id,message,type,0,sender);
            }else{
                // A new chat from sender "u" is stored as a waiting chat with both flags "false"
                // and added to the wait list. Message type "o" is stored as "l", while the list
                // gets the original type.
                if(sender.equals("u")){
                    try{
                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"false","false", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"false","false", Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                    }catch (Exception e){

                    }
                    WaitViewPresenter.mView.Add(time,message, type,chat_id,0,sender,avatar,op2op,onoffuser,name,oid);
                }else{
                    // For other senders in the open chat, nothing is inserted into the database;
                    // layouts "1" and "2" add the chat to the active list.
                    String type1= MainActivity.TypeMain;
                    if(type1.equals("1") || type1.equals("2")) {
                        ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,0,sender,avatar,op2op,onoffuser,name,oid);
                    }
                }
            }
        }else{

            // A failure to raise the notification is ignored, and the list updates below still
            // run.
            try{
                NotifHandle.Send(name,chat_id,avatar,message,type);
            }catch (Exception e){

            }
            String chat_type = DatabaseHelper.GetType(MainActivity.context,chat_id);
            // Here the message's own unread value reaches both the database and the list.
            if(chat_type.equals("Conversion")){
                /////////////// Update DataBase
                ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);
                String type_1= MainActivity.TypeMain;
                if(type_1.equals("3") || type_1.equals("4")) {
                    ActiveConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);
                }else {
                    ConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);
                }
                // Sound and notification are set up for conversation, waiting and new waiting
                // chats; the active-chat branch has no such call.
                NotifAndSound.init(MainActivity.context);


            }else if(chat_type.equals("Wait_Conversion")) {
                android.util.Log.e("newww", "NEEE");
                /////////////// Update DataBase
                ChangeDataBaseBackground.Update(context, time, chat_id, message, type, unread, sender);
                WaitViewPresenter.mView.Update(message, type, time, chat_id, unread, sender);
                NotifAndSound.init(MainActivity.context);


            }else if(chat_type.equals("Active_Conversion")) {
                /////////////// Update DataBase
                ChangeDataBaseBackground.Update(context, time, chat_id, message, type, unread, sender);
                String type_1= MainActivity.TypeMain;
                if(type_1.equals("3") || type_1.equals("4")) {

                }else {
                    ActiveConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);
                }


            }else{
                // A new chat from "u" is stored with both flags "false", added to the wait list,
                // and triggers sound.
                if(sender.equals("u")){
                    try{
                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"false","false", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"false","false", Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                    }catch (Exception e){

                    }
                    WaitViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,avatar,op2op,onoffuser,name,oid);
                    NotifAndSound.init(MainActivity.context);

                }else{
                    // A new chat from any other sender is stored with both flags "true"; layouts
                    // "1" and "2" add it to the active list, and no sound is played.
                    try{
                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true", Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                    }catch (Exception e){

                    }
                    String type1= MainActivity.TypeMain;
                    if(type1.equals("1") || type1.equals("2")) {
                        ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,avatar,op2op,onoffuser,name,oid);
                    }
                }
            }
        }
    }

    @Override
    public void onNewMessageMyListener(String time, String message, String type, String chat_id, int unread, String sender, String avatar, String op2op, int onoffuser, String name, String oid,Integer message_id) {
        if(SplashActivity.isLoadMainNotification || tmpme==message_id){
            return;
        }
        tmpme=message_id;
        if(chat_id.equals(HandleValue.ChetId)){
            // The chat type decides the list, as in the incoming handler; unknown chats are
            // inserted as new rows.
            String chat_type =WaitViewPresenter.DatabaseHelper.GetType(MainActivity.context,chat_id);
            // The database row is updated before the list.
            if(chat_type.equals("Conversion")){

                ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);

                String type_1= MainActivity.TypeMain;
                if(type_1.equals("3") || type_1.equals("4")) {
                    ActiveConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);
                }else {

                    ConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);

                }

            }else if(chat_type.equals("Wait_Conversion")){
                /////////////// Update DataBase

                if(sender.equals(HandleValue.aid)){

                    ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                        // Posted to the UI thread: the database write runs first and then the list
                        // update. A message from this agent (sender equals HandleValue.aid) uses
                        // UpdateMy.
                        @Override public void run() {
                            ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);
                            WaitViewPresenter.mView.UpdateMy(message,type,time,chat_id,unread,sender);

                        }


                    });

                }else{
                    ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                        // A message from another agent uses UpdateMyOther, with the same order of
                        // database write, then list update.
                        @Override public void run() {
                            android.util.Log.e("lplp","lplp");

                            android.util.Log.e("lplp","lplp");
                            ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);
                            android.util.Log.e("lplp","lplp");
                            WaitViewPresenter.mView.UpdateMyOther(message,type,time,chat_id,unread,sender);

                        }


                    });
                }
            }else if(chat_type.equals("Active_Conversion")){
                android.util.Log.e("lplp","lplp11");
                ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);
                String type_1= MainActivity.TypeMain;
                // In layouts "3" and "4" only the database row changes for an active chat.
                if(type_1.equals("3") || type_1.equals("4")) {

                }else {
                    ActiveConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);

                }




            }
            else{


                //// add
                String type_1= MainActivity.TypeMain;
                // A new chat in layouts "3" and "4": this agent's message is stored with flags
                // "true","true" and added to the active list, while another agent's message is
                // stored with "true","false" and not added to any list.
                if(type_1.equals("3") || type_1.equals("4")) {
                    if(sender.equals(HandleValue.aid)){
                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true", Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                        // A null avatar is replaced with an empty string before it reaches the
                        // list adapter.
                        if(avatar==null){
                            Log.e("fdsf",oid+"kkk");
                            ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,"",op2op,onoffuser,name,oid);
                        }else{
                            ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,avatar,op2op,onoffuser,name,oid);
                        }

                    }else{
                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","false", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","false", Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }

                    }
                }else{
                    // A new chat in layouts "1" and "2": this agent's message is stored
                    // "true","true" and goes to the conversation list; another agent's message is
                    // stored "true","false" and goes to the active list.
                    if(sender.equals(HandleValue.aid)){

                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true", Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                        if(avatar==null){

                            ConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,"",op2op,onoffuser,name,oid);
                        }else{
                            ConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,avatar,op2op,onoffuser,name,oid);
                        }
                    }else{
                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","false", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","false", Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                        if(avatar==null){

                            ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,"",op2op,onoffuser,name,oid);
                        }else{
                            ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,avatar,op2op,onoffuser,name,oid);
                        }


                    }
                }


            }

            // Badges are recounted after the open-chat case.
            UpdateNotification();
        }else{
            // The branch for chats not open on screen repeats the open-chat logic with the same
            // unread values.
            String chat_type =WaitViewPresenter.DatabaseHelper.GetType(MainActivity.context,chat_id);
            if(chat_type.equals("Conversion")){
                ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);

                String type_1= MainActivity.TypeMain;
                if(type_1.equals("3") || type_1.equals("4")) {
                    ActiveConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);
                }else {




                    ConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);


                }

            }else if(chat_type.equals("Wait_Conversion")){
                /////////////// Update DataBase
                if(sender.equals(HandleValue.aid)){

                    ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);
                            WaitViewPresenter.mView.UpdateMy(message,type,time,chat_id,unread,sender);

                        }


                    });

                }else{
                    ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                        @Override public void run() {
                            android.util.Log.e("lplp","lplp");

                            android.util.Log.e("lplp","lplp");
                            ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);
                            android.util.Log.e("lplp","lplp");
                            WaitViewPresenter.mView.UpdateMyOther(message,type,time,chat_id,unread,sender);

                        }


                    });

                }
            }else if(chat_type.equals("Active_Conversion")){
                ChangeDataBaseBackground.Update(context,time,chat_id,message,type,unread,sender);
                String type_1= MainActivity.TypeMain;
                if(type_1.equals("3") || type_1.equals("4")) {

                }else {
                    ActiveConversionViewPresenter.mView.Update(message, time, chat_id, unread, sender, type);

                }


            }
            else{
                // New-chat insertion follows the same rules as the open-chat branch: the layout
                // and whether this agent is the sender choose the flags and the list.
                String type_1= MainActivity.TypeMain;
                if(type_1.equals("3") || type_1.equals("4")) {
                    if(sender.equals(HandleValue.aid)){

                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true",  Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                        if(avatar==null){

                            ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,"",op2op,onoffuser,name,oid);
                        }else{
                            ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,avatar,op2op,onoffuser,name,oid);
                        }

                    }else{
                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","false", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","false", Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }

                    }
                }else{
                    if(sender.equals(HandleValue.aid)){

                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true",  Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","true",  Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                        if(avatar==null){

                            ConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,"",op2op,onoffuser,name,oid);
                        }else{
                            ConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,avatar,op2op,onoffuser,name,oid);
                        }
                    }else{
                        if (type.equals("o")) {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","false", Integer.toString(unread),message,"l",time,oid,Integer.toString(onoffuser),name);

                        }else {
                            DatabaseHelper.InsertChatListSOCKET(context,sender,chat_id,avatar,op2op,"true","false",  Integer.toString(unread),message,type,time,oid,Integer.toString(onoffuser),name);

                        }
                        if(avatar==null){

                            ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,"",op2op,onoffuser,name,oid);
                        }else{
                            ActiveConversionViewPresenter.mView.Add(time,message, type,chat_id,unread,sender,avatar,op2op,onoffuser,name,oid);
                        }


                    }
                }
            }


            // Badges are recounted after the other-chat case.
            UpdateNotification();


        }

    }

    @Override
    public void onTypingListener(String chat_id, boolean typing_active) {
        if(SplashActivity.isLoadMainNotification ){
            return;
        }
        String chat_type =WaitViewPresenter.DatabaseHelper.GetType(MainActivity.context,chat_id);
        if(chat_type.equals("Conversion")){
            String type_1= MainActivity.TypeMain;
            if(type_1.equals("3") || type_1.equals("4")) {
                ActiveConversionViewPresenter.mView.Typing(chat_id, typing_active);
            }else {
                ConversionViewPresenter.mView.Typing(chat_id, typing_active);
            }
        }else if(chat_type.equals("Wait_Conversion")){
            WaitViewPresenter.mView.Typing(chat_id,typing_active);
        }else if(chat_type.equals("Active_Conversion")){
            ActiveConversionViewPresenter.mView.Typing(chat_id, typing_active);

        }else{

        }
    }

    @Override
    public void onVisitorListener(String haschat, String oid, String name, int pageview, String flag, String visitnow, int ban) {
        if(SplashActivity.isLoadMainNotification ){
            return;
        }
        if(MainActivity.online_socket==true){

        }else{
            return;
        }
        String type= MainActivity.TypeMain;
        // Layouts 2 and 4 have no visitor list, so only the online state of an existing chat is
        // updated. An empty haschat means the visitor has no chat to update.
        if(type.equals("2") || type.equals("4")) {
            // An empty haschat means the visitor has no chat, so no chat list changes.
            if(haschat.equals("")){

            }else{
                String chat_type =WaitViewPresenter.DatabaseHelper.GetType(MainActivity.context,haschat);
                if(chat_type.equals("Conversion")){
                    // Inside this branch TypeMain is "2" or "4", so type "4" sends conversation
                    // chats to the active list.
                    String type_1= MainActivity.TypeMain;
                    if(type_1.equals("3") || type_1.equals("4")) {
                        ActiveConversionViewPresenter.mView.Online(haschat);
                    }else {
                        ConversionViewPresenter.mView.Online(haschat);
                    }
                }else if(chat_type.equals("Wait_Conversion")){
                    WaitViewPresenter.mView.Online(haschat);
                }else if(chat_type.equals("Active_Conversion")){
                    ActiveConversionViewPresenter.mView.Online(haschat);
                }
            }
        }else{
            // Layouts other than "2" and "4" also add the visitor to the visit list, before the
            // chat's online state is updated.
            VisitViewPresenter.mView.Add(haschat,oid,name,pageview,flag,visitnow,ban);
            if(haschat.equals("")){

            }else{
                String chat_type =WaitViewPresenter.DatabaseHelper.GetType(MainActivity.context,haschat);
                if(chat_type.equals("Conversion")){
                    String type_1= MainActivity.TypeMain;
                    if(type_1.equals("3") || type_1.equals("4")) {
                        ActiveConversionViewPresenter.mView.Online(haschat);
                    }else {
                        ConversionViewPresenter.mView.Online(haschat);

                    }
                }else if(chat_type.equals("Wait_Conversion")){
                    WaitViewPresenter.mView.Online(haschat);




                }else if(chat_type.equals("Active_Conversion")){

                    ActiveConversionViewPresenter.mView.Online(haschat);

                }else{

                }
            }


        }
    }

    @Override
    public void onCloseChatListener(String chat_id, String op) {
        if(SplashActivity.isLoadMainNotification ){
            return;
        }
        String chat_type =DatabaseHelper.GetType(MainActivity.context,chat_id);
        DatabaseHelper.DeleteChat(MainActivity.context,chat_id);
        if(chat_type.equals("Conversion")){
            String type_1= MainActivity.TypeMain;
            if(type_1.equals("3") || type_1.equals("4")) {
                ActiveConversionViewPresenter.mView.Remove(chat_id,true);
            }else {
                ConversionViewPresenter.mView.Remove(chat_id);
            }
        }else if(chat_type.equals("Wait_Conversion")){
            DatabaseHelper.DeleteChat(MainActivity.context,chat_id);

            WaitViewPresenter.mView.Remove(chat_id);
        }else if(chat_type.equals("Active_Conversion")){
            ActiveConversionViewPresenter.mView.Remove(chat_id,false);

        }
        // The badge recount is posted to the main looper, so it runs after this callback returns,
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                UpdateNotification();


            }
        });

    }



    @Override
    public void onTransferListener(String chat_id, String by_aid, String to_aid) {
        if(SplashActivity.isLoadMainNotification ){
            return;
        }
        DataList item=null;
         if(by_aid.equals(HandleValue.aid)){

            String Type= MainActivity.TypeMain;
            if(Type.equals("3") || Type.equals("4")) {
                // The item is read from the list before Remove2 takes it out.
                item=ActiveConversionViewPresenter.mView.GetItem(chat_id);

            }else{
                item=ConversionViewPresenter.mView.GetItem(chat_id);

            }
            String type_1= MainActivity.TypeMain;
            if(type_1.equals("3") || type_1.equals("4")) {
                ActiveConversionViewPresenter.mView.Remove2(chat_id,true);

            }else {
                ConversionViewPresenter.mView.Remove2(chat_id);
            }
            // This reads the view's context rather than the stored field.
            DatabaseHelper.ChangeTypeWaitToOther(mView.getContext(),chat_id);





             // Clears the static is_run flag on ActiveConversationView.
             ActiveConversationView.is_run=false;
            String Type1= MainActivity.TypeMain;
            if(Type1.equals("3") || Type1.equals("4")) {

            }else{
                // In layouts "1" and "2" the item goes to the front of the cached other-agents
                // list; a failure to add it to the active list is ignored.
                CatchCollection.p_other.add(0, item);
                android.util.Log.e("fdsfsd",Integer.toString(CatchCollection.p_other.size()));
                try{
                    ActiveConversionViewPresenter.mView.AddModel(item);

                }catch (Exception e){

                }

            }


        }else if(to_aid.equals(HandleValue.aid)){
            // For a received chat, the item comes from the local database row, not from a list.
            item=DatabaseHelper.GetDataOnChat(context,chat_id);
            String Type2= MainActivity.TypeMain;
            if(Type2.equals("3") || Type2.equals("4")) {
            }else{
                try{
                    // Layouts "1" and "2" remove it from the active list first; failures are
                    // ignored.
                    ActiveConversionViewPresenter.mView.Remove2(chat_id,false);

                }catch (Exception e){

                }
            }
            // The database marks the chat as this agent's before the list is updated.
            DatabaseHelper.TransferToMy(context,chat_id);
            DatabaseHelper.UpdateOneTrans(context,chat_id);
            // An effectively final copy, so the Runnable can capture it.
            DataList finalItem = item;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Layouts "3" and "4" also put the item at the front of CatchCollection.p_me;
                    // both paths set unread to 1 before adding it to the list.
                    if(Type2.equals("3") || Type2.equals("4")) {
                        CatchCollection.p_me.add(0, finalItem);
                        finalItem.setUnread(1);
                        ActiveConversionViewPresenter.mView.AddModel(finalItem);
                    }else{
                        finalItem.setUnread(1);
                        try{
                            Log.e("count_me",CatchCollection.p_me.size()+"");
                            ConversionViewPresenter.mView.AddModel(finalItem);

                        }catch (Exception e){

                        }
                    }
                }
            });

        }
         // This runs right away, before the posted list insertion above.
         UpdateNotification();


    }



    @Override
    public void onUserOfflineListener(String visitor_id, String chat_id) {
        if(SplashActivity.isLoadMainNotification ){
            return;
        }
        if(MainActivity.online_socket==true){

        }else{
            return;
        }
        String type= MainActivity.TypeMain;
        if(type.equals("2") || type.equals("4")) {
            // An empty chat_id means the visitor had no chat, so no chat list changes.
            if(chat_id.equals("")){

            }else{
                String chat_type =DatabaseHelper.GetType(MainActivity.context,chat_id);
                // the socket's thread has no looper: the toast is shown from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.context,chat_type,Toast.LENGTH_LONG).show();
                    }
                });
                if(chat_type.equals("Conversion")){
                    // This branch reads the layout type from the database, while the other
                    // branches use MainActivity.TypeMain.
                    String type_1= DatabaseHelper.GetTypeMain(MainActivity.context);
                    if(type_1.equals("3") || type_1.equals("4")) {

                        ActiveConversionViewPresenter.mView.Offline(chat_id);
                    }else {
                        ConversionViewPresenter.mView.Offline(chat_id);

                    }
                }else if(chat_type.equals("Wait_Conversion")){
                    WaitViewPresenter.mView.Offline(chat_id);
                }else if(chat_type.equals("Active_Conversion")){
                    ActiveConversionViewPresenter.mView.Offline(chat_id);

                }else{

                }
            }


        }else {
            // Layouts other than "2" and "4" first remove the visitor from the visit list, then
            // mark its chat offline.
            VisitViewPresenter.mView.Remove(visitor_id);

            android.util.Log.e("off,",chat_id);

            if(chat_id.equals("")){
                android.util.Log.e("off,","koko");

            }else{
                String chat_type =DatabaseHelper.GetType(MainActivity.context,chat_id);

                android.util.Log.e("off,",chat_type);

                if(chat_type.equals("Conversion")){
                    String type_1= MainActivity.TypeMain;
                    if(type_1.equals("3") || type_1.equals("4")) {
                        ActiveConversionViewPresenter.mView.Offline(chat_id);

                    }else {
                        ConversionViewPresenter.mView.Offline(chat_id);
                    }
                }else if(chat_type.equals("Wait_Conversion")){
                    WaitViewPresenter.mView.Offline(chat_id);
                }else if(chat_type.equals("Active_Conversion")){
                    ActiveConversionViewPresenter.mView.Offline(chat_id);
                }else{

                }
            }

        }
    }

    @Override
    public void onCloseAllChatListener(String chat_id) {
        WaitViewPresenter.DatabaseHelper.DeleteChatList(MainActivity.context);
    }

    @Override
    public void onDisconnectListener() {
        // The title receives the code 1001 here, 1002 on reconnecting, and 1003 once connected.
        mView.SetTitle(1001);

    }

    @Override
    public void onReconnectingListener() {
        mView.SetTitle(1002);

    }

    @Override
    public void onConnectedListener() {
        // After the title is set, the view is cast to MainActivity, so the view must be that
        // activity.
        mView.SetTitle(1003);
        ((MainActivity) mView).setTitleState();
    }


    @Override
    public void onErrorSendEvent() {
        ((MainActivity)mView).showToastMessage("\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a \u0644\u0637\u0641\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f");
    }



    @Override
    public void onShowMessage(String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.context,msg,Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onHideChat(String chat_id, String sender) {
        try{
            if(SplashActivity.isLoadMainNotification ){
                return;
            }
            if(sender.equals(HandleValue.aid)){
                return;
            }
            String Chat_type=DatabaseHelper.GetType(mView.getContext(),chat_id);
            if(Chat_type.equals("Conversion")){
                // For a conversation, the cached entry moves from this agent's list to the
                // other-agents list; the database row is archived.
                CatchCollection.TransferOtherFromMy(chat_id);

                String Type= MainActivity.TypeMain;
                if(Type.equals("3") || Type.equals("4")) {
                    // Layouts "3" and "4" remove the chat from the active list. Layouts "1" and
                    // "2" read the archived row, add it to the active list, and remove it from the
                    // conversation list.
                    DatabaseHelper.TransferArchive(context,chat_id);
                    ActiveConversionViewPresenter.mView.Remove(chat_id,false);
                }else{
                    DatabaseHelper.TransferArchive(context,chat_id);
                    DataList item=DatabaseHelper.GetDataOnChat(context,chat_id);
                    ActiveConversionViewPresenter.mView.AddModel(item);
                    ConversionViewPresenter.mView.Remove(chat_id);
                }

            }else if(Chat_type.equals("Wait_Conversion")){
                // For a waiting chat, the cache entry moves out of the wait list. The archived row
                // is read before DeleteChat removes it, so the active list gets the item in
                // layouts "1" and "2".
                CatchCollection.TransferOtherFromWait(chat_id);

                String Type= MainActivity.TypeMain;
                if(Type.equals("3") || Type.equals("4")) {
                    DatabaseHelper.TransferArchive(context,chat_id);
                    DatabaseHelper.DeleteChat(MainActivity.context,chat_id);

                    WaitViewPresenter.mView.Remove(chat_id);
                }else{
                    DatabaseHelper.TransferArchive(context,chat_id);
                    DataList item=DatabaseHelper.GetDataOnChat(context,chat_id);
                    ActiveConversionViewPresenter.mView.AddModel(item);
                    DatabaseHelper.DeleteChat(MainActivity.context,chat_id);
                    WaitViewPresenter.mView.Remove(chat_id);
                }


            }else if(Chat_type.equals("Active_Conversion")){
            }

        }catch (Exception e){
        }
    }

    public static void Ban(String chat_id,String chat_type){
        // Marks a chat as banned in the list for its type, with the true/false flag as in Remove,
        // then recounts badges through MainActivity.PresenterEvent. No database change is made
        // here.
        if(chat_type.equals("Conversion")){
            String type_1= MainActivity.TypeMain;
            if(type_1.equals("3") || type_1.equals("4")) {
                ActiveConversionViewPresenter.mView.Ban(chat_id,true);

            }else {
                ConversionViewPresenter.mView.Ban(chat_id);
            }
        }else if(chat_type.equals("Wait_Conversion")) {
            WaitViewPresenter.mView.Ban(chat_id);
        }else if(chat_type.equals("Active_Conversion")) {
            ActiveConversionViewPresenter.mView.Ban(chat_id,false);
        }
        MainActivity.PresenterEvent.UpdateNotification();
    }

    public static void Close(String chat_id,String chat_type){
            // Removes the chat locally first: its database row, then its list entry. The close is
            // then sent to the server through CloseServer, with errors ignored, and badges are
            // recounted last.
            DatabaseHelper.DeleteChat(MainActivity.context,chat_id);


            if(chat_type.equals("Conversion")){
                String type_1= MainActivity.TypeMain;
                if(type_1.equals("3") || type_1.equals("4")) {
                    ActiveConversionViewPresenter.mView.Remove(chat_id,true);
                }else {
                    ConversionViewPresenter.mView.Remove(chat_id);
                }
                try{
                    MainActivity.PresenterEvent.CloseServer(chat_id);
                }catch (Exception e){

                }
            }else if(chat_type.equals("Wait_Conversion")){
                // The waiting-chat branch deletes the row again before removing it from the wait
                // list.
                DatabaseHelper.DeleteChat(MainActivity.context,chat_id);

                WaitViewPresenter.mView.Remove(chat_id);
                try{
                    MainActivity.PresenterEvent.CloseServer(chat_id);
                }catch (Exception e){

                }
            }else if(chat_type.equals("Active_Conversion")){
                // An active chat is removed with the false flag, as in onCloseChatListener.
                ActiveConversionViewPresenter.mView.Remove(chat_id,false);
                try{
                    MainActivity.PresenterEvent.CloseServer(chat_id);
                }catch (Exception e){

                }
            }
            MainActivity.PresenterEvent.UpdateNotification();

    }


}
