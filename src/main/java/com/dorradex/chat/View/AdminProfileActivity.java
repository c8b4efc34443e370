/*
 * Shows the admin's name, email and avatar and lets them toggle the online-chat, sound,
 * notification, enter-key and dark-mode switches. InitView and Load are contract callbacks that
 * this class never calls itself; the presenter built in onCreate receives this activity as its
 * view. Chat, sound, notification and enter switches all funnel into CheckSave, which forwards
 * their states to the presenter only after Load has set is_load. The dark switch instead stores
 * the "dark" preference, changes the night mode and restarts the screen. Static fields here,
 * together with MainActivity's change_theme, StateApp and RefreshList, are shared with other
 * screens.
 */
package com.dorradex.chat.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.dorradex.chat.Contracts.AdminActivityContract;
import com.dorradex.chat.Presenter.AdminProfilePresenter;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.LoadImageController;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AdminProfileActivity extends AppCompatActivity implements AdminActivityContract.View {
    AdminActivityContract.Presenter PresenterEvent;
    Toolbar toolbar;
    /**
     * Preferences file holding the "dark" flag that InitView reads and the dark switch writes.
     */
    public static String MY_PREFS_NAME = "DATASHARED";
    CircleImageView image;
    TextView email;
    TextView name;
    Switch chat;
    Switch sound;
    Switch notification;
    Switch dark;
    Switch enter;
    NestedScrollView showdata;
    TextView info;
    ProgressBar loading;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance. After
     * a restart the new copy's onCreate can run before the old copy's onDestroy, and the guard
     * keeps the new reference.
     */
    public static Context context;
    /**
     * True while this screen, or ReadyPmActivity, is resumed; it is copied into
     * MainActivity.StateApp.
     */
    public static Boolean Notif = false;
    public static Boolean is_dark = false;
    /**
     * Stays false until Load has filled the switches. The setChecked calls in Load fire the
     * listeners, and this flag makes CheckSave ignore them. A restarted instance starts false
     * again.
     */
    Boolean is_load = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_profile);
        context = this;
        PresenterEvent = new AdminProfilePresenter(this);
        // Cleared while this screen is in front; onPause sets it back to true.
        MainActivity.RefreshList = false;
    }

    @Override
    public void InitView() {
        toolbar = findViewById(R.id.toolbar);
        image = findViewById(R.id.image);
        email = findViewById(R.id.email);
        name = findViewById(R.id.name);
        chat = findViewById(R.id.chat);
        sound = findViewById(R.id.sound);
        notification = findViewById(R.id.notification);
        dark = findViewById(R.id.dark);
        enter = findViewById(R.id.enter);
        showdata = findViewById(R.id.showdata);
        info = findViewById(R.id.info);
        loading = findViewById(R.id.loading);

        chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckSave();
            }
        });

        try {
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            // This local shadows the static is_dark, so the static field is not updated by this
            // read.
            Boolean is_dark = prefs.getBoolean("dark", false);
            if (is_dark) {
                dark.setChecked(true);
            } else dark.setChecked(false);
        } catch (Exception e) {
            dark.setChecked(false);
        }
        dark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the flag, pick the night mode and set
                // MainActivity.change_theme so that leaving this screen rebuilds MainActivity.
                // They then restart this screen.
                if (isChecked) {
                    is_dark = true;
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("dark", true);
                    editor.apply();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    MainActivity.change_theme = true;
                    recreate();

                } else {
                    is_dark = false;
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("dark", false);
                    editor.apply();
                    MainActivity.change_theme = true;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    recreate();

                }
            }
        });
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckSave();
            }
        });

        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckSave();
            }
        });
        enter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckSave();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a theme change, the running MainActivity is finished through its
                // presenter's static view and a fresh one is started with the new theme. This
                // screen closes either way.
                if (MainActivity.change_theme) {
                    MainActivityPresenter.mView.Finish();
                    startActivity(new Intent(getContext(), MainActivity.class));
                }
                finish();

            }
        });
    }

    /**
     * Instead of rebuilding in place, starts a new copy with the same intent and finishes this
     * one.
     */
    @Override
    public void recreate() {
        // AppCompat restarts the screen through here on the night-mode change too: restart it once
        if (isFinishing()) return;
        startActivity(getIntent());
        finish();
    }

    @Override
    public void Load(Integer online, String admin_image, String admin_name, String admin_email) {
        chat = findViewById(R.id.chat);
        sound = findViewById(R.id.sound);
        notification = findViewById(R.id.notification);
        dark = findViewById(R.id.dark);
        enter = findViewById(R.id.enter);
        info.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        showdata.setVisibility(View.VISIBLE);
        email.setText(admin_email);
        name.setText(admin_name);
        LoadImageController.LoadCircle(this, image, admin_image);
        DatabaseHelper.GetSetting(AdminProfileActivity.this);
        if (DatabaseHelper.sound.equals("1")) {
            sound.setChecked(true);
        } else if (DatabaseHelper.sound.equals("0")) {
            sound.setChecked(false);
        }
        if (DatabaseHelper.notif.equals("1")) {
            notification.setChecked(true);
        } else if (DatabaseHelper.notif.equals("0")) {
            notification.setChecked(false);
        }
        if (DatabaseHelper.enter.equals("1")) {
            enter.setChecked(true);
        } else if (DatabaseHelper.enter.equals("0")) {
            enter.setChecked(false);
        }

        if (online==1) {
            chat.setChecked(true);
        } else  {
            chat.setChecked(false);
        }

        is_load = true;

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void NetworkError() {

    }

    /**
     * Marks this screen as active for the other screens that read Notif and StateApp.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Notif = true;
        MainActivity.StateApp = Notif;
    }

    public void set(){

    }
    /**
     * Turns each switch into 1 or 0 and sends two overlapping sets. For example, with chat on,
     * sound off, notification on and enter off, it calls Save(0, 1, 1) and then SaveDb(0, 1, 0).
     */
    public void CheckSave() {
        if (is_load) {
            int chats = 0;
            if (chat.isChecked()==true) {
                chats = 1;
            }
            int sounds = 0;
            if (sound.isChecked()==true) {
                sounds = 1;
            }
            int notifications = 0;
            if (notification.isChecked()==true) {
                notifications = 1;
            }
            int enters = 0;
            if (enter.isChecked()==true) {
                enters = 1;
            }
            PresenterEvent.Save(sounds, chats, notifications);
            PresenterEvent.SaveDb(sounds, notifications, enters);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this) context = null;
    }

    /**
     * Clears the active flags and asks MainActivity to refresh its list when it returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Notif = false;
        MainActivity.StateApp = Notif;

        MainActivity.RefreshList = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Same exit path as the toolbar's up button.
     */
    @Override
    public void onBackPressed() {
        if (MainActivity.change_theme) {
            MainActivityPresenter.mView.Finish();
            startActivity(new Intent(getContext(), MainActivity.class));
        }
        finish();
    }

}
