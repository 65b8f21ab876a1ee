/*
 * Dagger factory that hands out the single DataComponent given at construction; get returns that
 * same instance on every call after a null check.
 */
package co.solvotia.usoundporsamsung.data;

public final class DataComponentFactory implements dagger.internal.Factory<DataComponent> {

    private final DataComponent module;

    public DataComponentFactory(DataComponent module) {
        this.module = module;
    }

    public static DataComponentFactory create(DataComponent module) {
        return new DataComponentFactory(module);
    }

    public static DataComponent provideComponent(DataComponent module) {
        module.getSelf();
        // Rejects a null module with a NullPointerException carrying this message.
        dagger.internal.Preconditions.checkNotNull(module, "Cannot return null from a non-@Nullable @Provides method");
        return module;
    }

    @Override
    public DataComponent get() {
        return provideComponent(module);
    }
}
