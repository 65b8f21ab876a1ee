/*
 * Keeps the latest StepController passed to setState. createSnapshot wraps it in a new
 * StateSnapshot on each call, or returns null while setState has never been called.
 */
package app.ui.state;

import app.emission.impl.StepController;

import kotlin.jvm.internal.Intrinsics;

public final class StateStore {
   private StepController state;

   public final StateSnapshot createSnapshot() {
      StepController current = this.state;
      if (current != null) {
         return new StateSnapshot(current);
      } else {
         return null;
      }
   }

   public final void setState(StepController state) {
      Intrinsics.checkNotNullParameter(state, "state");
      this.state = state;
   }
}
