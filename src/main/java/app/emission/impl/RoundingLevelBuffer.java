package app.emission.impl;

import app.emission.LevelBuffer;

public final class RoundingLevelBuffer extends LevelBuffer {
    @Override
    public void record(float level, int index, int channel) {
        float[] target;
        // Channel 4 writes to the up array and any other value writes to the down array. Levels
        // are rounded before storing, so 62.5 is stored as 63.
        if (channel == 4) {
            target = getUpLevels();
        } else {
            target = getDownLevels();
        }

        target[index] = Math.round(level);
    }

    @Override
    public void allocate(int size) {
        setUpLevels(new float[size]);
        setDownLevels(new float[size]);

        // -1 marks a frequency that has no recorded level yet.
        for(int i = 0; i < size; ++i) {
            getUpLevels()[i] = -1.0F;
            getDownLevels()[i] = -1.0F;
        }

    }
}
