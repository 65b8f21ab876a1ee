/*
 * Session that starts exactly as the base session does; its constructor also constructs an
 * EffectControl instance.
 */
package app.audio.session;

import android.content.Context;

import co.solvotia.uSoundLib.uSoundCore.logic.AudioProcessor;
import co.solvotia.uSoundLib.uSoundCore.logic.effect.EffectControl;

public class PlainSession extends BaseSession {

    @Override
    public boolean start(Object... params) {
        return super.start(params);
    }

    public PlainSession(AudioProcessor analyzer, Context context, AudioFocusListener focusListener) {
        super(analyzer, context, focusListener);
        new EffectControl();
    }
}
