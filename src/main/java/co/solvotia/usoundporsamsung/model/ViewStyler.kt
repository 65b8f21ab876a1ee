/*
 * A single call that hands a screen's root view to KeyboardUtils.setupKeyboardHiding, which walks
 * the whole tree.
 */
package co.solvotia.usoundporsamsung.model

import android.app.Activity
import android.view.View

/**
 * Styles a screen's views: a touch on any view that is not an EditText hides the soft keyboard.
 */
object ViewStyler {
    fun style(activity: Activity, view: View) {
        KeyboardUtils.setupKeyboardHiding(activity, view)
    }
}
