/*
 * Holds a named set of seven levels and seven matching offsets. The no-argument constructor builds
 * the Default profile, which HeadphoneProfiles.findProfile returns when no key matches. The other
 * constructors keep the caller's arrays by reference, and the getters hand those same arrays back.
 */
package app.device.profile;

import java.util.ArrayList;

public class AttenuationProfile {
   private float[] levels;
   private float[] offsets;
   private String name;

   public AttenuationProfile() {
      this.name = "Default";
      this.levels = new float[]{-60.0F, -75.0F, -90.0F, -90.0F, -90.0F, -90.0F, -85.0F};
      this.offsets = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
   }

   public AttenuationProfile(String prefix, String suffix, float[] levels, float[] offsets) {
      this.name = prefix + '_' + suffix;
      this.levels = levels;
      this.offsets = offsets;
   }

   public AttenuationProfile(ArrayList<String> devices, String model, float[] levels, float[] offsets) {
      // The list's toString gives its entries in brackets, separated by commas, so a two-name list
      // yields a name like [a, b]_model.
      this.name = devices.toString() + '_' + model;
      this.levels = levels;
      this.offsets = offsets;
   }

   public float[] getOffsets() {
      return this.offsets;
   }

   public float[] getLevels() {
      return this.levels;
   }

   public String getName() {
      return this.name;
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
