/*
 * Holds the filled profile table and answers questions about it. The constructor fills the map
 * once. findProfile scans every key with DeviceKey.equals and falls back to a default profile,
 * while the two list methods scan the keys and collect their ModelName values.
 */
package app.device.profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HeadphoneProfiles {
   private HashMap<DeviceKey, AttenuationProfile> profiles = null;

   public HeadphoneProfiles() {
      this.profiles = new HashMap<>();
      HeadphoneProfileData.populate(this.profiles);
   }

   /**
    * Scans every key because equals matches device names by substring; the key found is then
    * looked up.
    */
   public AttenuationProfile findProfile(String deviceName, String modelName) {
      Set<DeviceKey> keys = this.profiles.keySet();
      Iterator<DeviceKey> iterator = keys.iterator();
      DeviceKey lookupKey = new DeviceKey(modelName, deviceName);

      while(iterator.hasNext()) {
         DeviceKey key = iterator.next();
         // The loop has no break, so when several keys match, as a short device name found in more
         // than one list can, the last key in HashMap iteration order wins.
         if (key.equals(lookupKey)) {
            // Putting the stored key in place lets get find it by identity.
            lookupKey = key;
         }
      }

      AttenuationProfile profile = this.profiles.get(lookupKey);
      // Null when nothing matched, because the new lookup key equals no stored key either.
      if (profile == null) {
         profile = new AttenuationProfile();
      }

      return profile;
   }

   public ArrayList<ModelName> listGenericDevices() {
      Iterator<DeviceKey> iterator = this.profiles.keySet().iterator();
      ArrayList<ModelName> result = new ArrayList<>();

      while(iterator.hasNext()) {
         DeviceKey key = iterator.next();
         // An exact element match, unlike the substring test in DeviceKey.equals.
         if (key.getNames().contains("generic-device")) {
            result.add(key.getModel());
         }
      }

      return result;
   }

   public ArrayList<ModelName> listDevicesFor(String deviceName) {
      Iterator<DeviceKey> keyIterator = this.profiles.keySet().iterator();
      ArrayList<ModelName> result = new ArrayList<>();

      while(keyIterator.hasNext()) {
         DeviceKey key = keyIterator.next();
         ArrayList<String> names = key.getNames();
         Iterator<String> nameIterator = names.iterator();

         while(nameIterator.hasNext()) {
            // This test runs one way only: the stored string must lie inside deviceName. A model
            // is added once per such string, so it can repeat.
            if (deviceName.contains(nameIterator.next())) {
               result.add(key.getModel());
            }
         }
      }

      return result;
   }
}
