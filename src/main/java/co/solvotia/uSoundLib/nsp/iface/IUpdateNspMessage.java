/*
 * Callback that receives update data as a Bundle; the constants name string keys and one response
 * code.
 */
package co.solvotia.uSoundLib.nsp.iface;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public interface IUpdateNspMessage {
	String MESSAGE_CODE   = "message";
	String VALIDITY       = "validity";
	String EXPIRATION     = "expiration";
	int RESPONSE_PROMOTIONAL_CODE = 0;
	void updateNspApp(Bundle data);
}
