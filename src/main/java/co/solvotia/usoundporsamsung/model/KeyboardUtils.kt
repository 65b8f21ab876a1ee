package co.solvotia.usoundporsamsung.model

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

// Hides the soft keyboard, also when the user touches outside a text field.
object KeyboardUtils {

    @JvmStatic
    fun hide(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Every view that is not a text field hides the keyboard when touched; the touch goes on.
    @JvmStatic
    fun setupUi(activity: Activity, view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { v, _ ->
                hide(activity, v)
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setupUi(activity, view.getChildAt(i))
            }
        }
    }
}
