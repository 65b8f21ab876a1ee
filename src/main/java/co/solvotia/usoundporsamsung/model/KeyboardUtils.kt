/*
 * Wraps the platform InputMethodManager to open or close the soft keyboard, and walks a view tree
 * to attach touch listeners that close it. The three functions are callable as statics from Java
 * through JvmStatic, and need the Activity only to fetch the input method service.
 */
package co.solvotia.usoundporsamsung.model

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

// Shows and hides the soft keyboard, and hides it when the user touches outside a text field.
object KeyboardUtils {

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token, not the view itself, picks the window, so any attached view of that
        // window can close its keyboard; flag 0 asks for no special hiding mode.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(activity: Activity, view: View) {
        // Focus comes first so the keyboard opens for this view; SHOW_IMPLICIT marks the request
        // as not directly asked for by the user.
        view.requestFocus()
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    // Every view that is not a text field hides the keyboard when touched; the touch goes on.
    @JvmStatic
    fun setupKeyboardHiding(activity: Activity, view: View) {
        if (view !is EditText) {
            // A view holds only one touch listener, so any earlier one on this view is replaced.
            view.setOnTouchListener { v, _ ->
                hideKeyboard(activity, v)
                false
            }
        }
        // The recursion reaches every descendant: a container gets the listener and so do its
        // children, while a nested EditText is skipped but its siblings are not.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setupKeyboardHiding(activity, view.getChildAt(i))
            }
        }
    }
}
