package unnamed;

import android.app.Application;

/** The app's component: DorradexApplication has no injected members, so it only holds the application. */
public final class ApplicationInjector {

    public final Application application;

    public ApplicationInjector(Application application) {
        this.application = application;
    }
}
