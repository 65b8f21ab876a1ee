/*
 * Keeps a single enabled flag, false until setEnabled is called, which getEnabled returns
 * unchanged.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect;

public abstract class BaseEffect {
    private boolean _isEnabled = false;

    /**
     * 是否启用
     */
    public void setEnabled(boolean enable) {
        this._isEnabled = enable;
    }

    /**
     * 是否启用
     */
    public boolean getEnabled() {
        return this._isEnabled;
    }

}
