/*
 * Tracks which external audio output is in use: a wired headset, a bluetooth link or one specific
 * USB audio device. It reacts whenever any of them appears or goes away. setContext must run
 * first, because it fetches the USB service, takes the context as update listener when it
 * implements IUpdateMessage, registers seven broadcast receivers and scans for the USB device. The
 * receivers and the public queries share the connection flags and audioRoute. Most disconnect
 * paths stop the engine through the adapter, reinitialize it and send the listener a Bundle whose
 * "message" int is 0, while setBluetoothConnected sends 6 or 7.
 */
package app.audio.io;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Bundle;

import co.solvotia.uSoundLib.uSoundCore.cppGlueIface.helper.UsbHelper;
import co.solvotia.uSoundLib.uSoundCore.iface.IUpdateMessage;
import co.solvotia.uSoundLib.uSoundCore.iface.Log;
import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;

import java.util.HashMap;

public class IoManager {

    /**
     * Set only through setContext, and receivers are registered and unregistered against it.
     * Queries that pass it to getOutputRoute throw while it is null.
     */
    private Context context;
    /**
     * Holds the context itself when that context implements IUpdateMessage. While it is null, no
     * messages are sent.
     */
    private IUpdateMessage updateListener;
    private UsbManager usbManager = null;

    private HeadsetPlugReceiver headsetReceiver;
    private NoisyReceiver noisyReceiver;
    private BluetoothDisconnectReceiver bluetoothDisconnectReceiver;
    private BluetoothConnectReceiver bluetoothConnectReceiver;
    private UsbDetachReceiver detachReceiver;
    private UsbAttachReceiver attachReceiver;
    private UsbPermissionReceiver permissionReceiver;

    /**
     * Shared by the headset and bluetooth receivers: a wired plug and an ACL connect set the same
     * flag, and both test it before acting.
     */
    private boolean bluetoothConnected = false;
    // 0: standard device, 1: headset or bluetooth, 2: USB device
    private int audioRoute = 0;
    /**
     * Set as soon as the matching USB device is seen, even before permission is granted, and
     * cleared only by the detach receiver.
     */
    private boolean usbDeviceConnected = false;
    private boolean receiversRegistered = false;
    /**
     * checkForUsbDevice skips its scan while this flag or askingUsbPermission is true.
     * askingUsbPermission is cleared only by the permission receiver.
     */
    private boolean usbPermissionGranted = false;
    private boolean askingUsbPermission = false;
    /**
     * Set after a bluetooth ACL connect reconfigures the core, and cleared on disconnect or
     * becoming noisy. isBluetoothAudioOn ORs it with the live A2DP state.
     */
    private boolean bluetoothA2dpOn = false;
    // 0: none, 1: headphones, 2: bluetooth, 3: USB device
    private int externalDeviceType = 0;

    /**
     * Sets askingUsbPermission before the request, so rescans pause until UsbPermissionReceiver
     * handles the answer. The action string must equal the one registered for that receiver, or
     * the answer is never delivered.
     */
    private void askUsbPermission(UsbDevice d) {
        if (context != null)
        {
            if (usbManager != null) {
                askingUsbPermission = true;
                Intent intent = new Intent("co.solvotia.usoundporsamsung.USB_PERMISSION");
                PendingIntent permissionIntent = PendingIntent.getBroadcast(context,
                        0, intent, 0);

                if (d != null && permissionIntent != null) {
                    Log.d("IOMANAGER_CHECK:askUsbPermission", "requesting permission");
                    usbManager.requestPermission(d, permissionIntent);
                } else {
                    Log.e("IOMANAGER_CHECK:askUsbPermission", "audioDevice or permissionIntent is null");
                }
            } else {
                Log.e("IOMANAGER_CHECK:askUsbPermission", "mUsbManager is null");
            }
        } else {
            Log.e("IOMANAGER_CHECK:IoManager", "Initializing UsbManager askUsbPermission context is null");
        }
    }

    /**
     * The flag is stored whether or not a listener exists. A listener gets message 6 on connect
     * and 7 on disconnect.
     */
    private void setBluetoothConnected(boolean bluetoothConnected) {
        this.bluetoothConnected = bluetoothConnected;
        if (updateListener != null) {
            Bundle msg = new Bundle();
            msg.putInt("message",
                    bluetoothConnected ? 6
                            : 7);
            updateListener.updateApp(msg);
        }

    }


    /**
     * Checks bluetooth A2DP before the wired headset and speakerphone, so with both bluetooth and
     * a headset it reports bluetooth. Reporting headphones also sets audioRoute to 1 as a side
     * effect, and "standard" is returned only when no AudioManager is available.
     */
    private String getOutputRoute(Context context) {
        if (context == null){
            throw new NullPointerException(
                    "IoManager does not have a context. Init IoManager with IoManager.getInstance(context) method to enable IoManager.getInstance().");
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {

            if (audioManager.isBluetoothA2dpOn()) {
                return "bluetooth";

            } else if (audioManager.isWiredHeadsetOn()) {
                audioRoute = 1;
                return "headphones";

            } else if (audioManager.isSpeakerphoneOn()) {
                return "speaker";

            } else {
                return "null";
            }
        }
        return "standard";
    }

    /**
     * Returns true at once, without scanning, when permission is already held or a request is
     * pending. Otherwise it takes the first device whose first interface is USB audio class and
     * whose vendor and product ids match the fixed pair. It returns false when the manager, the
     * list or such a device is missing.
     */
    private boolean checkForUsbDevice() {
        Log.d("IOMANAGER_CHECK:checkForUsbDevice", "hasUsbPermission=" + (usbPermissionGranted? "true" : "false") +
                " isAskingPermission=" + (askingUsbPermission? "true" : "false"));
        if (!usbPermissionGranted && !askingUsbPermission) {
            Log.d("IOMANAGER_CHECK:checkForUsbDevice", "checking for connected USB device");

            if (usbManager == null) {
                Log.e("IOMANAGER_CHECK:checkForUsbDevice", "UsbManager is " + "null");
                return false;
            }

            Log.d("IOMANAGER_CHECK:checkForUsbDevice", "getting device list");
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

            if (deviceList == null) {
                Log.e("IOMANAGER_CHECK:checkForUsbDevice", "devicelist is null");
                return false;
            }

            for (UsbDevice device : deviceList.values()) {
                    /*check if device has audio type interface*/
                if (device.getInterfaceCount() > 0 &&
                        device.getInterface(0).getInterfaceClass() ==
                                UsbConstants.USB_CLASS_AUDIO) {
                        /*check if device's manufacturer id and device id match
                        * that of a specific earphone*/
                    if (device.getVendorId() == 2235 &&
                            device.getProductId() == 10694) {
                        Log.d("IOMANAGER_CHECK:checkForUsbDevice", "device found");
                        // With bluetooth marked connected, the engine is stopped and the listener
                        // gets message 0, but only when enableEngineMode(0) returns true.
                        if (bluetoothConnected) {
                            if (UsoundLibAdapter.getInstance().enableEngineMode(0)) {
                                UsoundLibAdapter.getInstance().setEngineRunning(false);
                                sendStopMessage();
                            }

                        }
                        // Marked connected before the permission check, so
                        // isExternalAudioIoDeviceConnected can retry the scan later while
                        // permission is still missing.
                        usbDeviceConnected = true;
                        if (usbManager.hasPermission(device)) {
                            Log.d("IOMANAGER_CHECK:checkForUsbDevice", "usb manager has permission");
                            usbPermissionGranted = true;
                            audioRoute = 2;
                            return true;
                        } else {
                            Log.d("IOMANAGER_CHECK:checkForUsbDevice", "does not have permission");
                            // Returns false here; the answer arrives later through
                            // UsbPermissionReceiver.
                            askUsbPermission(device);
                            return false;
                        }
                    }
                }
            }
            Log.d("IOMANAGER_CHECK:checkForUsbDevice", "NO DEVICES FOUND");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Reinitializes the core through the adapter and leaves the engine stopped; the receivers call
     * it after changing the route.
     */
    private void requestCoreConfig() {
        Log.d("IOMANAGER_CHECK:requestCoreConfig", "requesting core config");
        UsoundLibAdapter.getInstance().reinitialize();
        UsoundLibAdapter.getInstance().setEngineRunning(false);
    }

    private void sendStopMessage() {
        if (updateListener != null) {
            Bundle msg = new Bundle();
            msg.putInt("message", 0);
            updateListener.updateApp(msg);
        }
    }

    /**
     * Needs a context, because getDeviceType reaches getOutputRoute, which throws without one.
     * Example: route 0 with A2DP on gives device type 2, so the route becomes 1 and stays 1. With
     * a wired headset, getOutputRoute itself sets the route to 1 during the check.
     */
    public int getAudioRoute() {
        if (audioRoute == 0 && getDeviceType() ==
                2) {
            audioRoute = 1;
        }
        return audioRoute;
    }

    /**
     * Refreshes externalDeviceType, without a USB rescan, before returning it.
     */
    public int getExternalDeviceType(Context context) {
        isExternalAudioIoDeviceConnected(context,false);
        return externalDeviceType;
    }

    /**
     * The type prefers headphones, then bluetooth, then USB, and is 0 when none is found. The
     * return value counts only wired headphones or a USB device that has permission; bluetooth
     * alone returns false.
     */
    public boolean isExternalAudioIoDeviceConnected(Context context,boolean checkForUsb) {
        boolean hasHeadphones = getOutputRoute(context)
                .equals("headphones");
        boolean hasBluetooth = getOutputRoute(context)
                .equals("bluetooth");

        // Rescans only when the device was seen but permission is still missing, and only if the
        // caller asks for it.
        if (usbDeviceConnected && !usbPermissionGranted && checkForUsb) {
            checkForUsbDevice();
        }

        // Example: bluetooth plus a USB device with permission gives type 2, yet the method
        // returns true through the USB test.
        if(hasHeadphones){
            externalDeviceType = 1;
        }else if(hasBluetooth){
            externalDeviceType = 2;
        }else if(usbDeviceConnected){
            externalDeviceType = 3;
        }else{
            externalDeviceType = 0;
        }

        Log.d("IOMANAGER_CHECK:isExternalAudioIoDeviceConnected", "mIsConnected=" + (usbDeviceConnected? "true" : "false") +
                "hasPermission=" + (usbPermissionGranted? "true":"false"));

        Log.d("IOMANAGER_CHECK:isExternalAudioIoDeviceConnected", "checking for usb earphones: " + (
                usbDeviceConnected && usbPermissionGranted ? "avaiable" : "unavailable"));
        return ((usbDeviceConnected && usbPermissionGranted) || hasHeadphones);
    }

    /**
     * Returns false instead of throwing when no context has been set.
     */
    public boolean isExternalAudioIoDeviceConnected(boolean checkForUsb) {
        return context!=null &&  isExternalAudioIoDeviceConnected(context,checkForUsb);
    }

    /**
     * Uses the stored context, so it throws before setContext has run.
     */
    public int getDeviceType() {
        return getExternalDeviceType(context);
    }

    /**
     * A new context first unregisters receivers from the old one, because unregisterIoReceivers
     * uses the stored field; then the service and listener are swapped in. Passing the same
     * context only re-registers, which logs an error if receivers are already registered, and then
     * rescans USB.
     */
    public void setContext(Context context) {

        if (this.context != context) {
            if (receiversRegistered) {
                unregisterIoReceivers();
            }
            this.context = context;
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (!UsbHelper.isInitialized()) {
                // Runs only when UsbHelper reports it is not yet initialized, and it uses the
                // application context.
                UsbHelper.init(this.context.getApplicationContext());
            }
            try {
                // A context that does not implement IUpdateMessage throws here; the exception is
                // caught and the previous listener is kept.
                updateListener = (IUpdateMessage) context;
            } catch (ClassCastException e) {
                e.printStackTrace();

            }
        }
        registerIoReceivers();
        checkForUsbDevice();
    }

    /**
     * Reads the platform's output frames per buffer. It falls back to 1024 without a context,
     * without an AudioManager or when the property does not parse, and a null property also ends
     * in the parse failure.
     */
    public int getPreferredBufferSize() {

        if (context == null) {
            return 1024;
        }

        int bufferMultiplier = 1024;
        int outByteBuffer = 1024;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            String deviceProperty = audioManager.getProperty(
                    AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

            Log.d("IOMANAGER : Preferred FramesPerBuffer = ", deviceProperty);

            try {
                outByteBuffer = Integer.parseInt(deviceProperty);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                outByteBuffer = 1024;
            }
        }

        // A reported 0 is replaced by 1024; any other reported value becomes the step for rounding
        // up.
        if (outByteBuffer != 0) {
            bufferMultiplier = outByteBuffer;
        }else {
            outByteBuffer = bufferMultiplier;
        }

        // bluetooth output needs a buffer of at least 1024 frames
        while (getDeviceType() == 2 &&
                outByteBuffer < 1024) {
            // Zero would never grow, so the loop exits instead of spinning.
            if (outByteBuffer == 0){
                break;
            }
            // Example: a reported 192 on bluetooth grows to 384, 576, 768, 960 and then 1152,
            // which is returned; a reported 256 reaches exactly 1024. The device type is queried
            // again on every pass.
            outByteBuffer = outByteBuffer + bufferMultiplier;
        }

        return outByteBuffer;
    }

    /**
     * Fixed at 48000 regardless of the connected device.
     */
    public int getSampleRate() {
        return 	48000;
    }


    /**
     * Either the cached flag or the live A2DP state counts as on; without a context only the
     * cached flag is used.
     */
    public boolean isBluetoothAudioOn() {
        Log.e("IOMANAGER_CHECK:isBluetooth", "checking");
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE);
            if (audioManager != null) {
                Log.e("IOMANAGER_CHECK:isBluetooth", "returning " + (bluetoothA2dpOn
                        || audioManager.isBluetoothA2dpOn()));
                return  bluetoothA2dpOn || audioManager.isBluetoothA2dpOn();
            }
        }
        Log.e("IOMANAGER_CHECK:isBluetooth", "context null returning " + bluetoothA2dpOn);
        return bluetoothA2dpOn;
    }


    private class UsbAttachReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("android.hardware.usb" +
                    ".action.USB_DEVICE_ATTACHED")) {
                Log.d("IOMANAGER_CHECK:UsbEarphoneConnectionReceiver",
                        "received USB attached action");
                // checkForUsbDevice itself skips the scan while permission is held or a request is
                // pending.
                checkForUsbDevice();
            }
        }
    }

    private class UsbDetachReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("android.hardware.usb." +
                    "action.USB_DEVICE_DETACHED")) {
                Log.d("IOMANAGER_CHECK:UsbEarphoneDisconnectionReceiver",
                        "received USB detached action");
                // Both USB flags are cleared before the route is recomputed, so only a wired
                // headset counts: route 1 with one, otherwise 0.
                usbPermissionGranted = false;
                usbDeviceConnected = false;
                audioRoute = isExternalAudioIoDeviceConnected(false) ? 1 : 0;
                requestCoreConfig();
                UsoundLibAdapter.getInstance().setEngineRunning(false);
                sendStopMessage();
            }
        }
    }

    private class UsbPermissionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(
                    "co.solvotia.usoundporsamsung.USB_PERMISSION")) {
                Log.d("IOMANAGER_CHECK:UsbEarphonePermissionReceiver", "received permission answer");
                // The engine is stopped and the listener notified whatever the answer is.
                UsoundLibAdapter.getInstance().setEngineRunning(false);
                sendStopMessage();
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    Log.d("IOMANAGER_CHECK:UsbEarphonePermissionReceiver", "permission granted by user");
                    usbPermissionGranted = true;
                    audioRoute = 2;
                } else {
                    Log.e("IOMANAGER_CHECK:UsbEarphonePermissionReceiver", "permission denied by user");
                    // The route becomes 1 with a wired headset and 0 otherwise.
                    audioRoute =  isExternalAudioIoDeviceConnected(false) ? 1 : 0;
                    usbPermissionGranted = false;
                }
                // Clearing this flag lets a later checkForUsbDevice scan and ask again after a
                // denial.
                askingUsbPermission = false;
                requestCoreConfig();
            }
        }
    }

    /**
     * The state extra follows the platform headset broadcast: 1 for plugged and 0 for unplugged.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            String action = intent.getAction();

            if (action != null && intent.hasExtra("state") && action.equals("android.intent.action" +
                    ".HEADSET_PLUG")) {

                // The connect side runs unless the flag is already set and the state is 0.
                // Example: with the flag false and state 1, the flag is set and message 6 sent;
                // unless enableEngineMode(0) returns true, the route moves to 1 and the core is
                // reconfigured.
                if (!bluetoothConnected || intent.getIntExtra("state", -1) != 0) {
                    if (!bluetoothConnected && intent.getIntExtra("state", -1) == 1) {
                        setBluetoothConnected(true);
                        if (UsoundLibAdapter.getInstance().enableEngineMode(0)) {
                            return;
                        }
                    } else {
                        // Reached with the flag already set, or with a state other than 1; it
                        // proceeds only while A2DP is on.
                        if (am == null || !am.isBluetoothA2dpOn()) {
                            return;
                        }
                        setBluetoothConnected(true);
                        if (UsoundLibAdapter.getInstance().enableEngineMode(0)) {
                            return;
                        }
                    }
                    audioRoute = 1;
                } else {
                    // Unplug with the flag set: a USB route of 2 is left alone. Otherwise the
                    // engine stops, and the route drops to 0 unless output is still on bluetooth
                    // or a USB device has been seen.
                    setBluetoothConnected(false);
                    if (audioRoute == 2) {
                        return;
                    }
                    UsoundLibAdapter.getInstance().setEngineRunning(false);
                    sendStopMessage();
                    if (!getOutputRoute(context).equals("bluetooth") && (
                            !usbDeviceConnected || audioRoute == 2)) {
                        audioRoute = 0;
                    }
                }
                requestCoreConfig();
            }
        }
    }


    /**
     * Acts only on an ACL connect while the flag is clear. When enableEngineMode(0) returns true
     * it stops after marking the link, leaving the route, the core and bluetoothA2dpOn unchanged.
     */
    public class BluetoothConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("BLUETOOTH_CHECK", "connect request");
            if (intent.getAction() != null && !bluetoothConnected &&
                    intent.getAction().equals(
                            BluetoothDevice.ACTION_ACL_CONNECTED)) {
                setBluetoothConnected(true);
                if (UsoundLibAdapter.getInstance().enableEngineMode(0)) {
                    return;
                }
                audioRoute = 1;
                requestCoreConfig();
                bluetoothA2dpOn = true;
            }
        }
    }

    /**
     * Acts only on an ACL disconnect while the flag is set. With a USB route of 2 it returns right
     * after clearing the flag, so bluetoothA2dpOn stays set.
     */
    public class BluetoothDisconnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("BLUETOOTH_CHECK", "disconnect request");
            if (intent.getAction() != null && bluetoothConnected &&
                    intent.getAction().equals(
                            BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                setBluetoothConnected(false);
                if (audioRoute == 2) {
                    return;
                }
                UsoundLibAdapter.getInstance().setEngineRunning(false);
                sendStopMessage();
                audioRoute = 0;
                requestCoreConfig();
                bluetoothA2dpOn = false;
            }
        }
    }

    /**
     * Registered only for the becoming-noisy action, so it checks no action. It always clears the
     * flag and, unless the route is USB, takes the same stop-and-reset path as the disconnect
     * receiver.
     */
    public class NoisyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("BLUETOOTH_CHECK", "audio becoming noisy");
            setBluetoothConnected(false);

            if (audioRoute == 2) {
                return;
            }
            UsoundLibAdapter.getInstance().setEngineRunning(false);
            sendStopMessage();
            audioRoute = 0;
            requestCoreConfig();
            bluetoothA2dpOn = false;
        }
    }

    /**
     * The flag is set before any registration, so a throw part way through leaves it true and
     * skips the remaining receivers.
     */
    public void registerIoReceivers() {
        if (!receiversRegistered && context != null) {
            receiversRegistered = true;
            try {
                Log.d("IOMANAGER_CHECK:registerIoReceivers",
                        "registering usb connection/disconnection receivers");
                // Each call creates fresh receiver objects; unregisterIoReceivers must hand these
                // same objects back to the same context.
                attachReceiver = new UsbAttachReceiver();
                context.registerReceiver(attachReceiver,
                        new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED"));

                detachReceiver = new UsbDetachReceiver();
                context.registerReceiver(detachReceiver,
                        new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED"));
                permissionReceiver = new UsbPermissionReceiver();
                context.registerReceiver(permissionReceiver,
                        new IntentFilter("co.solvotia.usoundporsamsung.USB_PERMISSION"));

                headsetReceiver = new HeadsetPlugReceiver();
                context.registerReceiver(headsetReceiver,
                        new IntentFilter("android.intent.action.HEADSET_PLUG"));
                bluetoothConnectReceiver = new BluetoothConnectReceiver();
                context.registerReceiver(bluetoothConnectReceiver,
                        new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
                bluetoothDisconnectReceiver = new BluetoothDisconnectReceiver();
                context.registerReceiver(bluetoothDisconnectReceiver,
                        new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
                noisyReceiver = new NoisyReceiver();
                context.registerReceiver(noisyReceiver,
                        new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

            } catch (Exception e) {
                Log.e("IOMANAGER_CHECK:registerIoReceivers", "Error registering receivers");
                e.printStackTrace();
            }
        } else {
            Log.e("IOMANAGER_CHECK:registerIoReceivers", "Error allready registered or context " +
                    "null");
        }
    }

    /**
     * Clears the flag first and nulls each receiver once it is released. A throw from one
     * unregisterReceiver call skips the rest, which stay referenced.
     */
    public void unregisterIoReceivers() {
        if (receiversRegistered && context != null) {
            receiversRegistered = false;
            try {
                Log.d("IOMANAGER_CHECK:unregisterIoReceivers",
                        "unregistering usb connection/disconnection receivers");
                if (attachReceiver != null) {
                    context.unregisterReceiver(attachReceiver);
                    attachReceiver = null;
                }
                if (detachReceiver != null) {
                    context.unregisterReceiver(detachReceiver);
                    detachReceiver = null;
                }

                if (permissionReceiver != null) {
                    context.unregisterReceiver(permissionReceiver);
                    permissionReceiver = null;
                }

                if (headsetReceiver != null) {
                    context.unregisterReceiver(headsetReceiver);
                    headsetReceiver = null;
                }

                if (bluetoothConnectReceiver != null) {
                    context.unregisterReceiver(bluetoothConnectReceiver);
                    bluetoothConnectReceiver = null;
                }

                if (bluetoothDisconnectReceiver != null) {
                    context.unregisterReceiver(bluetoothDisconnectReceiver);
                    bluetoothDisconnectReceiver = null;
                }
                if (noisyReceiver != null) {
                    context.unregisterReceiver(noisyReceiver);
                    noisyReceiver = null;
                }

            } catch (Exception e) {
                Log.e("IOMANAGER_CHECK:registerIoReceivers", "Error unregistering receivers");
                e.printStackTrace();
            }
        } else {
            Log.e("IOMANAGER_CHECK:registerIoReceivers", "Error not registered or context null");
        }
    }
}
