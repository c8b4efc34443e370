/*
 * Decides on each launch where the app goes next, either straight to MainActivity with the chat
 * named in the launch extras, or through a SplashPresenter that settles on StartMain or
 * StartLogin. Both branches that use extras need non-null "chat" and "name". They first load the
 * stored auth into HandleValue and set HandleValue.urlsocket before starting MainActivity. An
 * empty chat and name, or no extras at all, creates the presenter instead. Every branch then asks
 * Firebase for the instance token and stores it in LoginActivity.FCMToken. The static color,
 * context and isLoadMainNotification fields hold state that other classes can read.
 */
package com.dorradex.chat.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dorradex.chat.Contracts.SplashContract;
import com.dorradex.chat.Presenter.GetChatListController;
import com.dorradex.chat.Presenter.SplashPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity implements SplashContract.View {

    /**
     * Set from the primary colour resource on every onCreate and kept statically, so it holds the
     * value from the latest launch.
     */
    public static int color;
    /**
     * Reassigned to the newest SplashActivity, and StartMain hands it to DatabaseHelper after the
     * one-second delay.
     */
    public static Context context;
    public static String MY_PREFS_NAME = "DATASHARED";

    SplashContract.Presenter PresenterEvent;
    /**
     * Filled from the launch intent's extras; all three stay null on a plain launch with no
     * extras.
     */
    String name = null, avatar = null,chat = null;
    /**
     * Set to true only by the two notification branches, just before they start MainActivity.
     */
    public static Boolean isLoadMainNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Forces day mode for the app before super.onCreate builds the activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = this;
        // Clears the GetChatListController.State_send flag at the start of each launch.
        GetChatListController.State_send = false;

        color = getResources().getColor(R.color.colorPrimary);

        // Any failure while reading the extras is swallowed and leaves the fields null, which
        // sends the launch to the presenter path.
        try {
            name = getIntent().getStringExtra("name");
            chat = getIntent().getStringExtra("chat");
            avatar = getIntent().getStringExtra("avatar");
        }catch (Exception ignored){}

        Log.e("fddsf","Kos2");

        // Both chat and name must be non-null to take the notification path. If both are empty
        // strings, only the presenter is created here, and it routes as a plain launch does.
        if(chat!=null&&name!=null)
        {

            // Empty chat and name run the same startup as a launch with no extras.
            if(chat.equals("")&&name.equals("")) {

                Log.e("fddsf","Kos3");
                // This listener returns on failure and does nothing on success; the token itself
                // is read by the listener at the end of onCreate.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {

                                if (!task.isSuccessful()) {
                                    return;
                                }

                            }
                        });



                upgradeSecurityProvider();

                context = this;
                PresenterEvent = new SplashPresenter(this);

            }

            else if(avatar==null) {
                Log.e("fddsf","Kos4");
                // DatabaseHelper gets its context before MoveHandleClassAuth and GetSocket use it.
                DatabaseHelper databaseHelper = new DatabaseHelper();
                databaseHelper.createContext(getContext());
                databaseHelper.MoveHandleClassAuth(context);
                HandleValue.urlsocket = databaseHelper.GetSocket(SplashActivity.this);
                // A trailing slash is appended, so a stored socket value "X" becomes "X/".
                HandleValue.urlsocket = HandleValue.urlsocket+"/";
                isLoadMainNotification = true;
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.putExtra("chat", chat);
                i.putExtra("name", name);
                i.putExtra("avatar", "noimage");
                startActivity(i);
                finish();
            }
            else {

                Log.e("fddsf","Kos5");
                DatabaseHelper databaseHelper = new DatabaseHelper();
                databaseHelper.createContext(getContext());
                databaseHelper.MoveHandleClassAuth(context);
                HandleValue.urlsocket = databaseHelper.GetSocket(SplashActivity.this);
                HandleValue.urlsocket = HandleValue.urlsocket+"/";
                isLoadMainNotification = true;
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.putExtra("chat", chat);
                i.putExtra("name", name);
                i.putExtra("avatar", avatar);
                startActivity(i);
                finish();

            }
        }
        else {

            Log.e("fddsf","Kos6");
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {

                            if (!task.isSuccessful()) {
                                return;
                            }

                        }
                    });



            upgradeSecurityProvider();

            context = this;
            PresenterEvent = new SplashPresenter(this);
        }


        // Runs on every branch, even after finish() has been called, and stores the token only if
        // the request succeeds.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {

                        LoginActivity.FCMToken = instanceIdResult.getToken();
                    }
                });

        Log.e("fddsf","Kos7");

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's interceptors apply to every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError(String text, String link) {

    }

    @Override
    public void InitView() {

    }

    @Override
    public void StartMain() {

        // The timer emits once, one second later, and the emission is observed on the main thread,
        // so the splash stays up for at least that second before MainActivity starts.
        Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {

                finish();
                // Unlike the notification branches, this path also calls DeleteChatList and starts
                // MainActivity without extras.
                DatabaseHelper databaseHelper = new DatabaseHelper();
                databaseHelper.MoveHandleClassAuth(context);
                databaseHelper.DeleteChatList(context);
                HandleValue.urlsocket = databaseHelper.GetSocket(context);
                HandleValue.urlsocket = HandleValue.urlsocket+"/";
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);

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
    public void StartLogin() {

        // Here the static GetSocket value goes into urlsocket with no slash appended.
        HandleValue.urlsocket = DatabaseHelper.GetSocket(SplashActivity.this);
        startActivity(new Intent(SplashActivity.this,LoginActivity.class));
        finish();

    }

    /**
     * Starts the Play services provider install asynchronously; both callbacks are empty and any
     * exception is swallowed, so the outcome never changes where the app goes.
     */
    private void upgradeSecurityProvider() {

        try {

            ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {


                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {


                }
            });

        } catch (Exception e) {

        }
    }

}
