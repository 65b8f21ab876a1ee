/*
 * Session that starts only when the library adapter reports the core ready; otherwise start
 * returns false without calling the base start, so no focus request and no message 5.
 */
package app.audio.session;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.iface.UsoundLibAdapter;
import co.solvotia.uSoundLib.uSoundCore.logic.AudioProcessor;

public class GatedSession extends BaseSession {

    @Override
    public boolean start(Object... params) {
        return UsoundLibAdapter.getInstance().isCoreReady() && super.start(params);
    }

    public GatedSession(AudioProcessor analyzer, Context context, AudioFocusListener focusListener) {
        super(analyzer, context, focusListener);
    }
}
