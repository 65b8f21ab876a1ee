package app.device.profile;

import java.util.ArrayList;

public class DeviceKey {
   private ArrayList<String> names;
   private ModelName model;
   // position in names of the entry matched by the last successful equals()
   private int index = 0;

   /**
    * The passed list itself becomes names, so later changes to that list show through this key.
    * The empty list made above is discarded.
    */
   public DeviceKey(ModelName model, ArrayList<String> names) {
      this.model = model;
      if (this.names == null) {
         this.names = new ArrayList<>();
      }

      this.names = names;
   }

   /**
    * Starts a one-element name list.
    */
   public DeviceKey(String modelName, String deviceName) {
      this.model = new ModelName(modelName);
      if (this.names == null) {
         this.names = new ArrayList<>();
      }

      this.names.add(deviceName);
   }

   public DeviceKey(String modelName, ArrayList<String> names) {
      this.model = new ModelName(modelName);
      if (this.names == null) {
         this.names = new ArrayList<>();
      }

      this.names = names;
   }

   public ArrayList<String> getNames() {
      return this.names;
   }

   public ModelName getModel() {
      return this.model;
   }

   // Keys are equal when the model names match and any device name of one contains a device name of the other.
   @Override
   public boolean equals(Object object) {
      boolean found = false;
      if (object == null) {
         return false;
      } else if (!DeviceKey.class.isAssignableFrom(object.getClass())) {
         return false;
      } else {
         DeviceKey other = (DeviceKey)object;
         boolean result = found;
         // Compared through getName, so two null model names both read "no_model" and count as
         // matching.
         if (this.model.getName().equals(other.model.getName())) {
            for(int otherIndex = 0; otherIndex < other.names.size(); ++otherIndex) {
               int ownIndex = 0;

               boolean matched;
               while(true) {
                  result = found;
                  matched = found;
                  if (ownIndex >= this.names.size()) {
                     break;
                  }

                  // Substring match in either direction, e.g. a lookup name "SM-J500FN" matches a
                  // stored "SM-J500F".
                  if (this.names.get(ownIndex).contains(other.names.get(otherIndex)) || other.names.get(otherIndex).contains(this.names.get(ownIndex))) {
                     this.index = ownIndex;
                     matched = true;
                     // Pushes ownIndex past the end, so the inner loop stops after the first
                     // match.
                     ownIndex = this.names.size();
                     result = true;
                     found = true;
                  }

                  ++ownIndex;
               }

               if (matched) {
                  break;
               }
            }
         }

         return result;
      }
   }

   @Override
   public int hashCode() {
      // Only the model name feeds the hash: equals matches names by substring, so equal keys
      // share only their model name.
      return 527 + this.model.getName().hashCode();
   }
}
