/*
 * Receives the [latitude, longitude] array from LocationFetcher, stores both values in the view
 * model as strings, and marks it loaded unless the pair is exactly (0, 0).
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.activity;

import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CoordinatesListener extends Lambda implements Function1 {
    final ProfessionalViewModel viewModel;

    @Override
    public Object invoke(Object coordinates) {
        // The cast fails for anything other than a double array.
        this.onCoordinates((double[]) coordinates);
        return Unit.INSTANCE;
    }

    public final void onCoordinates(double[] it) {
        // The array needs at least two elements; {40.4, -3.7} stores "40.4" and "-3.7".
        viewModel.setLatitude(String.valueOf(it[0]));
        viewModel.setLongitude(String.valueOf(it[1]));
        // (0, 0) means no location could be obtained
        viewModel.setLoaded(!Arrays.equals(it, new double[]{0.0D, 0.0D}));
    }

    CoordinatesListener(ProfessionalViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
