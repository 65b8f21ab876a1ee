/*
 * Lists Professional records in a RecyclerView. Each row shows the full name, specialty, a country
 * flag and a circular avatar. Avatars come from a photo map keyed by file name that the caller
 * supplies and can fill later through getPhotos. Each bind uses whatever bitmap is present at that
 * moment, possibly null, together with the gender. Typefaces are loaded once per adapter and read
 * by the inner holder.
 */
package co.solvotia.usoundporsamsung.activity.person;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.data.professional.Professional;
import co.solvotia.usoundporsamsung.doctor.Address;
import co.solvotia.usoundporsamsung.utility.CircularImageUps;

import java.util.HashMap;
import java.util.List;

public final class ProfessionalAdapter extends RecyclerView.Adapter<ProfessionalAdapter.ProfessionalHolder> {

  private final List<Professional> professionals;
  /**
   * Keyed by Professional.getFileName(). Photos added later appear only when their rows are bound
   * again.
   */
  private final HashMap<String, Bitmap> photos;
  private final Typeface regularTypeface;
  private final Typeface boldTypeface;
  private final Context context;

  public ProfessionalAdapter(List<Professional> professionals, HashMap<String, Bitmap> photos, Context context) {
    this.professionals = professionals;
    this.photos = photos;
    this.context = context;

    regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-regular.ttf");
    boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/SamsungSharpSans-Bold.ttf");
  }

  /**
   * Returns the adapter's own map, so a caller can add photos there and then notify the adapter to
   * rebind.
   */
  public final HashMap<String, Bitmap> getPhotos() {
    return photos;
  }

  @Override
  public ProfessionalAdapter.ProfessionalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_professional, parent, false);
    Context context = parent.getContext();
    return new ProfessionalHolder(v, context);
  }

  @Override
  public void onBindViewHolder(ProfessionalAdapter.ProfessionalHolder holder, int position) {
    holder.bindProfessional(this.professionals.get(position));
  }

  @Override
  public int getItemCount() {
    return this.professionals.size();
  }

  public final class ProfessionalHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView specialityView;
    private CircularImageUps photoView;
    private ImageView flagView;

    public ProfessionalHolder(View itemView, Context context) {
      super(itemView);

      this.nameView = itemView.findViewById(R.id.ipr_tv_lastname_name);
      this.specialityView = itemView.findViewById(R.id.ipr_tv_speciality);
      this.photoView = itemView.findViewById(R.id.fdp_iv_photo);
      this.flagView = itemView.findViewById(R.id.ipr_iv_flag);

      // Only the two text views get custom faces; photo and flag are images.
      this.nameView.setTypeface(boldTypeface);
      this.specialityView.setTypeface(regularTypeface);

    }

    /**
     * Dispatches on String.hashCode and then confirms the exact name with equals, so matching is
     * case-sensitive; for example "chile" falls to the default. Null, unknown names and
     * "Argentina" all return ic_flag_arg.
     */
    private int flagResource(String country) {

      int flag = R.drawable.ic_flag_arg;
      if (country != null) {
        switch (country.hashCode()) {
          case -1993568043:
            if (country.equals("Mexico")) {
              flag = R.drawable.ic_flag_mex;
            }
            break;
          case -564327172:
            if (country.equals("Colombia")) {
              flag = R.drawable.ic_flag_col;
            }
            break;
          case -488250169:
            country.equals("Argentina");
            break;
          case 65078525:
            if (country.equals("Chile")) {
              flag = R.drawable.ic_flag_chi;
            }
            break;
          case 1235905958:
            if (country.equals("Paraguay")) {
              flag = R.drawable.ic_flag_par;
            }
            break;
          case 1503360766:
            if (country.equals("Uruguay")) {
              flag = R.drawable.ic_flag_uru;
            }
            break;
          case 1726521636:
            if (country.equals("Bolivia")) {
              flag = R.drawable.ic_flag_bol;
            }
            break;
        }
      }
      return flag;
    }

    public final void bindProfessional(Professional professional) {
      TextView tvName = this.nameView;
      // A null first or last name shows up as the text "null" through string concatenation.
      tvName.setText(professional.getFirstName() + " " + professional.getLastName());

      TextView tvSpeciality = this.specialityView;
      tvSpeciality.setText(professional.getSpecialty());


      ImageView imgflag = this.flagView;
      // The null check lets rows bind when the layout has no view with the flag id.
      if (imgflag != null) {
        Address address = professional.getAddress();
        // A missing address is treated like an unknown country and gets the default flag.
        int flagId = flagResource(address != null ? address.getCountry() : null);
        imgflag.setImageResource(flagId);
      }

      CircularImageUps photo = this.photoView;

      // A null file name or a photo not yet in the map gives a null bitmap, which is passed on as
      // is. A null gender is sent as "".
      Bitmap bitmap = ProfessionalAdapter.this.getPhotos().get(professional.getFileName());
      String gender = professional.getGender();
      photo.setAvatar(bitmap, gender != null ? gender : "");
    }
  }
}
