/*
 * Assigns a DataComponent to a view model's repo field, replacing any earlier value without a null
 * check.
 */
package co.solvotia.usoundporsamsung.contact.viewmodel;

import co.solvotia.usoundporsamsung.data.DataComponent;

public final class ProfessionalViewModelBinder {
    public static void bindRepository(ProfessionalViewModel professionalViewModel, DataComponent dataComponent) {
        professionalViewModel.repo = dataComponent;
    }
}
