package app.emission;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one up level and one down level per frequency. The arrays start with seven entries until
 * allocate resizes them to the table length.
 */
public abstract class LevelBuffer {

    private float[] upLevels = new float[7];
    private float[] downLevels = new float[7];

    public abstract void allocate(int n);

    public abstract void record(float level, int index, int channel);


    public final void setUpLevels(float[] upLevels) {
        Intrinsics.checkNotNullParameter(upLevels, "<set-?>");
        this.upLevels = upLevels;
    }

    public final float[] getUpLevels() {
        return this.upLevels;
    }

    public final void setDownLevels(float[] downLevels) {
        Intrinsics.checkNotNullParameter(downLevels, "<set-?>");
        this.downLevels = downLevels;
    }

    public final float[] getDownLevels() {
        return this.downLevels;
    }
}
