package app.emission.impl;

import app.emission.LevelBuffer;

public final class RoundingLevelBuffer extends LevelBuffer {
    @Override
    public void record(float level, int index, int channel) {
        float[] target;
        // Channel 4 writes to the left array and any other value writes to the right array. Levels
        // are rounded before storing, so 62.5 is stored as 63.
        if (channel == 4) {
            target = getLeftLevels();
        } else {
            target = getRightLevels();
        }

        target[index] = Math.round(level);
    }

    @Override
    public void allocate(int size) {
        setLeftLevels(new float[size]);
        setRightLevels(new float[size]);

        // -1 marks a frequency that has no recorded level yet.
        for(int i = 0; i < size; ++i) {
            getLeftLevels()[i] = -1.0F;
            getRightLevels()[i] = -1.0F;
        }

    }
}
