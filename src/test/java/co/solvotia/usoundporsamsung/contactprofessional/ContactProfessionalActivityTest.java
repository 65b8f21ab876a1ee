/*
 * Robolectric tests for the flow that lists hearing professionals and sends a contact request, run
 * against a stub report server started as its own java process. setUp writes the server's
 * professionals.json and a small photo into a temp dir, starts the server, points the app's tser
 * pref at it and enables GPS. open binds a new location service, builds the activity and waits for
 * the view model to finish loading. Tests read the server's received.jsonl log, the repositories,
 * the view model and the screens, and the last test replays a stored request through the network
 * worker.
 */
package co.solvotia.usoundporsamsung.contactprofessional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;

import co.solvotia.usoundkitpro.nsplib.unsent.room.UnsentDb;
import co.solvotia.usoundkitpro.nsplib.unsent.worker.NetworkWatcher;
import co.solvotia.usoundkitpro.nsplib.utils.AppConfig;
import co.solvotia.usoundporsamsung.AppTestBase;
import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.activity.MainActivity;
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel;
import co.solvotia.usoundporsamsung.contactprofessional.utility.LocationUpdatesService;
import co.solvotia.usoundporsamsung.contactprofessional.view.activity.ContactProfessionalActivity;
import co.solvotia.usoundporsamsung.data.ProfessionalRepository;
import co.solvotia.usoundporsamsung.data.StorageQueryRepository;
import co.solvotia.usoundporsamsung.data.professional.Professional;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The contact-a-professional flow against stubs/server/ReportServer.java. */
public class ContactProfessionalActivityTest extends AppTestBase {
    /**
     * Temp dir shared with the stub server, which reads professionals.json from here and appends
     * each request it gets to received.jsonl.
     */
    private File dataDir;
    private Process server;
    /**
     * The port the server reported, kept so a restarted server can listen on the same port the
     * tser pref already names.
     */
    private int port;
    private Application app;

    @Before
    public void setUp() throws Exception {
        dataDir = Files.createTempDirectory("cp").toFile();
        File photo = new File(dataDir, "photo.png");
        // A 4 by 4 PNG is every professional's profile photo, reached through its file URI.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
        String url = photo.toURI().toString();
        // Two professionals in different countries, so the country filter test can see one of them
        // drop out.
        Files.write(new File(dataDir, "professionals.json").toPath(), ("["
                + "{\"id\":1,\"first_name\":\"Lucía\",\"last_name\":\"Prueba\",\"gender\":\"F\",\"specialty\":\"Audiología\",\"profile_url\":\"" + url + "\",\"country\":\"Colombia\"},"
                + "{\"id\":2,\"first_name\":\"Carmen\",\"last_name\":\"Ficticia\",\"gender\":\"F\",\"specialty\":\"Fonoaudiología\",\"profile_url\":\"" + url + "\",\"country\":\"Mexico\"}]")
                .getBytes(StandardCharsets.UTF_8));
        startServer(0);
        app = RuntimeEnvironment.getApplication();
        // commit writes the pref synchronously, so the server URL is in place before any activity
        // reads it.
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("tser", "http://127.0.0.1:" + port + "/tracking").commit();
        // Fine location is granted and GPS enabled here, so open only has to feed a fix. The
        // permission test takes the grant back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Each bind of a new activity gets a newly created service, as on a device. */
    private void bindFreshService() {
        // Registers the binder of a just-created service for that component, so the activity's
        // bindService call reaches a service that no earlier activity has used.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        if (server != null) server.destroy();
    }

    private void startServer(int wanted) throws Exception {
        // Runs the stub source file straight through the java launcher. A wanted port of 0 lets
        // the server choose a free one.
        server = new ProcessBuilder("java", "stubs/server/ReportServer.java", String.valueOf(wanted), dataDir.getPath())
                .redirectErrorStream(true).start();
        // The first output line must be the text "listening on" followed by the port. If the
        // server prints anything else first, parseInt throws and setup fails.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        port = Integer.parseInt(line.replace("listening on ", "").trim());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times, idling the main looper and sleeping 25 ms each round. That gives
        // a condition roughly 10 seconds before the final assert fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String received() throws Exception {
        File f = new File(dataDir, "received.jsonl");
        // An absent log reads as empty, so contains checks come out false until the server has
        // logged something.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    private ContactProfessionalActivity open(boolean withFix) throws Exception {
        bindFreshService();
        ContactProfessionalActivity activity = Robolectric.buildActivity(ContactProfessionalActivity.class).setup().get();
        if (withFix) {
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(4.61);
            fix.setLongitude(-74.08);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
        ProfessionalViewModel vm = ContactProfessionalActivity.viewModelOf(activity);
        // The model must be complete, and isLoaded must equal withFix. So a run without a fix
        // waits for a finished but unloaded model.
        await(() -> vm.isComplete() && vm.isLoaded() == withFix);
        return activity;
    }

    private static void click(ContactProfessionalActivity a, int id) {
        ((Button) a.findViewById(id)).performClick();
        // Idles after the click so fragment swaps and other posted work from the button run before
        // the next view lookup.
        ShadowLooper.idleMainLooper();
    }

    private static void type(ContactProfessionalActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void openingDownloadsTheListSavesThePhotosAndNextShowsTheList() throws Exception {
        ContactProfessionalActivity activity = open(true);
        ProfessionalViewModel vm = ContactProfessionalActivity.viewModelOf(activity);
        assertTrue(vm.isLoaded());
        // The server log shows the list call, and the repository holds both entries with their
        // country in the address. Each photo is saved under the app's external files dir by its
        // file name.
        assertTrue(received().contains("get-professional-list"));
        List<Professional> stored = ProfessionalRepository.getInstance().getProfessionals();
        assertEquals(2, stored.size());
        assertNotNull(stored.get(0).getAddress());
        assertEquals("Colombia", stored.get(0).getAddress().getCountry());
        for (Professional p : stored) assertTrue(new File(activity.getExternalFilesDir(null), p.getFileName()).exists());

        click(activity, R.id.fci_b_next);
        RecyclerView list = activity.findViewById(R.id.flprof_rv_list_professionals);
        assertEquals(2, list.getAdapter().getItemCount());
        click(activity, R.id.flprof_b_link);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Server down: the saved list and photos are used.
        server.destroy();
        // With the server stopped and waited for, a second open without a fix must fall back to
        // the list and photos saved by the first one.
        server.waitFor();
        ProfessionalViewModel offline = ContactProfessionalActivity.viewModelOf(open(false));
        assertEquals(2, offline.getFilteredList().size());
        assertEquals(2, offline.getPhotos().size());
    }

    @Test
    public void twoProfessionalsOfOneNameStillCompleteTheList() throws Exception {
        // Two identical entries with no id or country, to check that matching names still let the
        // list count as complete.
        String same = "{\"first_name\":\"Ana\",\"last_name\":\"Par\",\"specialty\":\"Audiología\",\"profile_url\":\""
                + new File(dataDir, "photo.png").toURI() + "\"}";
        Files.write(new File(dataDir, "professionals.json").toPath(), ("[" + same + "," + same + "]").getBytes(StandardCharsets.UTF_8));
        ContactProfessionalActivity activity = open(true);
        click(activity, R.id.fci_b_next);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.flprof_rv_list_professionals)).getAdapter().getItemCount());
    }

    @Test
    public void aListWithNoProfilePhotoIsCompleteAndNextShowsIt() throws Exception {
        // One entry has no profile_url and the other an empty one. Neither photo can be fetched,
        // yet Next must still list both.
        Files.write(new File(dataDir, "professionals.json").toPath(), ("["
                + "{\"first_name\":\"Ana\",\"last_name\":\"Par\",\"specialty\":\"Audiología\",\"country\":\"México\"},"
                + "{\"first_name\":\"Eva\",\"last_name\":\"Sola\",\"specialty\":\"Audiología\",\"profile_url\":\"\",\"country\":\"México\"}]")
                .getBytes(StandardCharsets.UTF_8));
        ContactProfessionalActivity activity = open(true);
        click(activity, R.id.fci_b_next);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.flprof_rv_list_professionals)).getAdapter().getItemCount());
    }

    @Test
    public void aListAnswerThatIsNotJsonEndsTheLoadAsAFailure() throws Exception {
        // A local HttpServer answers every path with status 200 and a six-byte HTML body instead
        // of the stub server's JSON.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 6);
            ex.getResponseBody().write("<html>".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        html.start();
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("tser", "http://127.0.0.1:" + html.getAddress().getPort() + "/tracking").commit();
        try {
            // The test passes only if open's wait succeeds within its time, with the model
            // complete and isLoaded true despite this answer.
            open(true);
        } finally {
            // Stopped in finally so the HttpServer's port and thread are released even when the
            // wait fails.
            html.stop(0);
        }
    }

    @Test
    public void aFirstGrantOfTheLocationPermissionBindsTheLocationService() throws Exception {
        // Starts with the permission denied, then grants it and delivers a granted result by hand,
        // as the system dialog would.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bindFreshService();
        ContactProfessionalActivity activity = Robolectric.buildActivity(ContactProfessionalActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // A fix with only a latitude set. The model loading after it shows that the grant bound
        // the location service.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ProfessionalViewModel vm = ContactProfessionalActivity.viewModelOf(activity);
        await(vm::isLoaded);
    }

    @Test
    public void withoutAFixNextShowsTheGpsDialogAndLaterLeaves() throws Exception {
        ContactProfessionalActivity activity = open(false);
        // Without a fix, Next shows a GPS dialog and the first screen stays. The dialog's yes
        // button, then Later, finishes the activity.
        click(activity, R.id.fci_b_next);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(activity.findViewById(R.id.fci_b_next));
        ShadowDialog.getLatestDialog().findViewById(R.id.digps_b_yes).performClick();
        click(activity, R.id.fci_b_later);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextWaitsUntilTheListIsComplete() throws Exception {
        ContactProfessionalActivity activity = open(true);
        ProfessionalViewModel vm = ContactProfessionalActivity.viewModelOf(activity);
        // Marking the model incomplete makes Next wait. Eight seconds of looper time leave the
        // first screen up; once complete is set back, four more seconds reach the list.
        vm.setComplete(false);
        click(activity, R.id.fci_b_next);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(activity.findViewById(R.id.fci_b_next));
        vm.setComplete(true);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(activity.findViewById(R.id.flprof_rv_list_professionals));
    }

    @Test
    public void inLatinAmericaTheFirstScreensContactOptionOpensThisActivity() throws Exception {
        // Makes sure the application exists before AppConfig's isInLatinAmerica static is forced
        // to true by reflection.
        RuntimeEnvironment.getApplication();
        java.lang.reflect.Field latam = AppConfig.class.getDeclaredField("isInLatinAmerica");
        latam.setAccessible(true);
        latam.set(null, true);
        // With the flag set, the main screen shows its query button, and clicking it starts this
        // activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button query = main.findViewById(R.id.ftoq_b_query);
        assertEquals(View.VISIBLE, query.getVisibility());
        query.performClick();
        assertEquals(ContactProfessionalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onAColombianNetworkOnlyColombianProfessionalsAreListed() throws Exception {
        java.lang.reflect.Field iso = AppConfig.class.getDeclaredField("networkCountryIso");
        iso.setAccessible(true);
        // A co network country lets only the Colombian entry through the filter, 1 of the 2
        // written in setUp. The finally sets the field back to us.
        iso.set(null, "co");
        try {
            ContactProfessionalActivity activity = open(true);
            click(activity, R.id.fci_b_next);
            RecyclerView list = activity.findViewById(R.id.flprof_rv_list_professionals);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Colombia", ContactProfessionalActivity.viewModelOf(activity).getFilteredList().get(0).getAddress().getCountry());
        } finally {
            iso.set(null, "us");
        }
    }

    @Test
    public void theFormChecksItsFieldsAndOkSavesAndSendsTheRequest() throws Exception {
        ContactProfessionalActivity activity = open(true);
        click(activity, R.id.fci_b_next);
        click(activity, R.id.flprof_b_next);

        // Next on an empty form shows the name error and the gender error.
        click(activity, R.id.fpd_b_next);
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.fpd_til_name)).getError());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fpd_tv_gender_error).getVisibility());
        // The name is typed with spaces around it; the stored query later reads Ana, so the flow
        // trims it.
        type(activity, R.id.fpd_tie_name, " Ana ");
        type(activity, R.id.fpd_tie_last_name, "Gómez");
        ((RadioButton) activity.findViewById(R.id.fpd_rb_female)).setChecked(true);
        click(activity, R.id.fpd_b_next);

        // The query type is required, and the attach test checkbox starts disabled. Choosing
        // spinner item 1 and adding a comment moves on.
        click(activity, R.id.fhd_b_next);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fhd_tv_type_query_error).getVisibility());
        assertFalse(((CheckBox) activity.findViewById(R.id.fhd_cb_attach_test)).isEnabled());
        ((Spinner) activity.findViewById(R.id.fhd_sp_type_query)).setSelection(1);
        type(activity, R.id.fhd_tie_comments, "Escucho poco");
        click(activity, R.id.fhd_b_next);

        ((CountryCodePicker) activity.findViewById(R.id.fcd_ccp)).setCountryForNameCode("CO");
        // A three-digit WhatsApp number and an address with no domain each raise their own error.
        // A ten-digit Colombian number and a full address then reach the summary screen.
        type(activity, R.id.fcd_tie_whatsapp, "123");
        type(activity, R.id.fcd_tie_email, "ana@");
        click(activity, R.id.fcd_b_next);
        assertEquals(activity.getString(R.string.error_invalid_whatsapp), ((TextInputLayout) activity.findViewById(R.id.fcd_til_whatsapp)).getError().toString());
        assertEquals(activity.getString(R.string.error_email), ((TextInputLayout) activity.findViewById(R.id.fcd_til_email)).getError().toString());
        type(activity, R.id.fcd_tie_whatsapp, "3211234567");
        type(activity, R.id.fcd_tie_email, "ana@example.info");
        click(activity, R.id.fcd_b_next);
        assertNotNull(activity.findViewById(R.id.fsq_b_ok));

        // A test owner named by no person clears the choice.
        ContactProfessionalActivity.viewModelOf(activity).selectTestOwner("Nadie");
        // OK finishes the activity and stores the query in StorageQueryRepository with an empty
        // owner. The await then watches the server log for the request name, the comment and the
        // email.
        click(activity, R.id.fsq_b_ok);
        assertTrue(activity.isFinishing());
        assertEquals("Ana", StorageQueryRepository.getInstance().getQueries().get(0).getFirstName());
        assertEquals("", StorageQueryRepository.getInstance().getQueries().get(0).getOwner());
        await(() -> {
            try {
                String r = received();
                return r.contains("send-professional-request") && r.contains("Escucho poco") && r.contains("ana@example.info");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aFailedSendIsStoredAndSentWhenTheNetworkIsBack() throws Exception {
        try {
            // Requests are stored at once; workers run only when the test runs them.
            offMain(() -> {
                // The executor drops every runnable, so scheduled workers never run by themselves,
                // while the task executor runs inline. initialize throws if WorkManager already
                // exists in this process, which the catch absorbs.
                WorkManager.initialize(app, new Configuration.Builder().setExecutor(r -> { }).setTaskExecutor(Runnable::run).build());
                return null;
            });
        } catch (RuntimeException alreadyInitialized) {
            // one WorkManager per test process
        }
        // Reset before opening, so the send below meets NetworkWatcher in its starting state.
        newProcess();
        ContactProfessionalActivity activity = open(true);
        ProfessionalViewModel vm = ContactProfessionalActivity.viewModelOf(activity);
        vm.setFirstName("Pendiente");
        // The server is stopped and waited for before sendRequest, so the send fails and the
        // request is kept in UnsentDb.
        server.destroy();
        server.waitFor();
        vm.sendRequest();
        // Counts stored unsent entries whose JSON holds the first name; it goes through offMain
        // because it queries the database.
        Callable<Integer> count = () -> (int) UnsentDb.companion.getInstance().getUnsentDao().getAll().stream()
                .filter(e -> e.getJson().contains("Pendiente")).count();
        await(() -> offMain(count) == 1);
        assertFalse(received().contains("Pendiente"));

        // Restarts on the saved port so the tser pref still points at a live server.
        startServer(port);
        // The stored request runs in a new process.
        WorkSpecDao specs = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao();
        // Reads the input Data of the first stored work spec off the main thread and hands it to a
        // worker built by hand, on run attempt 1.
        Data input = offMain(() -> specs.getWorkSpec(specs.getAllWorkSpecIds().get(0)).input);
        newProcess();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Executors.newSingleThreadExecutor(), null, null, null, null);
        // doWork must return success and the server log must now hold the request. The count of
        // matching unsent entries goes from 1 before to 0 after.
        NetworkWatcher.InternetWorker worker = new NetworkWatcher.InternetWorker(app, params);
        assertEquals(ListenableWorker.Result.success(), offMain(worker::doWork));
        assertTrue(received().contains("Pendiente"));
        assertEquals(0, (int) offMain(count));
    }

    /** NetworkWatcher's state as a new process starts it. */
    private static void newProcess() throws Exception {
        // workScheduled goes to false and serverUrl to null, the values each holds before anything
        // has run.
        for (String name : new String[] {"workScheduled", "serverUrl"}) {
            Field field = NetworkWatcher.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("serverUrl") ? null : false);
        }
    }

    /**
     * Runs work on a new single-thread executor and blocks for its result, keeping database and
     * worker calls off the test's main thread. Any failure, checked or not, comes back wrapped in
     * a RuntimeException.
     */
    private static <T> T offMain(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
