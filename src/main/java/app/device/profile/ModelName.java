/*
 * Wraps a model name string; getName returns it, or no_model when it is null. toString, DeviceKey
 * equality and DeviceKey hashing all read the name through getName.
 */
package app.device.profile;

public class ModelName {
   private String name;

   public ModelName(String name) {
      this.name = name;
   }

   public ModelName(String id, String name, int iconId, String type) {
      this.name = name;
   }

   public String getName() {
      String current = this.name;
      if (current != null) {
         return current;
      } else {
         return "no_model";
      }
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
