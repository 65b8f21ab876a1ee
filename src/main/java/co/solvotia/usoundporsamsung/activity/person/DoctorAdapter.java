/*
 * Shows DoctorDistance entries in a RecyclerView. Each row, inflated from item_list_doctor, gets
 * the doctor's name, speciality, formatted address, place name and formatted distance. Its
 * more-info button opens DoctorDetailsDialog for that entry. The two typefaces are loaded once per
 * adapter and read by every holder through the inner class. The list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package co.solvotia.usoundporsamsung.activity.person;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.doctor.DoctorDistance;
import co.solvotia.usoundporsamsung.dialog.DoctorDetailsDialog;

import java.util.List;

public final class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.DoctorHolder> {

  private final List<DoctorDistance> doctors;
  private final Typeface regularTypeface;
  private final Typeface boldTypeface;
  private final Context context;

  public DoctorAdapter(List<DoctorDistance> doctors, Context context) {
    this.doctors = doctors;
    this.context = context;

    // Reads the font files once here instead of per row; a missing asset makes construction throw.
    regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-regular.ttf");
    boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
  }

  @Override
  public DoctorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
    // passed so the XML layout params apply.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_doctor, parent, false);
    // The holder keeps the parent's context, and that context is what the details dialog is shown
    // with.
    Context context = parent.getContext();
    return new DoctorHolder(v, context);
  }

  @Override
  public void onBindViewHolder(DoctorHolder holder, int position) {
    holder.bindDoctor(this.doctors.get(position));
  }

  @Override
  public int getItemCount() {
    return this.doctors.size();
  }

  public final class DoctorHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private TextView nameView;
    private TextView specialityView;
    private TextView addressView;
    private TextView placeAddressView;
    private TextView distanceView;
    private Button moreInfoButton;


    public DoctorHolder(View itemView, Context context) {
      super(itemView);
      this.context = context;

      this.nameView = itemView.findViewById(R.id.fnd_tv_name_dr);
      this.specialityView = itemView.findViewById(R.id.fnd_tv_speciality_dr);
      this.addressView = itemView.findViewById(R.id.fnd_tv_address_dr);
      this.placeAddressView = itemView.findViewById(R.id.fnd_tv_nameplace_dr);
      this.distanceView = itemView.findViewById(R.id.fnd_tv_distance_dr);
      this.moreInfoButton = itemView.findViewById(R.id.fnd_b_moreinfo_dr);

      // The name and the button get the bold face, and the other texts get the regular one. This
      // is set once per holder because recycled rows keep their typefaces.
      this.nameView.setTypeface(boldTypeface);
      this.specialityView.setTypeface(regularTypeface);
      this.addressView.setTypeface(regularTypeface);
      this.placeAddressView.setTypeface(regularTypeface);
      this.distanceView.setTypeface(regularTypeface);
      this.moreInfoButton.setTypeface(boldTypeface);
    }

    public final Context getContext() {
      return this.context;
    }

    /**
     * Runs on every bind, and the click listener is replaced each time, so a recycled row opens
     * the dialog for its current doctor. Requires getDoctor() and its getAddress() to be non-null.
     */
    public final void bindDoctor(final DoctorDistance doctorSelected) {
      this.nameView.setText(doctorSelected.getDoctor().getFullName());
      this.specialityView.setText(doctorSelected.getDoctor().getSpeciality());
      this.addressView.setText(doctorSelected.getDoctor().getAddress().formatAddress());
      this.placeAddressView.setText(doctorSelected.getDoctor().getAddress().getName());
      this.distanceView.setText(doctorSelected.formatDistance());

      this.moreInfoButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public final void onClick(View it) {
          DoctorDetailsDialog.INSTANCE.show(doctorSelected, DoctorAdapter.DoctorHolder.this.getContext());
        }
      });
    }
  }
}
