/*
 * Shows a static information screen: creating the view sets the toolbar title and then assigns
 * custom fonts to its text views.
 */
package co.solvotia.usoundporsamsung.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.manager.FragmentTracker
import co.solvotia.usoundporsamsung.utility.ToolbarHelper

class InfoFragment : BaseFragment() {
    private val TAG = "info"
    override fun getScreenName(): String {
        return TAG
    }

    /**
     * Each instance keeps its own FragmentTracker, which it returns to the base class through
     * getTracker.
     */
    private var tracker = FragmentTracker()
    override fun getTracker(): FragmentTracker {
        return tracker
    }
    /**
     * The toolbar title is set only when the fragment has an activity; without one the layout
     * keeps its default title.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_info, container, false)
        val activity = activity
        if (activity != null) {
            ToolbarHelper.setToolbarTitle(activity, getString(R.string.infor_toolbar))
        }
        applyTypefaces(view)
        return view
    }

    /**
     * Loads a bold and a light font from the app's assets on each call; the fonts are applied only
     * when both loaded, so a failure leaves every view at its layout font instead of mixing faces.
     */
    fun applyTypefaces(rootView: View) {
        val activity = activity
        if (activity != null) {
            var typefaceBold: Typeface? = null
            var typefaceLight: Typeface? = null
            try {
                typefaceLight = Typeface.createFromAsset(activity.assets, "fonts/Roboto-Light.ttf")
                typefaceBold = Typeface.createFromAsset(activity.assets, "fonts/SamsungSharpSans-Bold.ttf")
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            // The four h views get the bold font and the four a views get the light one; each
            // findViewById result is cast without a null check, so the layout must hold all eight
            // ids as TextViews.
            if (typefaceLight != null &&
                    typefaceBold != null) {

                (rootView.findViewById(R.id.fio_tv_h1) as TextView).typeface = typefaceBold
                (rootView.findViewById(R.id.fio_tv_h2) as TextView).typeface = typefaceBold
                (rootView.findViewById(R.id.fio_tv_h3) as TextView).typeface = typefaceBold
                (rootView.findViewById(R.id.fio_tv_h4) as TextView).typeface = typefaceBold

                (rootView.findViewById(R.id.fio_tv_a1) as TextView).typeface = typefaceLight
                (rootView.findViewById(R.id.fio_tv_a2) as TextView).typeface = typefaceLight
                (rootView.findViewById(R.id.fio_tv_a3) as TextView).typeface = typefaceLight
                (rootView.findViewById(R.id.fio_tv_a4) as TextView).typeface = typefaceLight
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
