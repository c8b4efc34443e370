/*
 * Login screen that takes an email and password, checks both through the presenter and then passes
 * them to the presenter's Login along with the FCM token. onCreate forces light mode and then
 * calls InitView, SetFontTitle and GetToken on itself through its View interface. The presenter
 * reports back through ShowLoading, ShowError, ShowNetworkError and Submit. Submit loads the
 * socket URL from the database and opens MainActivity with type "m".
 */
package com.dorradex.chat.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dorradex.chat.Contracts.LoginActivityContract;
import com.dorradex.chat.Presenter.LoginActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LoginActivity extends AppCompatActivity implements LoginActivityContract.View, View.OnClickListener {
    LoginActivityContract.Presenter PresenterEvent;
    /**
     * Holds this activity as its own View interface; onCreate calls the setup methods through it.
     */
    LoginActivityContract.View Presenter;
    EditText Email;
    EditText Password;
    ProgressBar loading;
    ImageView Login;
    TextView Forget;
    ImageView Logo;
    public static Context context;
    TextView text_login;
    TextInputLayout passl;
    Typeface Font;
    ImageView emil_img;
    ImageView password_img;
    /**
     * Static, so it survives across instances of the screen. It stays empty until Firebase's
     * success listener fills it, and a login sent before that carries an empty token.
     */
    public static String FCMToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the screen is created in light mode, whatever the
        // stored dark preference is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Presenter = this;
        PresenterEvent = new LoginActivityPresenter(this);
        Presenter.InitView();
        Presenter.SetFontTitle();
        Presenter.GetToken();
        // Assigned after the setup calls; Login() shows its toasts with this context.
        context = this;

    }

    @Override
    public void InitView() {
        Font = Typeface.createFromAsset(getAssets(), "Font/IRANSansMobile.ttf");
        Email = findViewById(R.id.email);
        Password = findViewById(R.id.password);
        emil_img = findViewById(R.id.emil_img);
        password_img = findViewById(R.id.password_img);
        text_login = findViewById(R.id.text_login);
        passl = findViewById(R.id.passl);
        // Focus listeners switch each field's icon between its selected and unselected drawable.
        Email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus == false) {
                        emil_img.setImageResource(R.drawable.ic_email_login_no_select);
                    } else {
                        emil_img.setImageResource(R.drawable.ic_email_login);
                    }
                } catch (Exception e) {

                }
            }
        });

        Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus == false) {
                        password_img.setImageResource(R.drawable.ic_password_login_no_select);
                    } else {
                        password_img.setImageResource(R.drawable.ic_password_login);
                    }
                } catch (Exception e) {

                }
            }
        });

        Email.setTypeface(Font);
        Password.setTypeface(Font);
        passl.setTypeface(Font);

        Logo = findViewById(R.id.logo);
        loading = findViewById(R.id.loading);
        Login = findViewById(R.id.login);
        Forget = findViewById(R.id.forget);

        FrameLayout content = findViewById(R.id.content);

        // Any touch on the background hides the keyboard and is consumed.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return true;

            }
        });

        Login.setOnClickListener(this);
        Forget.setOnClickListener(this);
        Logo.setOnClickListener(this);
        // Switching focusability off and back on drops any focus the email field was given during
        // layout, while leaving it focusable.
        Email.setFocusableInTouchMode(false);
        Email.setFocusable(false);
        Email.setFocusableInTouchMode(true);
        Email.setFocusable(true);

    }

    @Override
    public void SetFontTitle() {

    }

    @Override
    public void GetToken() {
        // A token is requested only while none is cached, so normally once per process.
        if (FCMToken.equals("")) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            FCMToken = instanceIdResult.getToken();
                        }
                    });
        }
    }

    @Override
    public void ShowLoading() {
        // Fades the login button and its label out over 200 ms while the request runs; the two
        // error callbacks fade them back in.
        Login.animate().alpha(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
        text_login.animate().alpha(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
    }

    @Override
    public void ShowError(String text) {
        Login.animate().alpha(1.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);

        text_login.animate().alpha(1.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
        Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void ShowNetworkError() {
        Login.animate().alpha(1.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
        text_login.animate().alpha(1.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
        Toast.makeText(this, "مشکل ارتباط با اینترنت", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Submit() {
        // finish() does not stop this method, so the socket URL is still set and MainActivity is
        // still started after it.
        finish();
        HandleValue.urlsocket = DatabaseHelper.GetSocket(LoginActivity.this);
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("type", "m");
        startActivity(intent);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login) {
            Login();
        } else if (view.getId() == R.id.forget) {
            PresenterEvent.Forget();
        } else if (view.getId() == R.id.logo) {
            PresenterEvent.LogoClick();
        }
    }


    /**
     * If nothing has focus, a new unattached View is used, and its window token is null.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(LoginActivity.this);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * The email check runs first, then the password check. The first failing check shows its toast
     * and stops, so the presenter's Login runs only when both pass.
     */
    public void Login() {
        if (!PresenterEvent.CheckEmail(Email.getText().toString())) {
            Toast.makeText(context, "ایمیل را  وارد نکرده اید", Toast.LENGTH_SHORT).show();
        } else if (!PresenterEvent.CheckPassword(Password.getText().toString())) {
            Toast.makeText(context, "رمز باید بیشتر از ۶ حرف باشد", Toast.LENGTH_SHORT).show();
        } else {
                PresenterEvent.Login(Email.getText().toString(), Password.getText().toString(), FCMToken);

        }
    }

}
