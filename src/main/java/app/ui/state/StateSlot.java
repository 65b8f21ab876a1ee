package app.ui.state;

import l.x.d.j_2;

/**
 * Holds at most one snapshot. It is null before the first setSnapshot and again after clear.
 */
public final class StateSlot {
   private StateSnapshot snapshot;

   public final void clear() {
      this.snapshot = null;
   }

   public final void setSnapshot(StateSnapshot snapshot) {
      j_2.b(snapshot, "m");
      this.snapshot = snapshot;
   }

   public final StateSnapshot getSnapshot() {
      return this.snapshot;
   }

   public final boolean hasSnapshot() {
      boolean present;
      if (this.snapshot != null) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }
}
