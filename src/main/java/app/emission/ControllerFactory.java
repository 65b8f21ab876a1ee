/*
 * Builds StepController instances preset for one of two modes, reached through the singleton
 * INSTANCE created in the static block. Each order entry is an index into the frequency table, so
 * mode 0 plays 1000, 8000, 4000, 2000, 500, 250, then 125. Both modes use cycle 1 and the delayed
 * start.
 */
package app.emission;

import app.emission.impl.StepController;

import kotlin.jvm.internal.Intrinsics;

public final class ControllerFactory {


    public static final ControllerFactory INSTANCE;
    // mode 0 tests seven bands, mode 1 five bands
    private static final int MODE_SEVEN_BAND = 0;
    /**
     * Any mode other than these two yields null.
     */
    private static final int MODE_FIVE_BAND = 1;

    private ControllerFactory() {
    }

    public EmissionController create(EmissionCallback callback, int mode)
    {
        Intrinsics.checkNotNullParameter(callback, "callback");


        if (mode == MODE_SEVEN_BAND)
        {
            EmissionController scheduler = new StepController(callback,1,true);
            scheduler.setFrequencies(new int[]{125, 250, 500, 1000, 2000, 4000, 8000});
            scheduler.setOrder(new int[]{3, 6, 5, 4, 2, 1, 0});

            return scheduler;

        }
        else if (mode == MODE_FIVE_BAND)
        {
            EmissionController scheduler = new StepController(callback,1,true);
            scheduler.setFrequencies(new int[]{250, 500, 1000, 2000, 4000});
            // Indexes into this five-entry table, so it plays 1000, 4000, 2000, 500, then 250.
            scheduler.setOrder(new int[]{2, 4, 3, 1, 0});

            return scheduler;
        }

        return null;
    }


    static
    {
        INSTANCE = new ControllerFactory();
    }

}
