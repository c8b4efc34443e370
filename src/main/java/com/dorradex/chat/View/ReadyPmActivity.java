/*
 * Lists ready-made messages. InitView shows the cached HandleValue.catchReadyPm at once, or a
 * spinner when no cache exists. ShowData rebuilds the adapter and refreshes the cache, while
 * NoItem and Error each show one of two placeholder views. Copy stores the chosen text in
 * HandleValue.Text_Copy and closes the screen. Lifecycle methods switch shared flags on
 * ChatActivity, MainActivity and AdminProfileActivity.
 */
package com.dorradex.chat.View;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ReadyPmAdapter;
import com.dorradex.chat.Contracts.ReadyPmContract;
import com.dorradex.chat.NetworkModel.ReadyPm.ListMessage;
import com.dorradex.chat.Presenter.ReadyPmPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.HandleValue;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class ReadyPmActivity extends AppCompatActivity implements ReadyPmContract.View {
    ReadyPmContract.Presenter PresenterEvent;
    Toolbar toolbar;
    RecyclerView data;
    ProgressBar loading;
    TextView no_net;
    TextView null_row;
    Context context;
    ReadyPmAdapter ReadyPmAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_pm);
        // Shared flags are reset before the presenter is created. StateApp starts true so that the
        // first onPause can tell it follows this onCreate.
        ChatActivity.NotChange = false;
        MainActivity.StateApp = true;
        ChatActivity.startrunloadpm = false;
        context = this;
        PresenterEvent = new ReadyPmPresenter(this);
    }

    @Override
    public void InitView() {
        toolbar = findViewById(R.id.toolbar);
        data = findViewById(R.id.data);
        loading = findViewById(R.id.loading);
        no_net = findViewById(R.id.error);
        null_row = findViewById(R.id.no_item);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no cache, the list stays hidden behind the spinner until ShowData or a placeholder
        // callback runs.
        if (HandleValue.catchReadyPm == null) {
            loading.setVisibility(View.VISIBLE);

        } else {
            loading.setVisibility(View.GONE);
            ReadyPmAdapter = new ReadyPmAdapter(ReadyPmActivity.this, HandleValue.catchReadyPm);
            data.setLayoutManager(new LinearLayoutManager(ReadyPmActivity.this));
            data.setAdapter(ReadyPmAdapter);
            data.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void ShowData(List<ListMessage> item) {
        ReadyPmAdapter = new ReadyPmAdapter(ReadyPmActivity.this, item);
        data.setLayoutManager(new LinearLayoutManager(ReadyPmActivity.this));
        data.setAdapter(ReadyPmAdapter);
        data.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        no_net.setVisibility(View.GONE);
        null_row.setVisibility(View.GONE);
        // Cached so that the next opening shows the list without waiting.
        HandleValue.catchReadyPm = item;
    }

    @Override
    public void NoItem() {
        data.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        no_net.setVisibility(View.GONE);
        null_row.setVisibility(View.VISIBLE);
    }

    @Override
    public void Error() {
        data.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        no_net.setVisibility(View.VISIBLE);
        null_row.setVisibility(View.GONE);

    }

    @Override
    public void Copy(View v, String item) {
        HandleValue.Text_Copy = item;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdminProfileActivity.Notif = true;
        // StateApp is false here only after this screen has already been paused once, and then a
        // chat reload is requested.
        if (!MainActivity.StateApp) {
            ChatActivity.startrunloadpm = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdminProfileActivity.Notif = false;
        // Trace: onCreate sets StateApp true, so the first pause clears StateApp and
        // startrunloadpm. Every later resume and pause then finds StateApp false and sets
        // startrunloadpm true.
        if (MainActivity.StateApp) {
            MainActivity.StateApp = false;
            ChatActivity.startrunloadpm = false;
        } else {
            ChatActivity.startrunloadpm = true;
        }
    }
}
