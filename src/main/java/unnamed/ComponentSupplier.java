package unnamed;

import android.app.Application;

/** Builds the app's component for the given application. */
public final class ComponentSupplier {

    private final Application application;

    public ComponentSupplier(int id, Application application) {
        this.application = application;
    }

    public Object get() {
        return new ApplicationInjector(application);
    }
}
