package app.emission;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a left-ear and a right-ear level per frequency. The arrays start with seven entries until
 * allocate resizes them to the table length.
 */
public abstract class LevelBuffer {

    private float[] leftLevels = new float[7];
    private float[] rightLevels = new float[7];

    public abstract void allocate(int n);

    public abstract void record(float level, int index, int channel);


    public final void setLeftLevels(float[] leftLevels) {
        Intrinsics.checkNotNullParameter(leftLevels, "<set-?>");
        this.leftLevels = leftLevels;
    }

    public final float[] getLeftLevels() {
        return this.leftLevels;
    }

    public final void setRightLevels(float[] rightLevels) {
        Intrinsics.checkNotNullParameter(rightLevels, "<set-?>");
        this.rightLevels = rightLevels;
    }

    public final float[] getRightLevels() {
        return this.rightLevels;
    }
}
