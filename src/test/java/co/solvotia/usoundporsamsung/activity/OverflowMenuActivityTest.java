/*
 * Drives MainActivity's overflow menu under Robolectric and checks what each OverflowMenuActivity
 * screen shows and launches. A helper clicks a menu item, captures the intent MainActivity
 * started, and builds the target activity from that intent, so each screen is created exactly as
 * the menu asks. The first test clicks buttons on the info, about, share and web screens and reads
 * back the data or extras of each started intent. The second test puts a showcase overlay on the
 * main window, dismisses it with a tap, and then counts app opens through the shared preferences.
 */
package co.solvotia.usoundporsamsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.dialog.AppOpenCounter;
import co.solvotia.usoundporsamsung.manager.ShowcaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class OverflowMenuActivityTest extends AppTestBase {

    /**
     * Every menu check goes through here, so the assertion fails at once if a menu item starts
     * some other activity. Idling the main looper after setup runs work the new screen posted
     * while starting, so its views are filled before the caller reads them.
     */
    private static OverflowMenuActivity open(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OverflowMenuActivity.class.getName(), intent.getComponent().getClassName());
        OverflowMenuActivity activity = Robolectric.buildActivity(OverflowMenuActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(OverflowMenuActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensInfoAboutShareAndTheWebLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OverflowMenuActivity info = open(main, R.id.action_info);
        assertEquals(main.getString(R.string.info_h1), text(info, R.id.fio_tv_h1));

        OverflowMenuActivity about = open(main, R.id.action_about);
        // The version line is the about_version label, one space, and 1.0. Each click below is
        // read back through getNextStartedActivity, which returns the most recent started intent
        // and removes it, so every read sees only the latest click.
        assertEquals(main.getString(R.string.about_version) + " 1.0", text(about, R.id.fau_tv_version));
        about.findViewById(R.id.fau_b_landing).performClick();
        assertEquals(main.getString(R.string.about_usound_x_samsung_url), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.fau_tv_tyc).performClick();
        assertEquals(main.getString(R.string.introslide1_tyc_link), shadowOf(about).getNextStartedActivity().getDataString());

        OverflowMenuActivity share = open(main, R.id.action_share);
        share.findViewById(R.id.fsh_ib_whatsapp).performClick();
        // With no matching package installed, the click only shows a toast. Installing a package
        // named com.whatsapp in the shadow package manager makes the second click start an intent
        // aimed at that package, carrying the share message and the link joined by one space.
        assertEquals(main.getString(R.string.share_wsp_not_installed), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.fsh_ib_whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(main.getString(R.string.share_msg) + " " + main.getString(R.string.share_lnk), sent.getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.fsh_ib_twitter).performClick();
        assertTrue(shadowOf(share).getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        share.findViewById(R.id.fsh_ib_facebook).performClick();
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + main.getString(R.string.share_lnk), shadowOf(share).getNextStartedActivity().getDataString());

        OverflowMenuActivity web = open(main, R.id.action_landing);
        // The web item needs no click: building the screen has already started the intent for the
        // web address and finished the activity.
        assertEquals(main.getString(R.string.share_usoundweb_url), shadowOf(web).getNextStartedActivity().getDataString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void showcaseDimsTheScreenUntilTouchedAndTheOpenCounterWraps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The decor's child count before showing is the baseline. showAll must add exactly one
        // overlay view at that index, and a full down and up tap on it must remove that view
        // again.
        int children = decor.getChildCount();
        View landing = main.findViewById(R.id.action_landing);
        ShowcaseManager.INSTANCE.addTarget(landing, "ROUND-BOTTOM", "La web", "Conocé más de uSound", main);
        ShowcaseManager.INSTANCE.showAll(main);
        assertEquals(children + 1, decor.getChildCount());
        View overlay = decor.getChildAt(children);
        assertEquals("La web", ((TextView) ((ViewGroup) ((ViewGroup) overlay).getChildAt(0)).getChildAt(0)).getText().toString());
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(children, decor.getChildCount());

        for (int i = 0; i < 3; i++) {
            AppOpenCounter.INSTANCE.recordAppOpen(main);
        }
        // Three recorded opens leave app_opened_count at 3, while app_opened_count_popup has only
        // reached 1.
        assertEquals(3, BasePrefs.getInt(main, "app_opened_count", 0));
        assertEquals(1, BasePrefs.getInt(main, "app_opened_count_popup", 0));
    }
}
