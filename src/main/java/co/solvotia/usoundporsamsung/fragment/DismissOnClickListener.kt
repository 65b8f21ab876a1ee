/*
 * Closes the dialog it was built with when the clicked view fires, whatever view that is.
 */
package co.solvotia.usoundporsamsung.fragment

import android.app.AlertDialog
import android.view.View

internal class DismissOnClickListener
  (
    private val dialog: AlertDialog
  ): View.OnClickListener {

  override fun onClick( view: View ) {
    dialog.dismiss()
  }
}
