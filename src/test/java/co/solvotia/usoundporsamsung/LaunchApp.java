/*
 * Runs the app once from start to screen, with no assertions. A fresh report server is started in
 * a child process and the app's report URL is switched to it. The launcher activity is found
 * through the package manager, driven to resumed and its visible views are printed as text. The
 * test then waits for three reports and prints each one's action. The await result is not checked,
 * so fewer lines print if fewer arrived within its time. The server process is destroyed when the
 * try block ends.
 */
package co.solvotia.usoundporsamsung;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the report server stand-in on this machine and points the
 * app at it, then Robolectric plays the device, launches the activity that the manifest names as
 * launcher and prints what its screen shows and the reports the server received. Not part of the
 * test suite.
 */
public class LaunchApp extends AppTestBase {
    @Test
    public void launch() throws Exception {
        Path data = Paths.get("target", "report-server").toAbsolutePath();
        // Deleting the old log means received() reads only what this run sends, not lines left in
        // the same directory by an earlier run.
        Files.deleteIfExists(data.resolve("received.jsonl"));
        try (ReportServerProcess server = new ReportServerProcess(data)) {
            // This has to come before launchTheApp, so the first reports go to this server and not
            // to the unreachable URL set in AppTestBase.
            server.pointAppAtIt(RuntimeEnvironment.getApplication());
            System.out.println("report server at " + server.url + " keeps what it receives in " + data.resolve("received.jsonl"));
            launchTheApp();
            ReportServerProcess.await(() -> server.received().size() >= 3);
            for (JSONObject line : server.received()) System.out.println("report server received: " + line.getJSONObject("body").optString("action"));
        }
    }

    private static void launchTheApp() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match. If no activity is declared as launcher, the list is empty
        // and this throws IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the decor view is
        // attached and laid out when print walks it.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // This runs what the activity posted while starting, so the printed text includes work
        // done after resume.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not shown, or has no on-screen rectangle, is skipped together with its
        // whole subtree, so hidden or clipped content is not printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Button is tested first because it extends TextView. Buttons print in brackets; other
        // text views print only when their text is not empty.
        if (view instanceof Button) System.out.println("[" + ((Button) view).getText() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
