/*
 * Shared equalizer state: 14 band levels (7 left, 7 right), the base levels they are built from
 * and 26 device gains derived from them. applyLevels interpolates the levels into 26 positions,
 * then turns each into a gain by subtracting 10, scaling by 0.45 and dividing by that position's
 * factor. Subclasses fill levels and decide where the gains go, and the getters map the group
 * levels from 10..90 back to 0..1.
 */
package co.solvotia.uSoundLib.uSoundCore.logic.effect.equalizer;

import co.solvotia.uSoundLib.uSoundCore.logic.effect.BaseEffect;

/**
 * Eq类基类
 */
public abstract class EqBase extends BaseEffect {

  /**
   * These three arrays are null until setBaseBands allocates them with 14, 14 and 26 entries.
   */
  float[] baseLevels = null;
  float[] levels = null;
  float[] deviceValues = null;

  /**
   * There are 26 factors, the same 13 repeated for the left and right halves, and index i divides
   * deviceValues[i] in normalizeBands.
   */
  private float[] bandScales =
      new float[]
          {
            1.8659f, 2.086f, 1.8731f,
                  1.7832f, 1.7079f,
            2.091f, 2.612f, 2.2792f,
            2.0822f, 2.3306f, 2.5248f,
                  2.2333f, 1.528f,
            1.8659f, 2.086f, 1.8731f,
                  1.7832f, 1.7079f,
            2.091f, 2.612f, 2.2792f,
            2.0822f, 2.3306f, 2.5248f,
                  2.2333f, 1.528f
          };

  /**
   * -1 means not yet read or set, and getLowLevel then returns (-1 - 10) / 80 = -0.1375.
   */
  float lowLevel = -1f;
  float midLevel = -1f;
  float highLevel = -1f;

  private void normalizeBands(float[] bands) {
    if (this.bandScales == null) {
      return;
    }
    for (int i = 0; i < bands.length; i++) {
      // Example: a value of 30 at index 0 becomes (30 - 10) * 0.45 / 1.8659 ≈ 4.82, and a value of
      // 10 becomes 0. Input longer than 26 entries runs past bandScales.
      bands[i] = bands[i] - 10.0f;
      bands[i] = bands[i] * 0.45f;
      bands[i] = bands[i] / this.bandScales[i];
    }
  }

  /**
   * values 0..6 fill out 0..12 and values 7..13 fill out 13..25, so each 7-level half becomes 13
   * positions. For example, values[1] = 20 and values[2] = 30 give out[2] = 8 + 18 = 26.
   */
  private void expandBands(float[] values, float[] out) {
    // Interpolates the 14 band levels into 26 device values
    out[0] = values[0];
    out[1] = values[1];
    out[2] = values[1] * 0.4f + values[2] * 0.6f;
    out[3] = values[2] * 0.74f + values[3] * 0.26f;
    out[4] = values[3];
    out[5] = (values[3] + values[4]) * 0.5f;
    out[6] = values[4];
    out[7] = values[4] * 0.665f + values[5] * 0.335f;
    out[8] = values[5] * 0.575f + values[4] * 0.425f;
    out[9] = values[5];
    out[10] = values[5] * 0.665f + values[6] * 0.335f;
    out[11] = values[6] * 0.575f + values[5] * 0.425f;
    out[12] = values[6];
    out[13] = values[7];
    out[14] = values[8];
    out[15] = values[8] * 0.4f + values[9] * 0.6f;
    out[16] = values[9] * 0.74f + values[10] * 0.26f;
    out[17] = values[10];
    out[18] = (values[10] + values[11]) * 0.5f;
    out[19] = values[11];
    out[20] = values[11] * 0.665f + values[12] * 0.335f;
    out[21] = values[12] * 0.575f + values[11] * 0.425f;
    out[22] = values[12];
    out[23] = values[12] * 0.665f + values[13] * 0.335f;
    out[24] = values[13] * 0.575f + values[12] * 0.425f;
    out[25] = values[13];
  }

  /**
   * 设置高频段Eq
   */
  public abstract void setHighEq(float param);

  /**
   * 是否启用
   */
  @Override
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
  }

  /**
   * 设置基带
   */
  public void setBaseBands(int[] bands) {
    // The arrays are replaced, not reused, and levels start at 10, which normalizes to 0. More
    // than 14 entries overruns the arrays, and fewer leave the remaining baseLevels and levels at
    // 0.
    baseLevels = new float[14];
    levels = new float[14];
    deviceValues = new float[26];
    for (int i = 0; i < bands.length; i++) {
      baseLevels[i] = (float) bands[i];
      levels[i] = 10.0f;
    }
  }

  /**
   * 获取高频段设置
   */
  public float getHighLevel() {
    // This is the inverse of SimpleEq's 10 + 80 * param, so a level of 50 returns 0.5.
    return ((this.highLevel - 10.0f) / 80.0f);
  }

  /**
   * 设置低频段Eq
   */
  public abstract void setLowEq(float param);

  /**
   * 获取当前低频段Eq设置
   */
  public float getLowLevel() {
    return ((this.lowLevel - 10.0f) / 80.0f);
  }

  /**
   * 设置中频段Eq
   */
  public abstract void setMidEq(float param);

  /**
   * 获取当前中频段Eq设置
   */
  public float getMidLevel() {
    return ((this.midLevel - 10.0f) / 80.0f);
  }

  /** Preset mode one: writes the mode switch values */
  public abstract void applyModeOne();

  /** Applies the levels with per-band offsets */
  public abstract void applyOffsetLevels();

  /**
   * 比例设置Eq
   */
  void applyLevels() {
    // Expansion must come first, because normalizeBands then rewrites deviceValues in place.
    if (this.levels != null && this.deviceValues != null) {
      expandBands(this.levels, this.deviceValues);
      normalizeBands(this.deviceValues);
    }
  }

  /** Preset mode two: writes the mode switch values */
  public abstract void applyModeTwo();

  /** Applies the raised levels */
  public abstract void applyRaisedLevels();

  /** Preset mode three: writes the mode switch values */
  public abstract void applyModeThree();

  /** Scales the base levels, then normalizes and applies them */
  public abstract void applyScaledLevels();

  /** 读取 Eqband偏置 */
  public abstract void readBandLevels();
}
