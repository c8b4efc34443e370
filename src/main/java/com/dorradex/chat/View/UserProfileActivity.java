/*
 * Shows one visitor's profile. UserProfilePresenter drives it through the view callbacks InitView,
 * ShowData, ShowError and ShowErrorNetwork. ShowData fills the header and builds four tabs on an
 * RtlViewPager backed by TabUserAdapter. The fourth tab fetches the visit list through RestAPI the
 * first time it is selected, and the static status flag stops repeat fetches after a 200 reply.
 * Static fields such as Name, PresenterEvent, namev and ipv hold state other classes can read.
 * onResume and onPause toggle MainActivity.StateApp and AdminProfileActivity.Notif.
 */
package com.dorradex.chat.View;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorradex.chat.Adapter.TabUserAdapter;
import com.dorradex.chat.Contracts.UserProfileContract;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.UserInfoVisitListModel.UserInfoVisitListModel;
import com.dorradex.chat.Pages.UserProfile.Tags;
import com.dorradex.chat.Pages.UserProfile.Visit;
import com.dorradex.chat.Presenter.UserProfilePresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.LoadImageController;
import com.dorradex.chat.Utils.RtlViewPager;
import com.dorradex.chat.Utils.TabFont;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaeger.library.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity implements UserProfileContract.View, View.OnClickListener , TabLayout.OnTabSelectedListener {

    /**
     * Static and never reset here, so after the first pause of any instance, every later pause
     * sets MainActivity.RefreshList.
     */
    public static Boolean is_pouse = false;
    /**
     * Copies of the name and ip last passed to ShowData.
     */
    public static String  ipv =  "",namev =  "";
    /**
     * Static so code outside this instance, such as Remove, can reach the current presenter.
     */
    public static UserProfileContract.Presenter PresenterEvent;

    /**
     * Static so ChangeName can update it; it stays null until InitView assigns it.
     */
    public static TextView Name;
    public static Context context;
    UserProfileContract.View Presenter;

    Toolbar Toolbar;
    TabLayout TabLayout;
    RtlViewPager ViewPager;
    TextView Error,NetworkError;
    ProgressBar Loading;
    CircleImageView image;
    ImageView bg;
    LinearLayout liner_content,header;
    AppBarLayout appBarLayout;

    UserInfoVisitListModel visit;
    /**
     * Whether the visit list has already had a 200 reply; cleared in onCreate, so each new screen
     * fetches again.
     */
    public static boolean status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // Clears the refresh request when the profile opens; onPause can set it again.
        MainActivity.RefreshList = false;
        StatusBarUtil.setDarkMode(UserProfileActivity.this);
        StatusBarUtil.setTranslucent(this,70);

        // Called before the presenter is built, and MainActivity.statusuponline is cleared just
        // after.
        MainActivity.ListenGoInfoOnline();
        status = false;

        context = this;
        MainActivity.statusuponline = false;
        // Built last, after context and the flags are set.
        PresenterEvent = new UserProfilePresenter(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // StateApp and Notif stay true only while this screen is in the foreground; onPause sets
        // both to false.
        MainActivity.StateApp = true;
        AdminProfileActivity.Notif = true;

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Needs InitView to have run first, because Name is assigned there.
     */
    public static void ChangeName(String name)
    {

        Name.setText(name);
    }

    @Override
    public void InitView() {

        MainActivity.StateApp = true;

        Toolbar = findViewById(R.id.toolbar);
        Error = findViewById(R.id.error);
        Name = findViewById(R.id.name);
        NetworkError = findViewById(R.id.error_network);
        Loading = findViewById(R.id.loading);
        bg = findViewById(R.id.bg);
        header = findViewById(R.id.header);
        liner_content = findViewById(R.id.liner_content);
        appBarLayout = findViewById(R.id.app_bar_layout);
        image = findViewById(R.id.image);

        setSupportActionBar(Toolbar);
        // The toolbar title is cleared, and the name is shown in the Name view instead.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout = findViewById(R.id.tab_layout);
        ViewPager = findViewById(R.id.pager);

        Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void ShowData(String name,String avatar, String email, String tell, String desc, Integer ban, String ip, String os, String browser, String country, String flag, String firstvisit, String lastvisit, String lasturl, String lasturltitle, String timeonpage, Integer stat, String chat) {

        // Swaps the loading indicator for the header and content views.
        Loading.setVisibility(View.GONE);
        bg.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);
        liner_content.setVisibility(View.VISIBLE);

        // If avatar is null, equals throws, and the catch falls back to the default icon, as it
        // does for an empty string.
        try {
            // If avatar is null, equals throws, and the catch loads the default icon just as it
            // does for an empty string.
            if (avatar.equals(""))
                LoadImageController.LoadCircle(getContext(), image, HandleValue.DefultNoIconUser);
            else LoadImageController.LoadCircle(getContext(), image, avatar);

        }catch (Exception e)
        {
            LoadImageController.LoadCircle(getContext(), image, HandleValue.DefultNoIconUser);
        }

        namev = name;
        ipv = ip;

        Name.setText(name);

        appBarLayout.setVisibility(View.VISIBLE);
        TabLayout.setVisibility(View.VISIBLE);

        // The four tabs get fixed positions 0 to 3; onTabSelected treats position 3 as the visits
        // tab.
        TabLayout.addTab(TabLayout.newTab().setText("اطلاعات"));
        TabLayout.addTab(TabLayout.newTab().setText("مشخصات"));
        TabLayout.addTab(TabLayout.newTab().setText("برچسب ها"));
        TabLayout.addTab(TabLayout.newTab().setText("بازدید ها"));

        TabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Tabs are laid out right to left only on API 17 and up, where setLayoutDirection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            TabLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        }

        // The adapter gets the tab count, which is 4 at this point.
        final TabUserAdapter adapter = new TabUserAdapter(getSupportFragmentManager(),TabLayout.getTabCount());
        ViewPager.setAdapter(adapter);
        // The pager updates the selected tab, and onTabSelected moves the pager to match, keeping
        // the two in sync both ways.
        ViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(TabLayout));
        TabLayout.setOnTabSelectedListener(this);
        // A limit of 4 keeps every page of the four-tab pager in memory once it has been created.
        ViewPager.setOffscreenPageLimit(4);
        ViewPager.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TabFont.changeTabsFont(this,TabLayout);

        // After 100 ms, the pager moves to page 1 and back to page 0. Each page change selects its
        // tab, so onTabSelected runs for a tab other than visits after the header has been laid
        // out, and the pager height is taken from it.
        new Handler().postDelayed(
                () -> {

                    ViewPager.setCurrentItem(1, true);
                    TabLayout.setScrollPosition(1, 0f, true);
                    ViewPager.setCurrentItem(0, true);
                    TabLayout.setScrollPosition(0, 0f, true);

                },
                100);



    }

    @Override
    public void ShowError() {

        // Replaces the loading indicator with the general error text.
        Loading.setVisibility(View.GONE);
        Error.setVisibility(View.VISIBLE);

    }

    @Override
    public void ShowErrorNetwork() {

        // Replaces the loading indicator with the network error text.
        Loading.setVisibility(View.GONE);
        NetworkError.setVisibility(View.VISIBLE);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        hideKeyboard();
        // Position 3 is the visits tab; every other tab only resizes the pager.
        if(tab.getPosition()==3)
        {
            ViewPager.setCurrentItem(tab.getPosition());

            // Only a 200 reply sets status, so an error or another code leaves it false and the
            // next selection of this tab requests again.
            if(!status) {
                JsonObject body = new JsonObject();

                // The body carries aid and auth from HandleValue; parsing its string form again
                // gives an equal JsonObject.
                body.addProperty("aid", HandleValue.aid);
                body.addProperty("auth", HandleValue.auth);
                JsonParser jp = new JsonParser();
                JsonObject body2 = (JsonObject) jp.parse(body.toString());

                RestAPI api = RetrofitFactory.createRequest(RestAPI.class);
                // retry(3) resubscribes after an error up to three times, so at most four requests
                // are made per selection.
                api.GetViewListUser(HandleValue.Visit_id,"application/json",body2).retry(3)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Response<UserInfoVisitListModel>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Response<UserInfoVisitListModel> userInfoVisitListModelResponse) {

                                if(userInfoVisitListModelResponse.code()==200) {

                                    // A false status in the body hides the visits page, and a true
                                    // one passes the model to Visit.Show and keeps it in visit.
                                    if (!userInfoVisitListModelResponse.body().getStatus())
                                    {
                                        status = true;
                                        Visit.Hide();
                                    }
                                    else {
                                        status = true;
                                        visit = userInfoVisitListModelResponse.body();
                                        Visit.Show(visit);
                                    }

                                }

                            }

                            // Failures after all retries are ignored, so the visits page stays as
                            // it was.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });




            }

        }
        else {
            ViewPager.setCurrentItem(tab.getPosition());
            // The pager height is worked out from the full display height.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The pager fills the display below the header, for example 1520 px under a 400 px
            // header on a 1080x1920 screen.
            layoutParams.height = height - header.getHeight();
            ViewPager.setLayoutParams(layoutParams);
         }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the HandleValueStatusBack flag when this screen is destroyed.
        HandleValue.HandleValueStatusBack = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        MainActivity.StateApp = false;
        AdminProfileActivity.Notif = false;

        if (is_pouse)
            MainActivity.RefreshList = true;
        // Set after the check, so the first pause never requests a refresh.
        is_pouse = true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing has focus, a fresh View stands in so there is still a view whose window
        // token can be passed.
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * position is an index into the tag list held by Tags.adapter.
     */
    @Override
    public void Remove(int position) {

        // Removes the tag at position from Tags.adapter and sends the result to the presenter.
        PresenterEvent.UpdateTags(Tags.adapter.delete(position));
    }

    @Override
    public void SetHeght(LinearLayout liner) {

    }

    @Override
    public void EditName(String name) {

    }
}
