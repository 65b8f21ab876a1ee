/*
 * Builds the data component and passes it into each ProfessionalViewModel handed to inject. create
 * makes a fresh DataComponent through the Builder, and a DoubleCheck provider caches it. Every
 * view model injected by one PresenterInjector therefore receives the same instance.
 */
package co.solvotia.usoundporsamsung.injection.presenter;

import co.solvotia.usoundporsamsung.data.DataComponent;
import co.solvotia.usoundporsamsung.data.DataComponentFactory;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModelBinder;

public final class PresenterInjector implements Injector {
    private javax.inject.Provider<DataComponent> provider;

    private void initProvider(DataComponent dataComponentModule) {
        // DoubleCheck computes the factory's result once and reuses it, with thread-safe
        // initialization.
        this.provider = dagger.internal.DoubleCheck.provider(DataComponentFactory.create(dataComponentModule));
    }

    private PresenterInjector(DataComponent dataComponentModule) {
        initProvider(dataComponentModule);
    }

    private ProfessionalViewModel injectMembers(ProfessionalViewModel instance) {
        ProfessionalViewModelBinder.bindRepository(instance, provider.get());
        return instance;
    }

    public static Injector create() {
        return new Builder().build();
    }


    @Override
    public void inject(ProfessionalViewModel presenter) {
        injectMembers(presenter);
    }

    public static final class Builder {
        private DataComponent dataComponentModule;

        private Builder() {
        }

        public Injector build() {
            // No module is set on the builder on the create path, so a new DataComponent is made
            // here.
            if (dataComponentModule == null) {
                dataComponentModule = new DataComponent();
            }
            return new PresenterInjector(dataComponentModule);
        }
    }
}
