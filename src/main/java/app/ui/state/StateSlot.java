/*
 * Holds at most one StateSnapshot. setSnapshot stores a non-null one, since Kotlin's parameter
 * check throws on null, and clear empties the slot so hasSnapshot turns false.
 */
package app.ui.state;

import kotlin.jvm.internal.Intrinsics;

public final class StateSlot {
   private StateSnapshot snapshot;

   public final void clear() {
      this.snapshot = null;
   }

   public final void setSnapshot(StateSnapshot snapshot) {
      Intrinsics.checkNotNullParameter(snapshot, "m");
      this.snapshot = snapshot;
   }

   public final StateSnapshot getSnapshot() {
      return this.snapshot;
   }

   public final boolean hasSnapshot() {
      return this.snapshot != null;
   }
}
