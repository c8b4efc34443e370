package com.dorradex.chat.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "please wait" dialog around a request.
 */
public class LoadingController {

    ProgressDialog dialog;

    public void showLoading(Context context) {
        // Not cancelable, so only DissmisLoading closes it, and only after showLoading.
        dialog = ProgressDialog.show(context, "", "کمی صبر کنید.", true, false);
    }

    public void DissmisLoading() {
        dialog.dismiss();
    }
}
