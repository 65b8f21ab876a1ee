/*
 * Holds the app's regular and bold typefaces in static fields, which loadTypefaces reads from
 * assets. The getters return null until that call has succeeded.
 */
package co.solvotia.usoundporsamsung.utility;

import android.content.Context;
import android.graphics.Typeface;

public final class FontManager {
    public final static FontManager INSTANCE = new FontManager();

    public static Typeface typeFaceRegular;
    public static Typeface typeFaceBold;

    private FontManager() {
    }

    public final Typeface getBoldTypeface() {
        return typeFaceBold;
    }

    public final void loadTypefaces(Context appContext) {
        // A failed load is caught and printed. If the regular font throws, the bold one is never
        // attempted, so both fields can remain null.
        try {
            typeFaceRegular = Typeface.createFromAsset(appContext.getAssets(),
                    "fonts/SamsungSharpSansRegular-Regular.ttf");

            typeFaceBold = Typeface.createFromAsset(appContext.getAssets(),
                    "fonts/SamsungSharpSans-Bold.ttf");
        }
        catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    public final Typeface getRegularTypeface() {
        return typeFaceRegular;
    }
}
