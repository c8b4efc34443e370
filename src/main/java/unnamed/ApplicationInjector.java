package unnamed;

/** The app's component: DorradexApplication has no injected members, so it holds nothing. */
public final class ApplicationInjector {
}
