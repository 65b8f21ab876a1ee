/*
 * Fills a map from DeviceKey to AttenuationProfile with a fixed table of headphone entries.
 * populate is the only non-private method and calls one private helper per entry. Each helper
 * builds a key from a model string plus one or more device-name strings, and a profile with seven
 * levels and seven offsets. DeviceKey equality needs an exact model name but only a substring
 * overlap between device names, and the twelve entries here share no such pair, so each put adds a
 * new key. A put with an equal key would keep the old key and replace its value.
 */
package app.device.profile;

import co.solvotia.usoundporsamsung.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class HeadphoneProfileData {
   /**
    * Its model string appears nowhere else, so this key stays separate even though both of its
    * device names also sit in two of the longer lists.
    */
   private static void addSamsungLevelOnDemo(HashMap<DeviceKey, AttenuationProfile> map) {
      ArrayList<String> devices = new ArrayList<>();
      devices.add("SM-G610M");
      devices.add("Galaxy J7");
      String model = "Samsung-Level-On-Demo";
      map.put(new DeviceKey(model, devices), new AttenuationProfile(devices, model, new float[]{-43.0F, -62.0F, -73.5F, -85.5F, -83.0F, -75.0F, -71.5F}, new float[]{0.0F, 0.0F, 0.0F, -5.5F, -3.0F, 0.0F, 0.0F}));
   }

   /**
    * The call order does not set lookup order, because findProfile scans HashMap iteration order,
    * which does not follow insertion. The map is changed in place.
    */
   static void populate(HashMap<DeviceKey, AttenuationProfile> map) {
      addSamsungEarBuds(map);
      addActiveInEarHeadphones(map);
      addPureSoundAkg(map);
      addSamsungLevelOnJSeries(map);
      addSamsungLevelOnDemo(map);
      addInEarGeneric(map);
      addSubInEarGeneric(map);
      addOverEarGeneric(map);
      addOnEarGeneric(map);
      addSamsungLevelOnS8(map);
      addSamsungLevelOnTabS4(map);
      addEoIg955(map);
   }

   /**
    * Shares its only device name with the next entry but not its model string, so findProfile
    * picks between them by the model it is asked for.
    */
   private static void addEoIg955(HashMap<DeviceKey, AttenuationProfile> map) {
      ArrayList<String> devices = new ArrayList<>();
      devices.add("Galaxy Tab S4");
      String model = "EO-IG955";
      map.put(new DeviceKey(model, devices), new AttenuationProfile(devices, model, new float[]{-43.5F, -57.5F, -83.5F, -79.0F, -73.0F, -71.0F, -62.5F}, new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F}));
   }

   /**
    * One of three entries with this model string. Their device lists have no substring overlap, so
    * each remains a separate key and findProfile tells them apart by device name.
    */
   private static void addSamsungLevelOnTabS4(HashMap<DeviceKey, AttenuationProfile> map) {
      ArrayList<String> devices = new ArrayList<>();
      devices.add("Galaxy Tab S4");
      String model = "Samsung-Level-On";
      map.put(new DeviceKey(model, devices), new AttenuationProfile(devices, model, new float[]{-44.0F, -58.0F, -68.0F, -75.5F, -79.0F, -66.0F, -60.5F}, new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F}));
   }

   /**
    * Each generic entry uses the single device name generic-device, which listGenericDevices
    * matches exactly.
    */
   private static void addInEarGeneric(HashMap<DeviceKey, AttenuationProfile> map) {
      // The device string comes first, so the name is generic-device_in-ear-generic. Where a level
      // is below -90.0 the offset is the shortfall, and otherwise 0.0: -104.0 gives -14.0, -90.5
      // gives -0.5, -58.0 gives 0.0. Most entries follow this pattern.
      map.put(new DeviceKey("in-ear-generic", "generic-device"), new AttenuationProfile("generic-device", "in-ear-generic", new float[]{-58.0F, -76.5F, -90.5F, -104.0F, -103.0F, -81.0F, -79.5F}, new float[]{0.0F, 0.0F, -0.5F, -14.0F, -13.0F, 0.0F, 0.0F}));
   }

   private static void addOnEarGeneric(HashMap<DeviceKey, AttenuationProfile> map) {
      // The model string is passed first here, so the name is on-ear-generic_generic-device.
      // Lookups go by the key, not by this name.
      map.put(new DeviceKey("on-ear-generic", "generic-device"), new AttenuationProfile("on-ear-generic", "generic-device", new float[]{-55.0F, -72.0F, -81.0F, -95.5F, -98.5F, -81.0F, -81.5F}, new float[]{0.0F, 0.0F, 0.0F, -5.5F, -8.5F, 0.0F, 0.0F}));
   }

   private static void addOverEarGeneric(HashMap<DeviceKey, AttenuationProfile> map) {
      // By the same shortfall rule, -99.5 and -98.0 give offsets -9.5 and -8.0.
      map.put(new DeviceKey("over-ear-generic", "generic-device"), new AttenuationProfile("over-ear-generic", "generic-device", new float[]{-64.0F, -74.0F, -84.5F, -99.5F, -98.0F, -71.0F, -76.0F}, new float[]{0.0F, 0.0F, 0.0F, -9.5F, -8.0F, 0.0F, 0.0F}));
   }

   private static void addSubInEarGeneric(HashMap<DeviceKey, AttenuationProfile> map) {
      // The values equal those of the first entry populate adds. The arrays are separate objects,
      // though, so editing one through getLevels leaves the other unchanged.
      map.put(new DeviceKey("sub-in-ear-generic", "generic-device"), new AttenuationProfile("generic-device", "sub-in-ear-generic", new float[]{-47.5F, -71.0F, -81.5F, -88.5F, -91.5F, -81.5F, -77.5F}, new float[]{0.0F, 0.0F, 0.0F, -1.5F, 0.0F, 0.0F, 0.0F}));
   }

   /**
    * The key keeps this ArrayList itself, while the profile name is read from the list's text once
    * at construction. Adding to the list later would change what the key matches but not the name.
    */
   private static void addSamsungEarBuds(HashMap<DeviceKey, AttenuationProfile> map) {
      ArrayList<String> devices = new ArrayList<>();
      devices.add("SM-G610M");
      devices.add("SM-G610F");
      devices.add("SM-G610Y");
      devices.add("SM-J727T1");
      devices.add("SM-G570M");
      devices.add("SM-J500M");
      devices.add("SM-J500FN");
      devices.add("SM-J500F");
      devices.add("SM-J500G");
      devices.add("SM-J710MN");
      devices.add("SM-J701M");
      devices.add("SM-J700M");
      devices.add("SM-J700F");
      devices.add("SM-J730GM");
      devices.add("SM-J730G");
      devices.add("Galaxy J7");
      devices.add("Galaxy J5");
      // A short string matches any lookup name that contains it. listDevicesFor adds the model
      // once for each list string found inside the device name, so a name holding both this and a
      // longer form above yields the model twice.
      devices.add("Galaxy J");
      int iconId = R.drawable.ic_samsung_earphones1;
      // Key equality reads only getName, which returns the second constructor argument.
      ModelName model = new ModelName("Samsung-Ear-Buds", "Samsung-Ear-Buds", iconId, "in-ear");
      map.put(new DeviceKey(model, devices), new AttenuationProfile(devices, "Samsung-Ear-Buds", new float[]{-47.5F, -71.0F, -81.5F, -88.5F, -91.5F, -81.5F, -77.5F}, new float[]{0.0F, 0.0F, 0.0F, -1.5F, 0.0F, 0.0F, 0.0F}));
   }

   /**
    * Holds the same eighteen strings as the ear-bud list, but in a separate ArrayList and under a
    * different model string, so the two keys never match.
    */
   private static void addSamsungLevelOnJSeries(HashMap<DeviceKey, AttenuationProfile> map) {
      ArrayList<String> devices = new ArrayList<>();
      devices.add("SM-G610M");
      devices.add("SM-G610F");
      devices.add("SM-G610Y");
      devices.add("SM-J727T1");
      devices.add("SM-G570M");
      devices.add("SM-J500M");
      devices.add("SM-J500FN");
      devices.add("SM-J500F");
      devices.add("SM-J500G");
      devices.add("SM-J710MN");
      devices.add("SM-J701M");
      devices.add("SM-J700M");
      devices.add("SM-J700F");
      devices.add("SM-J730GM");
      devices.add("SM-J730G");
      devices.add("Galaxy J7");
      devices.add("Galaxy J5");
      devices.add("Galaxy J");
      String model = "Samsung-Level-On";
      // Offsets -5.5 and -3.0 are how far -95.5 and -93.0 fall below -90.0.
      map.put(new DeviceKey(model, devices), new AttenuationProfile(devices, model, new float[]{-53.0F, -72.0F, -83.5F, -95.5F, -93.0F, -85.0F, -81.5F}, new float[]{0.0F, 0.0F, 0.0F, -5.5F, -3.0F, 0.0F, 0.0F}));
   }

   /**
    * No level here goes below -90.0, so every offset is 0.0.
    */
   private static void addActiveInEarHeadphones(HashMap<DeviceKey, AttenuationProfile> map) {
      ArrayList<String> devices = new ArrayList<>();
      devices.add("Galaxy S7");
      devices.add("Galaxy S6");
      devices.add("SM-G920F");
      devices.add("SM-G920I");
      devices.add("SM-G920V");
      devices.add("SM-G920P");
      devices.add("SM-G920A");
      devices.add("SM-G9208");
      devices.add("SM-G925I");
      devices.add("SM-G925V");
      devices.add("SM-G925F");
      devices.add("SM-G9250");
      devices.add("SM-G930F");
      devices.add("SM-G930A");
      devices.add("SM-G930V");
      devices.add("SM-G930P");
      devices.add("SM-G930T");
      devices.add("SM-G930U");
      devices.add("SM-G935F");
      devices.add("SM-G935P");
      devices.add("SM-G935V");
      devices.add("SM-G935A");
      int iconId = R.drawable.ic_samsung_earphones2;
      ModelName model = new ModelName("Active-InEar-Headphones", "Active-InEar-Headphones", iconId, "in-ear");
      map.put(new DeviceKey(model, devices), new AttenuationProfile(devices, "Active-InEar-Headphones", new float[]{-42.0F, -62.0F, -72.5F, -84.5F, -87.0F, -79.0F, -58.5F}, new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F}));
   }

   /**
    * Its fourteen device strings reappear in a later entry under another model string, and
    * findProfile separates the two only by model.
    */
   private static void addPureSoundAkg(HashMap<DeviceKey, AttenuationProfile> map) {
      ArrayList<String> devices = new ArrayList<>();
      devices.add("Galaxy S8");
      devices.add("Galaxy S9");
      devices.add("SM-G9650");
      devices.add("SM-G950F");
      devices.add("SM-G950U");
      devices.add("SM-G950U1");
      devices.add("SM-G950W");
      devices.add("SM-G950N");
      devices.add("SM-G955F");
      devices.add("SM-G955U");
      devices.add("SM-G955U1");
      devices.add("SM-G955N");
      devices.add("SM-G9600");
      devices.add("SM-N950F");
      int iconId = R.drawable.ic_samsung_earphones3;
      ModelName model = new ModelName("Pure-sound-tuned-by-AKG", "Pure-sound-tuned-by-AKG", iconId, "in-ear");
      // Shortfall rule again: -92.5, -100.5 and -103.0 give -2.5, -10.5 and -13.0.
      map.put(new DeviceKey(model, devices), new AttenuationProfile(devices, "Pure-sound-tuned-by-AKG", new float[]{-61.0F, -78.0F, -92.5F, -100.5F, -103.0F, -90.0F, -84.5F}, new float[]{0.0F, 0.0F, -2.5F, -10.5F, -13.0F, 0.0F, 0.0F}));
   }

   /**
    * The third entry under the shared model string. The device lists alone keep it apart from the
    * other two.
    */
   private static void addSamsungLevelOnS8(HashMap<DeviceKey, AttenuationProfile> map) {
      ArrayList<String> devices = new ArrayList<>();
      devices.add("Galaxy S8");
      devices.add("Galaxy S9");
      devices.add("SM-G9650");
      devices.add("SM-G950F");
      devices.add("SM-G950U");
      devices.add("SM-G950U1");
      devices.add("SM-G950W");
      devices.add("SM-G950N");
      devices.add("SM-G955F");
      devices.add("SM-G955U");
      devices.add("SM-G955U1");
      devices.add("SM-G955N");
      devices.add("SM-G9600");
      devices.add("SM-N950F");
      String model = "Samsung-Level-On";
      map.put(new DeviceKey(model, devices), new AttenuationProfile(devices, model, new float[]{-56.0F, -75.0F, -87.0F, -98.5F, -96.0F, -88.0F, -84.5F}, new float[]{0.0F, 0.0F, 0.0F, -8.5F, -6.0F, 0.0F, 0.0F}));
   }
}
