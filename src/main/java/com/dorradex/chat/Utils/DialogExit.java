/*
 * Exposes a static ShowDialog(Context) entry point whose body runs no statements.
 */
package com.dorradex.chat.Utils;

import android.content.Context;

public class DialogExit {


    public static void ShowDialog(Context context) {
    }
}
