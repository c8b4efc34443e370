package unnamed;

/** Builds the app's component on first use and keeps that one instance. */
public final class ComponentHolder {

    private final ComponentSupplier supplier;
    private Object component;

    public ComponentHolder(ComponentSupplier supplier) {
        this.supplier = supplier;
    }

    public synchronized Object getGeneratedComponent() {
        if (component == null) {
            component = supplier.get();
        }
        return component;
    }
}
