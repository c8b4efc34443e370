package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** Whether the app's process is in the foreground, kept by ForegroundObserver. */
public final class AppForegroundState {
    /**
     * Atomic, so a read from any thread sees the latest write.
     */
    public static final AtomicBoolean isForeground = new AtomicBoolean(false);
    public static boolean observerRegistered = false;
}
