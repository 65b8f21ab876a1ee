/*
 * Wraps one StepController in a final field, checks it is non-null at construction, and returns it
 * unchanged from getState.
 */
package app.ui.state;

import app.emission.impl.StepController;

import kotlin.jvm.internal.Intrinsics;

public final class StateSnapshot {
   private final StepController state;

   public StateSnapshot(StepController savedState) {
      Intrinsics.checkNotNullParameter(savedState, "savedState");
      this.state = savedState;
   }

   public final StepController getState() {
      return this.state;
   }
}
