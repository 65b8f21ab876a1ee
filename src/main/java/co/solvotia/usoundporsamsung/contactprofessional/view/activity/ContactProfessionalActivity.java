/*
 * Screen that, when created, starts a one-shot location lookup and a fetch of professionals, and
 * feeds both into a ProfessionalViewModel. Coordinates arrive through CoordinatesListener.
 * ProfessionalRepository.fetchProfessionals gets three callbacks: one resets the view model,
 * ImagePreloader starts photo requests, and the last filters, loads photos and sets completion.
 * Permission results are forwarded to PermissionManager, which lets the location binding go on.
 */
package co.solvotia.usoundporsamsung.contactprofessional.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;
import co.solvotia.usoundporsamsung.contactprofessional.utility.LocationFetcher;
import co.solvotia.usoundporsamsung.contactprofessional.utility.ProfessionalRepository;
import co.solvotia.usoundporsamsung.manager.PermissionManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ContactProfessionalActivity extends AppCompatActivity {
    /**
     * Lazy, so ViewModelProvider runs only on the first getViewModel call, after the activity
     * exists.
     */
    private final Lazy<ProfessionalViewModel> viewModel$delegate = LazyKt.lazy(new Function0<ProfessionalViewModel>() {
        @Override
        public final ProfessionalViewModel invoke() {
            return new ViewModelProvider(ContactProfessionalActivity.this).get(ProfessionalViewModel.class);
        }
    });

    private final ProfessionalViewModel getViewModel() {
        return this.viewModel$delegate.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_professional);
        // ViewModelProvider returns one instance per owner and class, so this local and
        // getViewModel() are the same view model.
        ProfessionalViewModel viewModel = new ViewModelProvider(this).get(ProfessionalViewModel.class);
        (new LocationFetcher()).start(this, new CoordinatesListener(viewModel));
        this.getViewModel().setOutputDir(this);
        ProfessionalRepository.INSTANCE.fetchProfessionals(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                refresh();
                return Unit.INSTANCE;
            }

            public final void refresh() {
                // Resets the view model's state.
                ContactProfessionalActivity.this.getViewModel().reset();
            }
        }, new ImagePreloader(this), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                reload();
                return Unit.INSTANCE;
            }

            public final void reload() {
                // A static accessor is used here because getViewModel is private.
                ProfessionalViewModel viewModel = viewModelOf(ContactProfessionalActivity.this);
                viewModel.filterProfessionals();
                viewModel.loadPhotos();
                // Marks the list as complete once filtering and photo loading have been started.
                viewModel.setComplete(true);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded only after the framework handler runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager runs LocationFetcher's pending callback, which binds the location service.
        PermissionManager.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Lets same-package helpers such as ImagePreloader and ImageLoadListener reach the private
     * view model.
     */
    public static final ProfessionalViewModel viewModelOf(ContactProfessionalActivity $this) {
        return $this.getViewModel();
    }
}
