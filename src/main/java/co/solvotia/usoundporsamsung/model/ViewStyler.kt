package co.solvotia.usoundporsamsung.model

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import co.solvotia.usoundporsamsung.input.KeyboardUtils

/**
 * Makes a touch on any view of the tree other than an EditText hide the keyboard.
 */
object ViewStyler {

    @SuppressLint("ClickableViewAccessibility")
    fun apply(activity: Activity, view: View?) {
        if (view == null) return
        if (view !is EditText) {
            view.setOnTouchListener { v, _ ->
                KeyboardUtils.hideKeyboard(activity, v)
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) apply(activity, view.getChildAt(i))
        }
    }
}
