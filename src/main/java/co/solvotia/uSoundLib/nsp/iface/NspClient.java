/*
 * Eagerly built singleton that forwards a JSON string to the shared NetworkBridge, calling
 * asBridge on it before sendPerformance.
 */
package co.solvotia.uSoundLib.nsp.iface;

import co.solvotia.uSoundLib.nsp.network.NetworkBridge;

public class NspClient {

    private final static NspClient instance = new NspClient();

    private NspClient() {
    }

    public static NspClient getInstance() {
        return instance;
    }

    public void sendRequest(String json) {
        NetworkBridge bridge = NetworkBridge.INSTANCE;
        bridge.asBridge();
        bridge.sendPerformance(json);
    }
}
