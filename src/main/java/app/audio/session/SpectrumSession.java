/*
 * Drives an EmissionController that ControllerFactory creates for the context, which must
 * implement EmissionCallback. Setters pass frequencies, order, channel and a headphone calibration
 * profile to the controller. start passes the params[1] flag to onSettled and then starts the base
 * session at full volume on channels 4 and 5. stop stops the controller before the base session,
 * and reset ends the current controller step with false.
 */
package app.audio.session;

import android.content.Context;

import app.device.profile.HeadphoneProfiles;
import app.device.profile.ModelName;
import app.emission.ControllerFactory;
import app.emission.EmissionCallback;
import app.emission.EmissionController;

import co.solvotia.uSoundLib.uSoundCore.logic.AudioProcessor;

import java.util.ArrayList;

public class SpectrumSession extends BaseSession {

    private EmissionController controller;
    private HeadphoneProfiles profiles;

    private boolean startTest() {
        if (super.start(new Object[]{Integer.valueOf(0)})) {
            super.setChannelVolume(4, super.getMaxVolume());
            super.setChannelVolume(5, super.getMaxVolume());
            return true;
        }
        return false;
    }

    public void setFrequencyOrder(int[] order) {
        controller.setOrder(order);
    }

    @Override
    public void reset() {
        // Ends the current controller step with false instead of clearing base session state.
        controller.onStepEnd(false);
    }

    public boolean isFirstHalf() {
        // The controller is marked finished when the first pass ends.
        return !controller.isFinished();
    }

    @Override
    public boolean stop(boolean partial) {
        controller.stop();
        // The partial argument is ignored, and the base session is always stopped with false.
        return super.stop(false);
    }

    @Override
    public boolean start(Object... params) {
        try {
            // An array shorter than two falls back to onSettled(false) before starting. A
            // non-Boolean second value throws ClassCastException, which this catch does not
            // handle.
            controller.onSettled((Boolean)params[1]);
            return startTest();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            controller.onSettled(false);
        }
        return startTest();
    }

    public void setCalibration(String deviceName, String modelName) {
        // The profile is looked up by device and model name and handed to the controller as its
        // calibration.
        controller.setCalibration(profiles.findProfile(deviceName, modelName));
    }

    public void setFrequencies(int[] frequencies) {
        controller.setFrequencies(frequencies);
    }

    public void setChannel(int channel) {
        controller.setChannel(channel);
    }

    public ArrayList<ModelName> getCalibratedEarphones(String deviceName) {
        return profiles.listDevicesFor(deviceName);
    }

    public ArrayList<ModelName> getGenericEarphones() {
        return profiles.listGenericDevices();
    }

    public SpectrumSession(AudioProcessor analyzer, Context context, AudioFocusListener focusListener) {
        super(analyzer, context, focusListener);
        // The context must implement EmissionCallback, otherwise this cast throws out of the
        // constructor.
        EmissionCallback callback = (EmissionCallback) context;
        controller = ControllerFactory.INSTANCE.create(callback, 0);
        profiles = new HeadphoneProfiles();
    }
}
