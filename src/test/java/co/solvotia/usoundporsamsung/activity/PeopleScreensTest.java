/*
 * Checks the people list, a person's test history, photo capture and gallery picking, profile
 * deletion and profile editing, all through MainActivity's fragments under Robolectric. Before
 * each test, one person is added to UpsStore with three test records: one for person id 2 and two
 * for the new person. The new person's id is kept in a field, so later checks can read the store
 * directly. Helpers start the activity, lay out a RecyclerView so its rows exist, and open the
 * first person's test list. Each UI step is followed by idling the main looper so that fragment
 * changes and posted work finish before the assertions, which read both the screen and a fresh
 * UpsStore.
 */
package co.solvotia.usoundporsamsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.model.Person;
import co.solvotia.usoundporsamsung.model.TestRecord;
import co.solvotia.usoundporsamsung.model.UpsStore;
import co.solvotia.usoundporsamsung.utility.CircularImageUps;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class PeopleScreensTest extends AppTestBase {
    /**
     * Holds the id that addPerson returned for the stored person. It is used to build that
     * person's test records and to look the person up after the UI has changed the record.
     */
    private int ana;

    @Before
    public void storePeopleAndTests() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        UpsStore store = new UpsStore(context);
        ana = store.addPerson(new Person("Ana", 34, "F", "ana@mail.com"), context);
        // Fourteen values of 80 make a severe record, while new int[14] gives fourteen zeros. The
        // severe record is stored before the all-zero one but carries the later date (01/02/2021
        // against 28/01/2021). The checks below therefore show that the history and the risk label
        // follow the test date, not the order of insertion.
        int[] severe = new int[14];
        Arrays.fill(severe, 80);
        // This record belongs to person id 2, which is the second row of the people list, as the
        // gallery step later confirms through getPerson(2).
        store.addTest(new TestRecord(2, new int[14], "31/12/2020 09:00:00 AM", new ArrayList<>(Arrays.asList(0.0, 0.0))), context);
        store.addTest(new TestRecord(ana, severe, "01/02/2021 10:00:00 AM", new ArrayList<>(Arrays.asList(0.0, 0.0))), context);
        store.addTest(new TestRecord(ana, new int[14], "28/01/2021 10:00:00 AM", new ArrayList<>(Arrays.asList(0.0, 0.0))), context);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // Without a measure and layout pass, the RecyclerView has created no child views, and
        // findViewByPosition returns null. Laying it out on a 1080 by 1920 area creates the first
        // rows, so callers can click or read them.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The stored person is row 0 of the people list, so clicking that row's patient area opens
     * that person's test list. Idling after each step lets the fragment change complete before the
     * next view lookup.
     */
    private static MainActivity openAnasTests() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_list_person);
        ShadowLooper.idleMainLooper();
        row(activity, R.id.flp_rv_list_person, 0).findViewById(R.id.ihp_cl_patient).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void peopleListShowsEachPersonWithTheRiskOfTheirLatestTest() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_list_person);
        ShadowLooper.idleMainLooper();
        // The list holds two rows: the stored person first, labelled high risk from the severe
        // latest test, and then the row named with sel_person_me.
        assertEquals("list_person", activity.getCurrentFragmentName());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.flp_rv_list_person)).getAdapter().getItemCount());
        View first = row(activity, R.id.flp_rv_list_person, 0);
        assertEquals("Ana", ((TextView) first.findViewById(R.id.ilp_tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.high_risk_label), ((TextView) first.findViewById(R.id.ilp_tv_risk_level)).getText().toString());
        View second = row(activity, R.id.flp_rv_list_person, 1);
        assertEquals(activity.getString(R.string.sel_person_me), ((TextView) second.findViewById(R.id.ilp_tv_name)).getText().toString());
        FloatingActionButton fab = activity.findViewById(R.id.amu_fab_new_test);
        assertEquals(View.VISIBLE, fab.getVisibility());

        first.findViewById(R.id.ihp_cl_patient).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("list_test", activity.getCurrentFragmentName());
        assertEquals("Ana", text(activity, R.id.flut_tv_name_value));
        // The person's tests have a white bar: its WEB action is blue there.
        android.text.Spanned web = (android.text.Spanned) ((TextView) activity.findViewById(R.id.action_landing)).getText();
        assertEquals(androidx.core.content.ContextCompat.getColor(activity, R.color.color_primary),
                web.getSpans(0, web.length(), android.text.style.ForegroundColorSpan.class)[0].getForegroundColor());
        // Back from the test list must return to the people list fragment.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("list_person", activity.getCurrentFragmentName());
    }

    @Test
    public void personsTestsOpenTheirResultsAndANewPhotoIsKeptAsTheirPicture() throws Exception {
        MainActivity activity = openAnasTests();
        // The gender and age line joins the female label, the age, and the age_years label, with "
        // / " after the gender. The history holds only this person's two tests, not the record of
        // person 2.
        assertEquals(activity.getString(R.string.female) + " / 34 " + activity.getString(R.string.age_years), text(activity, R.id.flut_tv_gender_age_value));
        assertEquals("ana@mail.com", text(activity, R.id.flut_tv_email_value));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.flut_rv_history_test)).getAdapter().getItemCount());
        View newest = row(activity, R.id.flut_rv_history_test, 0);
        assertEquals("01/02/2021", ((TextView) newest.findViewById(R.id.ilt_tv_test_date)).getText().toString());
        assertEquals(activity.getString(R.string.risk_level_high), ((TextView) newest.findViewById(R.id.ilt_tv_test_left_value)).getText().toString());

        newest.findViewById(R.id.ilt_cl_main).performClick();
        // Clicking a history row starts ResultsInfoActivity with the person id and with the whole
        // record as Gson JSON under currentTest. Parsing that extra back must give the clicked
        // record's timestamp.
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals("co.solvotia.usoundporsamsung.activity.ResultsInfoActivity", results.getComponent().getClassName());
        assertEquals(ana, results.getIntExtra("personId", -1));
        TestRecord sent = new Gson().fromJson(results.getStringExtra("currentTest"), TestRecord.class);
        assertEquals("01/02/2021 10:00:00 AM", sent.getTimeStamp());

        // The storage permission is granted and a camera activity is registered for IMAGE_CAPTURE,
        // so the capture intent resolves. In the chooser dialog, item 1 leads to the camera;
        // further down, item 0 leads to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent capture = new Intent("android.media.action.IMAGE_CAPTURE");
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, camera);
        activity.findViewById(R.id.flut_ib_take_photo).performClick();
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult taken = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", taken.intent.getAction());
        android.net.Uri output = taken.intent.getParcelableExtra("output");
        // The test acts as the camera: it writes a 40 by 30 JPEG into the output URI the app
        // supplied, then sets the EXIF Orientation tag on the matching file in the external
        // Pictures directory.
        java.io.OutputStream out = activity.getContentResolver().openOutputStream(output);
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(
                new java.io.File(activity.getExternalFilesDirs("Pictures")[0], output.getLastPathSegment()).getAbsolutePath());
        exif.setAttribute("Orientation", "6");
        exif.saveAttributes();
        shadowOf(activity).receiveResult(taken.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        CircularImageUps avatar = activity.findViewById(R.id.flut_iv_avatar);
        // The avatar bitmap comes back 30 wide and 40 tall, the reverse of the 40 by 30 image that
        // was written, so the orientation tag is applied when the photo is loaded. The stored
        // picture path is that same file in the external Pictures directory.
        assertEquals(30, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        assertEquals(40, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
        String photo = new java.io.File(activity.getExternalFilesDirs("Pictures")[0], output.getLastPathSegment()).getAbsolutePath();
        assertEquals(photo, new UpsStore(activity).getPerson(ana).getUriPicture());

        // The gallery photo goes to the second person on the list.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        row(activity, R.id.flp_rv_list_person, 1).findViewById(R.id.ihp_cl_patient).performClick();
        ShadowLooper.idleMainLooper();
        // A 20 by 10 JPEG is written to the cache directory and returned as the data URI of the
        // gallery result.
        java.io.File picked = new java.io.File(activity.getCacheDir(), "picked.jpg");
        out = new java.io.FileOutputStream(picked);
        android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        activity.findViewById(R.id.flut_ib_take_photo).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // The picked photo ends up as the only file in the app's private images directory, and
        // that file's path becomes person 2's picture.
        assertEquals(1, activity.getDir("images", 0).listFiles().length);
        assertEquals(activity.getDir("images", 0).listFiles()[0].getAbsolutePath(), new UpsStore(activity).getPerson(2).getUriPicture());

        // Reopened, each person's tests and the people list show the new photos.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Each avatar is checked again after reopening from the store, both in the list row and on
        // each person's test list. This shows that both pictures were saved, not just displayed.
        assertTrue(showsPhoto(row(activity, R.id.flp_rv_list_person, 1).findViewById(R.id.itemrv_icon_person)));
        row(activity, R.id.flp_rv_list_person, 0).findViewById(R.id.ihp_cl_patient).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(showsPhoto(activity.findViewById(R.id.flut_iv_avatar)));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        row(activity, R.id.flp_rv_list_person, 1).findViewById(R.id.ihp_cl_patient).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(showsPhoto(activity.findViewById(R.id.flut_iv_avatar)));
    }

    // The stored photo is read off the main thread: whether the avatar comes to show a picture, not a placeholder avatar.
    private static boolean showsPhoto(View avatar) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds in all), idling the main looper
        // each time so that a result posted back from a background load is delivered. A drawable
        // whose creating resource id is -1 did not come from a resource, which rules out the
        // placeholder.
        for (int i = 0; i < 100 && ((CircularImageUps) avatar).getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ((CircularImageUps) avatar).getDrawable() instanceof BitmapDrawable && shadowOf(((CircularImageUps) avatar).getDrawable()).getCreatedFromResId() == -1;
    }

    @Test
    public void backFromTheTestOptionShowsTheToolbarWhoseHistorialOpensThePeopleList() {
        MainActivity activity = start();
        // Opening the test option hides the toolbar. Back must restore the test_or_contact
        // fragment with the toolbar visible, and the toolbar's list_person action must keep it
        // visible.
        activity.findViewById(R.id.ftoq_b_test).performClick();
        ShadowLooper.idleMainLooper();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.aom_inc_toolbar);
        assertFalse(toolbar.isShown());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("test_or_contact", activity.getCurrentFragmentName());
        assertTrue(toolbar.isShown());
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_list_person, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("list_person", activity.getCurrentFragmentName());
        assertTrue(toolbar.isShown());
    }

    @Test
    public void deleteAsksFirstThenRemovesThePersonAndTheirTests() {
        MainActivity activity = openAnasTests();
        ((Button) activity.findViewById(R.id.flut_b_delete_profile)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog, so the person must still be stored.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(new UpsStore(activity).getPerson(ana));

        ((Button) activity.findViewById(R.id.flut_b_delete_profile)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the person and all of that person's test records, then returns to a
        // people list that has one row left.
        ShadowLooper.idleMainLooper();
        UpsStore store = new UpsStore(activity);
        assertNull(store.getPerson(ana));
        assertTrue(store.getTestsForPerson(ana).isEmpty());
        assertEquals("list_person", activity.getCurrentFragmentName());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.flp_rv_list_person)).getAdapter().getItemCount());
    }

    @Test
    public void editProfileChecksTheFieldsSavesTheChangesAndGoesBack() {
        MainActivity activity = openAnasTests();
        activity.findViewById(R.id.flut_ib_edit_data).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("edit_data_profile", activity.getCurrentFragmentName());
        TextView name = activity.findViewById(R.id.fedp_actv_name);
        TextView email = activity.findViewById(R.id.fedp_actv_email);
        Button save = activity.findViewById(R.id.fedp_b_save);
        assertEquals("Ana", name.getText().toString());
        // Save is disabled while the fields still hold the stored values.
        assertFalse(save.isEnabled());

        email.setText("ana@mail");
        // The text ana@mail is rejected as soon as it is set, with error_invalid_data shown on the
        // field.
        assertEquals(activity.getString(R.string.error_invalid_data), email.getError().toString());
        assertFalse(save.isEnabled());
        // Save stays off while the name or the email is wrong, whatever else is changed.
        name.setText("Ana María");
        assertFalse(save.isEnabled());
        name.setText("");
        email.setText("ana.maria@mail.info");
        assertFalse(save.isEnabled());
        ((android.widget.RadioButton) activity.findViewById(R.id.fedp_rb_male)).setChecked(true);
        assertFalse(save.isEnabled());
        View age = activity.findViewById(R.id.fedp_number_picker);
        // A DPAD_DOWN key on the number picker steps the age from 34 to 35, as the saved value
        // below shows. Idling one second and calling computeScroll lets the picker's scroll
        // finish, so the value change is reported.
        age.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        age.computeScroll();
        assertFalse(save.isEnabled());
        ((android.widget.RadioButton) activity.findViewById(R.id.fedp_rb_female)).setChecked(true);
        name.setText("Ana María");
        // Once the name is non-empty again and the email is valid, Save turns on. The saved record
        // then holds the new name, the new email and age 35, and the view goes back to the test
        // list.
        assertTrue(save.isEnabled());
        save.performClick();
        ShadowLooper.idleMainLooper();

        Person saved = new UpsStore(activity).getPerson(ana);
        assertEquals("Ana María", saved.getName());
        assertEquals("ana.maria@mail.info", saved.getEmail());
        assertEquals(35, saved.getAge());
        assertEquals("list_test", activity.getCurrentFragmentName());
        assertEquals("Ana María", text(activity, R.id.flut_tv_name_value));

        activity.findViewById(R.id.flut_ib_edit_data).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.fedp_actv_name)).setText("Otra");
        activity.findViewById(R.id.fedp_b_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("list_test", activity.getCurrentFragmentName());
        assertEquals("Ana María", new UpsStore(activity).getPerson(ana).getName());
    }
}
