/*
 * Displays one image through Glide and keeps two static flags, shared with other screens, in step
 * with its own visibility. Both flags are true while it is resumed and false once it pauses. Its
 * base context is wrapped by ViewPump before the activity attaches to it.
 */
package com.dorradex.chat.View;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.HandleValue;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the downloaded chat image HandleValue.ImageFile full screen; a tap closes it.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ImageView image = findViewById(R.id.image);
        // Glide loads asynchronously, so the view fills after onCreate returns, with whatever
        // HandleValue.ImageFile held when this line ran.
        Glide.with(this).load(HandleValue.ImageFile).into(image);
        image.setOnClickListener(v -> finish());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back here after onPause cleared
        // the flags sets them again.
        MainActivity.StateApp = true;
        AdminProfileActivity.Notif = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainActivity.StateApp = false;
        AdminProfileActivity.Notif = false;
    }
}
