/*
 * Wraps a report server that runs outside the test JVM. The constructor launches it with the
 * current JVM's java binary and blocks until the first stdout line gives the port. pointAppAtIt
 * writes that URL into the app's preference, and received and bodies read back the JSON-lines log
 * the server writes in dataDir. await polls a condition while draining the Robolectric main
 * looper. close kills the process, so callers hold an instance in try-with-resources or close it
 * in an After method.
 */
package co.solvotia.usoundporsamsung;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs stubs/server/ReportServer.java in its own process on a free port of this machine, keeping
 * what it receives in dataDir, and points the app at it through the "tser" preference.
 */
public final class ReportServerProcess implements Closeable {
    public final Path dataDir;
    public final String url;
    private final Process process;

    public ReportServerProcess(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Port 0 lets the server take a free port, and its stderr is passed through to this JVM.
        // The script path is relative, so the tests must run from the project root.
        process = new ProcessBuilder(java, "stubs/server/ReportServer.java", "0", dataDir.toString())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // readLine blocks until the server prints its first line. If the server exits first,
        // readLine gives null, which the next check reports.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith("listening on ")) throw new IOException("report server did not start: " + line);
        url = "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
    }

    public ReportServerProcess pointAppAtIt(Context context) {
        BasePrefs.putString(context, "tser", url);
        return this;
    }

    /** Each line of received.jsonl: {"time","path","status","body"}. */
    public List<JSONObject> received() throws Exception {
        List<JSONObject> lines = new ArrayList<>();
        Path file = dataDir.resolve("received.jsonl");
        // The whole file is re-read on every call. A missing file means nothing has arrived yet,
        // so the result is an empty list. A line that is not JSON throws JSONException.
        if (Files.exists(file)) for (String l : Files.readAllLines(file, StandardCharsets.UTF_8)) lines.add(new JSONObject(l));
        return lines;
    }

    /** The received bodies with this action and reply status. */
    public List<JSONObject> bodies(String action, int status) throws Exception {
        // Each line must have status and body, or getInt and getJSONObject throw. A body without
        // action reads as the empty string, so it matches only an empty action.
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : received())
            if (r.getInt("status") == status && action.equals(r.getJSONObject("body").optString("action"))) found.add(r.getJSONObject("body"));
        return found;
    }

    public interface Check { boolean done() throws Exception; }

    /** Lets the background sends and Volley's replies on the main looper run until check holds. */
    public static boolean await(Check check) throws Exception {
        // Polls every 50 ms for at most 20 s of wall time and returns false on timeout, so callers
        // assert on the result.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Idling before each check runs the callbacks already posted to the paused main
            // looper, which is where replies are delivered.
            ShadowLooper.idleMainLooper();
            if (check.done()) return true;
        }
        return false;
    }

    @Override
    public void close() {
        // destroy sends the kill and returns without waiting for the process to exit.
        process.destroy();
    }
}
