package unnamed;

/** An application that holds the app's generated component. */
public interface ComponentProvider {
    Object getGeneratedComponent();
}
