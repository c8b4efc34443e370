package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/** Observes the process lifecycle: started means the app is in the foreground. */
public final class ForegroundObserver implements DefaultLifecycleObserver {

    @Override
    public void onStart(LifecycleOwner owner) {
        AppForegroundState.isForeground.set(true);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        // The process-level stop comes after a short delay once the last activity stops, so a
        // rotation does not clear the flag.
        AppForegroundState.isForeground.set(false);
    }
}
