/*
 * Logs two custom events through the Facebook App Events logger, each with one string parameter:
 * the chosen earphone model or the hearing-loss risk level.
 */
package co.solvotia.usoundporsamsung.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public final class FacebookEventLogger {
    private AppEventsLogger logger;

    public FacebookEventLogger(Context context) {
        // One logger per instance, bound to the context given at construction.
        AppEventsLogger newLogger = AppEventsLogger.newLogger(context);
        this.logger = newLogger;
    }

    public final void logSelectedEarphone(String earphoneModel) {
        Bundle bundle = new Bundle();
        bundle.putString("earphoneModel", earphoneModel);
        this.logger.logEvent("selectedEarphone", bundle);
    }

    public final void logHearingLossRisk(String riskLevel) {
        Bundle bundle = new Bundle();
        bundle.putString("riskLevel", riskLevel);
        this.logger.logEvent("hearingLossRisk", bundle);
    }
}
