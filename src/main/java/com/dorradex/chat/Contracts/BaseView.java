/*
 * Gives presenters a Context from any view that extends it.
 */
package com.dorradex.chat.Contracts;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
