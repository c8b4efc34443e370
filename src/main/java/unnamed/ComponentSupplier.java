package unnamed;

import android.app.Application;

/** Builds the app's component; it needs neither the id nor the application DorradexApplication passes. */
public final class ComponentSupplier {

    public ComponentSupplier(int id, Application application) {
    }

    public Object get() {
        return new ApplicationInjector();
    }
}
