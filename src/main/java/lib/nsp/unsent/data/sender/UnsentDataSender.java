/*
 * Replays stored request bodies one at a time as blocking JSON POSTs over OkHttp, and deletes each
 * row only after a successful response. A failure on one row does not stop the loop, so later rows
 * are still tried. The returned flag tells the caller whether any row is left for another run.
 */
package lib.nsp.unsent.data.sender;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import co.solvotia.usoundkitpro.nsplib.unsent.room.UnsentDao;
import co.solvotia.usoundkitpro.nsplib.unsent.room.UnsentDb;
import co.solvotia.usoundkitpro.nsplib.unsent.room.UnsentEntity;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends each stored unsent body to the URL and deletes it once the server accepted it. Runs on the
 * worker's thread (Room refuses the main thread).
 */
public final class UnsentDataSender {

    /** True when every stored body was sent. */
    public final boolean sendUnsentData(Context context, String url) {
        UnsentDao dao = UnsentDb.companion.getInstance().getUnsentDao();
        OkHttpClient client = new OkHttpClient();
        boolean allSent = true;
        for (UnsentEntity entity : dao.getAll()) {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), entity.getJson())).build();
            // try-with-resources closes every response, which releases its connection even though
            // the body is never read.
            try (Response response = client.newCall(request).execute()) {
                // isSuccessful means a status from 200 to 299; any other status keeps the row for
                // a later run.
                if (response.isSuccessful()) {
                    dao.delete(entity);
                } else {
                    allSent = false;
                }
            } catch (IOException e) {
                Log.d("NSPLIB", "unsent data not sent: " + e);
                // A network error is treated like a refused status: the row stays and the loop
                // moves on to the next one.
                allSent = false;
            }
        }
        return allSent;
    }
}
