/*
 * Contract for filling a ProfessionalViewModel with its data dependencies.
 */
package co.solvotia.usoundporsamsung.injection.presenter;

import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;

public interface Injector {

    void inject(ProfessionalViewModel presenter);

}
