package com.dorradex.chat.View;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorradex.ahbottomnavigation.AHBottomNavigation;
import com.dorradex.ahbottomnavigation.AHBottomNavigationViewPager;
import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Contracts.MainActivityContract;
import com.dorradex.chat.Fragment.FragmentView;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.NetworkModel.ChatList.ChatList;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Pages.Main.ActiveConversationView;
import com.dorradex.chat.Pages.Main.ConversationView;
import com.dorradex.chat.Pages.Main.WaitView;
import com.dorradex.chat.Presenter.ActiveConversionViewPresenter;
import com.dorradex.chat.Presenter.ChatActivityPresenter;
import com.dorradex.chat.Presenter.ConversionViewPresenter;
import com.dorradex.chat.Presenter.GetChatListController;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.Presenter.VisitViewPresenter;
import com.dorradex.chat.Presenter.WaitViewPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleNotif;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.HandleValueRetry;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements MainActivityContract.View, View.OnClickListener {
    List<DataList> Data = Collections.emptyList();

    Button btn;
    TextView Count_Visit;
    FrameLayout layout_count_wait;
    TextView Count_NewMessage;
    FrameLayout visible;
    FrameLayout layout_count_convertion;
    TextView Count_Message;
    FrameLayout layout_count_online;
    TextView Title;
    public static Boolean statusuponline = false;
    public static String name = null;
    public static String chat = null;
    public static String avatar = null;
    public static Boolean RefreshList = false;

    public static String TypeMain = "";

    private PowerManager.WakeLock wl;
    public static Boolean online_socket = false;
    public static Boolean is_reset_app = false;
    public static Boolean change_theme = false;

    public static  String MY_PREFS_NAME = "DATASHARED";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            Boolean dark_mode=prefs.getBoolean("dark", false);
            if(dark_mode){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

        }
        catch (Exception e){

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActiveConversationView.is_run=false;
        ConversationView.is_run=false;
        WaitView.is_run=false;
        ChangeTab=false;

        new DatabaseHelper().CreateDb(this);
        TypeMain= DatabaseHelper.GetTypeMain(context);
        HandleValueRetry.MainRery=false;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "systemService");
        wl.acquire();


        DatabaseHelper.MoveHandle(this);
        HandleValue.urlsocket = DatabaseHelper.GetSocket(this);
        HandleValue.urlsocket = HandleValue.urlsocket+ "/";
        this.StateApp=true;
        statusuponline = false;
        upgradeSecurityProvider();
        PresenterEvent=new MainActivityPresenter(this);
        PresenterEvent.GetWidthAndSetSiteItem(this);

        PresenterEvent.GenerateButtonNavigation(ahBottomNavigation,view_pager,this,visible);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        name=getIntent().getStringExtra("name");
        chat=getIntent().getStringExtra("chat");
        avatar=getIntent().getStringExtra("avatar");

        ActiveConversationView.disable_make=false;
        ConversationView.disable_make=false;
        WaitView.disable_make=false;

        GetChatListController.State_send=false;
    }

    private void upgradeSecurityProvider() {
        try {
            ProviderInstaller.installIfNeededAsync(this,
                    new ProviderInstaller.ProviderInstallListener() {

                        @Override
                        public void onProviderInstalled() {
                            // nothing needed here

                        }

                        @Override
                        public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {

                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item =menu.getItem(0);
        SpannableString s = new SpannableString("تنظیمات");
        s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, s.length(), 0);
        item.setTitle(s);
        MenuItem item1 =menu.getItem(1);
        SpannableString s1 = new SpannableString("خروج");
        s1.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, s1.length(), 0);
        item1.setTitle(s1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.logout:
                final Dialog dialog_exit=new Dialog(context);
                dialog_exit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_exit.setCancelable(false);
                dialog_exit.setContentView(R.layout.dialog_exit);
                TextView message=dialog_exit.findViewById(R.id.message);
                message.setText("آیا مایل به خروج از حساب کاربری هستید؟");
                Button confirm=dialog_exit.findViewById(R.id.button2);
                Button cancel=dialog_exit.findViewById(R.id.button1);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_exit.dismiss();
                        MainActivity.this.Logout();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_exit.cancel();
                    }
                });
                dialog_exit.show();
                return true;
            case R.id.admin_account:
                Intent intent = new Intent(MainActivity.this, AdminProfileActivity.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    public static Context context;
    public static AHBottomNavigation ahBottomNavigation;
    public static AHBottomNavigationViewPager view_pager;
    Toolbar toolbar;
    public static MainActivityContract.Presenter PresenterEvent;
    @Override
    public void InitView() {
        this.context=this;
        this.toolbar=findViewById(R.id.toolbar);
        this.ahBottomNavigation=findViewById(R.id.bottom_navigation);
        this.view_pager=findViewById(R.id.view_pager);
        this.Count_Visit=findViewById(R.id.count_online);
        this.Count_NewMessage=findViewById(R.id.count_wait);
        this.Count_Message=findViewById(R.id.count_convertion);
        this.layout_count_wait=findViewById(R.id.layout_count_wait);
        this.layout_count_convertion=findViewById(R.id.layout_count_convertion);
        this.layout_count_online=findViewById(R.id.layout_count_online);
        this.visible=findViewById(R.id.visible);
        this.Title=findViewById(R.id.title);
        SocketHandler.getInstance().makeConnection(HandleValue.auth, HandleValue.aid);
        setSupportActionBar(toolbar);
        try{


            ChatActivityPresenter.mView.Dis();
        } catch (Exception e){

        }

        if (checkVoiceRecordingPermission()) {
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Dorradex");

            if (!folder.exists()) {
                if (folder.mkdir()) {
                    Log.i("Info", "Folder succesfully created");
                } else {
                    Log.i("Info", "Failed to create folder");
                }
            } else {
                Log.i("Info", "Folder already exists");
            }
        } else {
            requestPermission();
        }
        SetPointNotif();

    }
    private void SetPointNotif(){
        if(DatabaseHelper.GetTypeMain(context).equals("1")){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int p_onl= displayMetrics.widthPixels/8;
            int p_wait=p_onl*5+6;
            layout_count_online.animate().x(p_onl+6).setDuration(0);
            layout_count_online.setAlpha(0.0f);
            layout_count_convertion.animate().x(p_wait).setDuration(0);
            layout_count_convertion.setAlpha(0.0f);
            layout_count_wait.animate().x(p_onl*7+6).setDuration(0);
            layout_count_wait.setAlpha(0.0f);
        }
        else if(DatabaseHelper.GetTypeMain(context).equals("2")){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int p_onl= displayMetrics.widthPixels/6;
            layout_count_online.animate().x(p_onl+6).setDuration(0);
            layout_count_online.setAlpha(0.0f);
            layout_count_convertion.animate().x(p_onl*3+6).setDuration(0);
            layout_count_convertion.setAlpha(0.0f);
            layout_count_wait.animate().x(p_onl*5+6).setDuration(0);
            layout_count_wait.setAlpha(0.0f);
        }
        else if(DatabaseHelper.GetTypeMain(context).equals("3")){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int p_onl= displayMetrics.widthPixels/6;
            int p_wait=p_onl*5+6;
            layout_count_online.animate().x(p_onl+6).setDuration(0);
            layout_count_online.setAlpha(0f);
            layout_count_convertion.animate().x(p_wait).setDuration(0);
            layout_count_convertion.setAlpha(0.0f);
            layout_count_convertion.setVisibility(View.GONE);
            layout_count_wait.animate().x(p_wait).setDuration(0);
            layout_count_wait.setAlpha(0.0f);
        }
        else{
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int p_onl= displayMetrics.widthPixels/4;
            int p_wait=p_onl+5;
            layout_count_online.animate().x(p_wait).setDuration(0);
            layout_count_online.setAlpha(0.0f);
            layout_count_online.setVisibility(View.GONE);
            layout_count_convertion.animate().x(p_wait).setDuration(0);
            layout_count_convertion.setAlpha(0.0f);
            layout_count_wait.animate().x(p_onl*3+5).setDuration(0);
            layout_count_wait.setAlpha(0.0f);

        }

        if((chat!=null) && (avatar!=null) && (name!=null)){
            try {
                HandleValue.ImageUrl_chat = avatar;
                HandleValue.name_chat = name;
                HandleValue.ChetId = chat;

            }
            catch (Exception e){

            }
        }

    }
    private final int REQUEST_PERMISSION = 1001;
    private void requestPermission() {
        ActivityCompat.requestPermissions(
                this
                ,
                new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_PERMISSION
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0) {

            boolean permissionToWrite = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean permissionToReadStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (permissionToWrite && permissionToReadStorage) {
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Dorradex");

                if (!folder.exists()) {
                    if (folder.mkdir()) {
                        Log.i("Info", "Folder succesfully created");
                    } else {
                        Log.i("Info", "Failed to create folder");
                    }
                } else {
                    Log.i("Info", "Folder already exists");
                }
            } else {
                Toast.makeText(getApplicationContext(), "اجازه داده نشده است بنابراین نمیتوانید فایل صوتی ارسال کنید.", Toast.LENGTH_LONG).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showMessageOKCancel("برای ارسال فایل صوتی نیاز است مجوز های مربوطه را بدهید",
                                new DialogInterface.OnClickListener() {
                                    @RequiresApi(api = Build.VERSION_CODES.M)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    REQUEST_PERMISSION);
                                        }
                                    }
                                });
                        return;
                    }
                }
            }
        }
    }
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("باشه", okListener)
                .setNegativeButton("نه", null)
                .create()
                .show();
    }
    private boolean checkVoiceRecordingPermission() {


        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }
    public void showToastMessage(String toastMessage) {
        Toast.makeText(getBaseContext(), toastMessage, Toast.LENGTH_LONG).show();
    }
    public void setTitleState() {
        SetTitle(this.ahBottomNavigation.getCurrentItem());
    }
    @Override
    public void SetTitle(final int position) {
        // 1001: disconnected, 1002: connecting, 1003: reconnected
        if(position==1001){
            HandleValueRetry.MainRery=true;
            HandleValueRetry.MainOnline=true;
        }

        this.runOnUiThread(new Runnable() {
            public void run() {

                DatabaseHelper.createContext1(MainActivity.this.getContext());
                if ((DatabaseHelper.GetTypeMain(MainActivity.this.getContext()).equals("1"))) {
                    if ((position == 0)) {
                        MainActivity.this.Title.setText("بازدیدکنندگان آنلاین");
                    } else if ((position == 1)) {
                        MainActivity.this.Title.setText("گفتگوهای دیگر");
                    } else if ((position == 2)) {
                        MainActivity.this.Title.setText("گفتگوهای من");
                    } else if ((position == 3)) {
                        MainActivity.this.Title.setText("در حال انتظار");
                    } else if ((position == 1001)) {
                        MainActivity.this.Title.setText("اتصال قطع است");
                    } else if ((position == 1002)) {
                        MainActivity.this.Title.setText("در حال برقراری ارتباط ...");
                    } else if ((position == 1003)) {
                        MainActivity.this.Title.setText("اتصال مجددا بر قرار شد");
                        if(HandleValueRetry.MainRery){
                            GetChatListController controller=new GetChatListController();
                            GetChatListController.StatusSend=false;
                            controller.GetData();
                        }
                    }
                } else if ((DatabaseHelper.GetTypeMain(MainActivity.this.getContext()).equals("2"))) {
                    if ((position
                            == 0)) {
                        MainActivity.this.Title.setText("گفتگوهای دیگر");
                    } else if ((position
                            == 1)) {
                        MainActivity.this.Title.setText("گفتگوهای من");
                    } else if ((position
                            == 2)) {
                        MainActivity.this.Title.setText("در حال انتظار");
                    } else if ((position
                            == 1001)) {
                        MainActivity.this.Title.setText("اتصال قطع است");
                    } else if ((position
                            == 1002)) {
                        MainActivity.this.Title.setText("در حال برقراری ارتباط ...");
                    } else if ((position
                            == 1003)) {
                        MainActivity.this.Title.setText("اتصال مجددا بر قرار شد");
                        if(HandleValueRetry.MainRery){
                            GetChatListController controller=new GetChatListController();
                            GetChatListController.StatusSend=false;
                            controller.GetData();
                        }
                    }
                } else if ((DatabaseHelper.GetTypeMain(MainActivity.this.getContext()).equals("3"))) {
                    if ((position
                            == 0)) {
                        MainActivity.this.Title.setText("بازدیدکنندگان آنلاین");
                    } else if ((position
                            == 1)) {
                        MainActivity.this.Title.setText("گفتگوهای من");
                    } else if ((position
                            == 2)) {
                        MainActivity.this.Title.setText("در حال انتظار");
                    } else if ((position
                            == 1001)) {
                        MainActivity.this.Title.setText("اتصال قطع است");
                    } else if ((position
                            == 1002)) {
                        MainActivity.this.Title.setText("در حال برقراری ارتباط ...");
                    } else if ((position
                            == 1003)) {
                        MainActivity.this.Title.setText("اتصال مجددا بر قرار شد");
                        if(HandleValueRetry.MainRery){
                            GetChatListController controller=new GetChatListController();
                            GetChatListController.StatusSend=false;
                            controller.GetData();
                        }
                    }
                } else if ((DatabaseHelper.GetTypeMain(MainActivity.this.getContext()).equals("4"))) {
                    if ((position
                            == 0)) {
                        MainActivity.this.Title.setText("گفتگوهای من");
                    } else if ((position
                            == 1)) {
                        MainActivity.this.Title.setText("در حال انتظار");
                    } else if ((position
                            == 1001)) {
                        MainActivity.this.Title.setText("اتصال قطع است");
                    } else if ((position
                            == 1002)) {
                        MainActivity.this.Title.setText("در حال برقراری ارتباط ...");
                    } else if ((position
                            == 1003)) {
                        MainActivity.this.Title.setText("اتصال مجددا بر قرار شد");
                        if(HandleValueRetry.MainRery){
                            GetChatListController controller=new GetChatListController();
                            GetChatListController.StatusSend=false;
                            controller.GetData();
                        }
                    }
                }
            }
        });
    }

    public static void GetVisitAgain(){
        HandleValueRetry.MainOnline=true;
    }

    public static Boolean StateApp = true;
    public static Boolean Exit = false;
    public void Logout(){
        this.PresenterEvent.Logout();
    }

    @Override
    public void UpdateVisitCount(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    MainActivity.this.Count_Visit.setAlpha(0.0f);
                    MainActivity.this.layout_count_online.setAlpha(0f);
                } else {
                    MainActivity.this.Count_Visit.setText(Integer.toString(count));
                    MainActivity.this.Count_Visit.setAlpha(1.0f);
                    MainActivity.this.layout_count_online.setAlpha(1f);
                }
            }
        });
    }

    @Override
    public void UpdateCountMessage(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    MainActivity.this.Count_Message.setAlpha(0.0f);
                    MainActivity.this.Count_Message.setText(Integer.toString(count));
                    MainActivity.this.layout_count_convertion.setAlpha(0f);
                } else {
                    MainActivity.this.Count_Message.setText(Integer.toString(count));
                    MainActivity.this.Count_Message.setAlpha(1.0f);
                    MainActivity.this.layout_count_convertion.setAlpha(1f);

                }
            }
        });
    }

    @Override
    public void UpdateNewCountMessage(final int count) {
        Log.e("count",Integer.toString(count));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    MainActivity.this.Count_NewMessage.setText(Integer.toString(count));
                    MainActivity.this.Count_NewMessage.setAlpha(0.0f);
                    MainActivity.this.layout_count_wait.setAlpha(0f);
                } else {
                    MainActivity.this.Count_NewMessage.setText(Integer.toString(count));
                    MainActivity.this.Count_NewMessage.setAlpha(1.0f);
                    MainActivity.this.layout_count_wait.setAlpha(1f);

                }
            }
        });
    }

    public static Boolean DisableGenTab=true;
    public static Boolean ChangeTab=false;
    MainActivityContract.View Presenter;
    @Override
    public void Exit() {
        new GetChatListController();
        new HandleValue();
        new HandleNotif();
        new HandleValueRetry();
        GetChatListController.State_send=true;
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void doRestart(Context c) {
        if (c != null) {
            try {
                //check if the context is given
                PackageManager pm = c.getPackageManager();
                if (pm != null) {
                    //fetch the package manager so we can get the default launch activity
                    Intent intent = pm.getLaunchIntentForPackage(c.getPackageName());
                    if (intent != null) {
                        //check if we got the default intent
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_CANCEL_CURRENT so all the intent extras are disposed
                        PendingIntent mPendingIntent = PendingIntent.getActivity(c, 223344, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        //set the pending intent to be fired in 100 milliseconds from now
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        //kill the process to make sure everything will be disposed
                        System.exit(0);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }


    @Override
    public int GetPointAh() {
        return this.ahBottomNavigation.getCurrentItem();
    }

    @Override
    public void HideVisitView() {
        this.Count_Visit.setVisibility(View.GONE);
        this.Count_Visit.setAlpha(0f);
    }

    @Override
    public void Finish() {
        finish();
    }

    @Override
    public void showDialog(String message,  final String link) {
        final Dialog dialog_update=new Dialog(context);
        dialog_update.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_update.setCancelable(false);
        dialog_update.setContentView(R.layout.dialog_update);
        TextView message_ui=dialog_update.findViewById(R.id.message);
        message_ui.setText(message);
        Button download=dialog_update.findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
            }
        });
        dialog_update.show();
    }

    @Override
    public Context getContext() {
        return MainActivity.this;
    }

    private Boolean exit = false;
    @Override
    public void onBackPressed() {
        if (exit) {
            this.PresenterEvent.Disconnect();
            finishAffinity();
        } else {
            Toast.makeText(this, "برای خروج، مجدد دکمه بازگشت را بزنید", Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onResume() {
        super.onResume();


        new DatabaseHelper().CreateDb(this);

        if(is_reset_app) {
            GetChatListController.State_send = false;
            CatchCollection.Clear();
            new GetChatListController();
            new HandleValue();
            new HandleNotif();
            new HandleValueRetry();
            GetChatListController.State_send = true;

            this.finish();
            startActivity(new Intent(this,SplashActivity.class));
        }
        if(SplashActivity.isLoadMainNotification){
                try{
                    if(name.equals("")){
                        LoadChatAgainWithAcync();
                        SplashActivity.isLoadMainNotification=false;
                    }
                }catch (Exception e){
                    LoadChatAgainWithAcync();
                    SplashActivity.isLoadMainNotification=false;
                }
        }
        SetPointNotif();
        TypeMain= DatabaseHelper.GetTypeMain(context);
        DatabaseHelper.createContext1(this);
        try {
            this.PresenterEvent.UpdateNotification();
        }catch (Exception ex){

        }

        DatabaseHelper.MoveHandle(this);
        HandleValue.urlsocket = DatabaseHelper.GetSocket(this);
        HandleValue.urlsocket = HandleValue.urlsocket+ "/";
        if (!StateApp) {
            try{


            String type_main= DatabaseHelper.GetTypeMain(context);
            if(type_main.equals("1") || type_main.equals("3")){
               VisitViewPresenter.GetDataOnline();
            }
            }catch (Exception e){

            }

            try {

                PresenterEvent.CheckSocket();
            }
            catch (Exception e){

            }

                    if (RefreshList) {
                        if (RefreshList) {
                            LoadChatAgainWithAcync();
                            RefreshList = false;
                        }
                    }


        }
        StateApp = true;
        try{

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        UpdateCountMessage(Integer.parseInt(DatabaseHelper.GetCount(context)));}
        catch (Exception e){

        }
        try {
            UpdateNewCountMessage(Integer.parseInt(DatabaseHelper.GetNewCount(context)));
        }
        catch (Exception e){

        }
        int current_tab=HandleValue.tab_A;
        try {
            current_tab=this.ahBottomNavigation.getCurrentItem();
        }
        catch (Exception e){

        }
        this.SetTitle(current_tab);
        if (ChatActivity.Trans) {
            if (CatchCollection.get_index_other(chat)==-1) {
                PresenterEvent.Transfer(ChatActivity.chatTran,HandleValue.aid,ChatActivity.ToTran);
                ChatActivity.Trans = false;
            }
        }

        try{
            this.ahBottomNavigation.setCurrentItem(this.ahBottomNavigation.getCurrentItem());
        }
        catch (Exception e){

        }


    }
    public void Again(){
        DatabaseHelper.MoveHandle(this);
        HandleValue.urlsocket = DatabaseHelper.GetSocket(this);
        HandleValue.urlsocket = HandleValue.urlsocket+ "/";
        this.PresenterEvent.Disconnect();
        this.PresenterEvent.CheckSocket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wl.isHeld()) wl.release();
        this.PresenterEvent.Disconnect();
    }

    public void CheckForward() {
    }

    public void onReceive(Context context, Intent intent) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MainActivity.StateApp = false;
        statusuponline = true;
        GetChatListController.StatusSend=false;
        RefreshList = true;
    }

    public static  void Test(){
        if(ahBottomNavigation.getCurrentItem()==0){
            FragmentView.Again();
        }



    }

    public static void ListenGoInfoOnline(){
        try {

        PresenterEvent.CheckSocket();
        }
        catch (Exception e){

        }

    }
    public void LoadChatAgainWithAcync() {


        JsonObject data = new JsonObject();
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("aid", HandleValue.aid);
        gsonObject.addProperty("auth", HandleValue.auth);
        data = (JsonObject) new JsonParser().parse(gsonObject.toString());


        RestAPI api = RetrofitFactory.createRequest(RestAPI.class);
        api.GetChatList("application/json", data)
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ChatList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<ChatList> result) {
                if (result.body() == null) return;
                DatabaseHelper.DeleteAllChat(MainActivity.context);
                ActiveConversationView.disable_make=false;
                ConversationView.disable_make=false;
                WaitView.disable_make=false;


                Insert(result.body().getList()).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                String type_item=DatabaseHelper.GetTypeMain(MainActivity.context);

                                    if(type_item.equals("1")){
                                        ActiveConversationView.is_run=false;
                                        ConversationView.is_run=false;
                                        WaitView.is_run=false;
                                        CatchCollection.p_wait= DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
                                        CatchCollection.p_me= DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
                                        CatchCollection.p_other= DatabaseHelper.GetActiveChat(MainActivityPresenter.mView.getContext());
                                        if(MainActivityPresenter.mView.GetPointAh()==1){
                                            ActiveConversionViewPresenter.mView.ShowData(CatchCollection.p_other);
                                        }
                                        else if(MainActivityPresenter.mView.GetPointAh()==2){
                                            ConversionViewPresenter.mView.ShowData(CatchCollection.p_me);
                                        }
                                        else if(MainActivityPresenter.mView.GetPointAh()==3){
                                            WaitViewPresenter.mView.ShowData(CatchCollection.p_wait);
                                        }
                                        MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(CatchCollection.p_me).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getUnread()!=0;}}).count().blockingGet().toString()));
                                        MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(CatchCollection.p_wait).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getUnread()!=0;}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return !listChat.getHasop();}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return !listChat.getMychat();}}).count().blockingGet().toString()));
                                    }
                                    else if(type_item.equals("2")){
                                        ActiveConversationView.is_run=false;
                                        ConversationView.is_run=false;
                                        WaitView.is_run=false;
                                        CatchCollection.p_wait= DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
                                        CatchCollection.p_me= DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
                                        CatchCollection.p_other= DatabaseHelper.GetActiveChat(MainActivityPresenter.mView.getContext());
                                        if(MainActivityPresenter.mView.GetPointAh()==0){
                                            ActiveConversionViewPresenter.mView.ShowData(CatchCollection.p_other);
                                        }
                                        else if(MainActivityPresenter.mView.GetPointAh()==1){
                                            ConversionViewPresenter.mView.ShowData(CatchCollection.p_me);
                                        }
                                        else if(MainActivityPresenter.mView.GetPointAh()==2){
                                            WaitViewPresenter.mView.ShowData(CatchCollection.p_wait);
                                        }
                                        MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(Data).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getUnread()!=0;}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getHasop();}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getMychat();}}).count().blockingGet().toString()));
                                        MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(Data).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getUnread()!=0;}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return !listChat.getHasop();}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return !listChat.getMychat();}}).count().blockingGet().toString()));
                                    }
                                    else if(type_item.equals("3")){
                                        ActiveConversationView.is_run=false;
                                        ConversationView.is_run=false;
                                        WaitView.is_run=false;
                                        CatchCollection.p_wait= DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
                                        CatchCollection.p_me= DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
                                        if(MainActivityPresenter.mView.GetPointAh()==1){
                                            ActiveConversionViewPresenter.mView.ShowData(CatchCollection.p_me);
                                        }
                                        else if(MainActivityPresenter.mView.GetPointAh()==2){
                                            WaitViewPresenter.mView.ShowData(CatchCollection.p_wait);
                                        }
                                        MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(Data).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getUnread()!=0;}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return !listChat.getHasop();}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return !listChat.getMychat();}}).count().blockingGet().toString()));
                                    }
                                    else{
                                        ActiveConversationView.is_run=false;
                                        ConversationView.is_run=false;
                                        WaitView.is_run=false;
                                        CatchCollection.p_wait= DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
                                        CatchCollection.p_me= DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
                                        if(MainActivityPresenter.mView.GetPointAh()==0){
                                            ActiveConversionViewPresenter.mView.ShowData(CatchCollection.p_me);
                                        }
                                        else if(MainActivityPresenter.mView.GetPointAh()==1){
                                            WaitViewPresenter.mView.ShowData(CatchCollection.p_wait);
                                        }
                                        MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(Data).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getUnread()!=0;}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getHasop();}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getMychat();}}).count().blockingGet().toString()));
                                        MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(Data).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return listChat.getUnread()!=0;}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return !listChat.getHasop();}}).filter(new Predicate<DataList>() {
                                            @Override
                                            public boolean test(DataList listChat) throws Exception {
                                                return !listChat.getMychat();}}).count().blockingGet().toString()));
                                }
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
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private Observable Insert(List<DataList> listdata){
        try{
            this.Data=listdata;
            for(int i = 0; i< Data.size(); i++){
                DatabaseHelper.InsertChatList1(context, Data.get(i).getSender(), Data.get(i).getChat(), Data.get(i).getAvatar(), Data.get(i).getOp2op(), Data.get(i).getHasop().toString(), Data.get(i).getMychat().toString() ,Data.get(i).getUnread().toString(), Data.get(i).getText(), Data.get(i).getType(), Data.get(i).getTarikh(), Data.get(i).getOid(), Data.get(i).getOnoff().toString(), Data.get(i).getName());
            }
            CatchCollection.chat_data=Data;
        }
        catch (Exception e){
            return Observable.error(e);
        }

        return Observable.just(1);

    }

    public static void Up(final int position){
        if(!ChangeTab) {
            DatabaseHelper.createContext1(MainActivityPresenter.mView.getContext());
            String type_item = DatabaseHelper.GetTypeMain(MainActivityPresenter.mView.getContext());
            if (type_item.equals("1")) {
                DisableGenTab = false;
                MainActivity.ahBottomNavigation.setCurrentItem(3);
                MainActivity.ahBottomNavigation.setCurrentItem(1);
                DisableGenTab = true;
                MainActivity.ahBottomNavigation.setCurrentItem(position);
            }
            else if (type_item.equals("2")) {
                try {
                    DisableGenTab = false;
                    MainActivity.ahBottomNavigation.setCurrentItem(0);
                    MainActivity.ahBottomNavigation.setCurrentItem(2);
                    DisableGenTab = true;
                    MainActivity.ahBottomNavigation.setCurrentItem(position);
                } catch (Exception e) {

                }
            }
            else if (type_item.equals("3")) {
                DisableGenTab = false;
                MainActivity.ahBottomNavigation.setCurrentItem(0);
                MainActivity.ahBottomNavigation.setCurrentItem(2);
                DisableGenTab = true;
                MainActivity.ahBottomNavigation.setCurrentItem(position);
            }
            else if (type_item.equals("4")) {
                DisableGenTab = false;
                MainActivity.ahBottomNavigation.setCurrentItem(1);
                DisableGenTab = true;
                MainActivity.ahBottomNavigation.setCurrentItem(position);
            }
            MainActivity.ChangeTab = true;
        }
    }

    public static void ExitSocket(){
    }

    public void runnable() {

    }
}
