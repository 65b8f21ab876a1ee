/*
 * Exposes ApiClient's sender and failed-body storage under other names, through one process-wide
 * instance. HolderImpl.getTrackingStore returns that same instance whatever Holder is passed, so
 * every caller shares one TrackingApi.
 */
package tracking.core.network.request.store;

import network.http.client.core.component.ApiClient;
import tracking.core.network.request.api.TrackingApi;

/**
 * The tracking store the contact flow reaches through DataComponent: its sender, and the keeping
 * of a body whose sending failed until the network is back.
 */
public final class TrackingStore extends ApiClient {
    /**
     * Created when the class loads and never replaced, so getApi always returns the same sender.
     */
    private static final TrackingStore instance = new TrackingStore();

    public final TrackingApi getApi() {
        return requestSender();
    }

    public final void savePending(String body) {
        storeFailedBody(body);
    }

    public interface Holder {

        public final class HolderImpl {
            public static TrackingStore getTrackingStore(Holder holder) {
                return instance;
            }
        }
    }
}
