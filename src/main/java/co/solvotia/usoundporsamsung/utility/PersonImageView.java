/*
 * Compound LinearLayout that inflates an avatar image and a name label. The constructor inflates
 * the layout, looks up both child views and styles the label with a regular asset font and a size
 * taken from a dimension resource. setDisplayName then fills the label, optionally cut to 12
 * characters.
 */
package co.solvotia.usoundporsamsung.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.solvotia.usoundporsamsung.R;

public final class PersonImageView extends LinearLayout {
    private CircularImageUps imageView;
    private TextView nameView;

    public final CircularImageUps getImageView() { return this.imageView; }

    public final void setImageView(CircularImageUps imageView) { this.imageView = imageView; }

    private final void initViews(Context context) {
        inflate(context, R.layout.view_person_image_ups, this);
        this.imageView = findViewById(R.id.vpi_iv_pi_avatar);
        this.nameView = findViewById(R.id.vpi_tv_pi_name);
        // The font is read from assets for every new view instead of coming from FontManager.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/SamsungSharpSansRegular-Regular.ttf");
        nameView.setTypeface(typeface);

        float tinyPx = getResources().getDimension(R.dimen.tiny);
        // getDimension returns pixels, and dividing by density gives the dp value, which is then
        // applied as sp. For example, 24 px at density 2 becomes 12 sp, so the text still follows
        // the user's font scale.
        float textSizeSp = tinyPx / getResources().getDisplayMetrics().density;

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

    }

    /**
     * With truncate, names longer than 12 characters keep only their first 12, with no ellipsis: a
     * 15-character name shows 12. A null text throws here when truncate is true.
     */
    public final void setDisplayName(String text, boolean truncate) {
        if (truncate) {
            if (text.length() > 12) {
                if (this.nameView != null) {
                    TextView nameView = this.nameView;
                    if (nameView == null) {
                        return;
                    }
                    String truncated = text.substring(0, 12);
                    nameView.setText(truncated);
                }
            } else if (this.nameView != null) {
                TextView nameView = this.nameView;

                if (nameView == null) {
                    return;
                }
                nameView.setText(text);
            }
        } else if (this.nameView != null) {
            TextView nameView = this.nameView;

            if (nameView == null) {
                return;
            }
            nameView.setText(text);
        }

    }

    public PersonImageView(Context context) {
        super(context);
        initViews(context);
    }
}
