/*
 * Prepares the application process: onCreate first builds the Hilt component through
 * componentManager and runs the framework's onCreate, then attaches one ForegroundObserver to the
 * process lifecycle, with a static flag in AppForegroundState keeping it to a single registration
 * per process.
 */
package com.dorradex.chat;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.ApplicationInjector;
import unnamed.AppForegroundState;
import unnamed.ForegroundObserver;

public final class DorradexApplication extends Application implements GeneratedComponentManager<Object> {

    public final ApplicationComponentManager componentManager;
    /**
     * Guards inject so the component is requested only on its first call, while super.onCreate
     * still runs on every call.
     */
    public boolean initialized = false;

    public DorradexApplication() {
        componentManager = new ApplicationComponentManager(ApplicationInjector::new);
    }

    @Override
    public final void onCreate() {
        // Runs before the observer setup because inject is also what calls super.onCreate.
        inject();
        // The foreground observer is registered only once per process
        if (AppForegroundState.observerRegistered) {
            return;
        }
        AppForegroundState.observerRegistered = true;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ForegroundObserver());
    }

    public final void inject() {
        if (!initialized) {
            initialized = true;
            generatedComponent();
        }
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }
}
