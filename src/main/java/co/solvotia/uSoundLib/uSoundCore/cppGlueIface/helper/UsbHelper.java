/*
 * Keeps the system UsbManager in a static field so later calls can open a USB device by its name.
 */
package co.solvotia.uSoundLib.uSoundCore.cppGlueIface.helper;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import androidx.annotation.Keep;

@Keep
public class UsbHelper {
	private static UsbManager sManager;

	public static void init(Context context) {
		sManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	public static boolean isInitialized() {
		return sManager != null;
	}

	public static UsbDeviceConnection openDevice(String name) {
		// init must run first, since sManager is otherwise null; a name absent from the device
		// list gives null.
		final UsbDevice device = sManager.getDeviceList().get(name);
		if (device == null) return null;
		return sManager.openDevice(device);
	}
}
