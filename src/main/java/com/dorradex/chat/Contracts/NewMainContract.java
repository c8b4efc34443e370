/*
 * Minimal contract: a view with Init and ChangeTab, and a presenter with Make.
 */
package com.dorradex.chat.Contracts;

public interface NewMainContract {
    interface View {
        void ChangeTab();
        void Init();
    }

    interface Presenter {
        void Make();
    }
}
