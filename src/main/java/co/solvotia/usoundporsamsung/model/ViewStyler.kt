package co.solvotia.usoundporsamsung.model

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Styles a screen's views: a touch on any view that is not an EditText hides the soft keyboard.
 */
object ViewStyler {
    fun style(activity: Activity, view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { _, _ ->
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                activity.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                style(activity, view.getChildAt(i))
            }
        }
    }
}
