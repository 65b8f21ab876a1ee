/*
 * Shows the ear-test instructions. When the view is created, the layout is styled and given custom
 * fonts, and the body text names the ear chosen by the host's side value while a hand animation
 * plays. The host activity must implement Listener, and its onDone is called when the next button
 * is tapped. The body, the animation and the button handler are set up only if an activity is
 * attached.
 */
package co.solvotia.usoundporsamsung.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.manager.FragmentTracker
import co.solvotia.usoundporsamsung.model.ViewStyler
import co.solvotia.usoundporsamsung.utility.CustomTypefaceSpan

class InstructionsFragment : BaseEarphonesStrictFragment() {
    private val TAG = "instructions"
    override fun getScreenName(): String {
        return TAG
    }
    private var tracker = FragmentTracker()
    override fun getTracker(): FragmentTracker{
        return tracker
    }
    private var listener: Listener? = null

    /**
     * Both attach overloads throw a RuntimeException when the host is not a Listener, so a
     * listener is present from attach until onDetach clears it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is InstructionsFragment.Listener) {
            listener = activity
        } else {
            throw RuntimeException("$this must implement InstructionsFragment.Listener")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is InstructionsFragment.Listener) {
            context
        } else {
            throw RuntimeException("$context must implement InstructionsFragment.Listener")
        }
    }

    /**
     * A side equal to 4 gives the left-ear prompt, and any other value gives the right one.
     */
    interface Listener {
        val side: Int
        fun onDone()
    }

    /**
     * ViewStyler runs only with an activity; applyTypefaces makes the same check itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_instructions, container, false)
        val activity = activity
        if (activity != null) {
            ViewStyler.style(activity, view)
        }
        applyTypefaces(view)
        return view
    }

    /**
     * Besides setting fonts, this builds the body text, starts the animation and sets up the next
     * button, so without an activity none of this happens. If font loading fails, no font is set
     * on the views, but the body spans are still built.
     */
    fun applyTypefaces(rootView: View) {
        val activity = activity
        if (activity != null) {
            var typefaceBold: Typeface? = null
            var typefaceRegular: Typeface? = null
            try {
                typefaceRegular = Typeface.createFromAsset(activity.assets,
                        "fonts/SamsungSharpSansRegular-Regular.ttf")
                typefaceBold = Typeface.createFromAsset(activity.assets,
                        "fonts/SamsungSharpSans-Bold.ttf")
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            // Fonts are set only when both loaded, so views never mix a custom face with a default
            // one.
            if (typefaceRegular != null &&
                    typefaceBold != null) {

                rootView.findViewById<TextView>(R.id.fiu_tv_title).typeface = typefaceBold
                rootView.findViewById<TextView>(R.id.fiu_tv_subtitle).typeface = typefaceRegular

                rootView.findViewById<TextView>(R.id.fiu_tv_body).typeface = typefaceRegular
                rootView.findViewById<TextView>(R.id.fiu_tv_come_on).typeface = typefaceRegular

                rootView.findViewById<Button>(R.id.fiu_b_next).typeface = typefaceBold
            }

            val touchScreenText = getString(R.string.instructions_body_touch_screen)
            val playPrompt: String
            val styledBody: SpannableStringBuilder
            val rightTypefaceSpan: CustomTypefaceSpan
            // side 4 is the left ear
            if (listener != null && listener!!.side == 4) {
                playPrompt = getString(R.string.instructions_body_play_left)
                styledBody = SpannableStringBuilder(playPrompt + touchScreenText)
                // Bold covers the prompt, from 0 up to its length: with a 12-character prompt and
                // 20-character touch text, bold spans 0–12 and the regular span below covers
                // 12–32. EXCLUSIVE_INCLUSIVE makes text inserted at a span's end part of that
                // span.
                styledBody.setSpan(CustomTypefaceSpan("", typefaceBold), 0, playPrompt.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                rightTypefaceSpan = CustomTypefaceSpan("", typefaceRegular)
            } else  {
                playPrompt = getString(R.string.instructions_body_play_right)
                styledBody = SpannableStringBuilder(playPrompt + touchScreenText)
                styledBody.setSpan(CustomTypefaceSpan("", typefaceBold), 0, playPrompt.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                rightTypefaceSpan = CustomTypefaceSpan("", typefaceRegular)
            }
            styledBody.setSpan(rightTypefaceSpan, playPrompt.length, styledBody.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            val body = rootView.findViewById<TextView>(R.id.fiu_tv_body)
            body.text = styledBody
            // The cast requires the image's drawable to be an AnimationDrawable, which start then
            // runs.
            val touchScreen = rootView.findViewById<ImageView>(R.id.fiu_iv_instructions)
            val handAnimation = touchScreen.drawable as AnimationDrawable
            handAnimation.start()
            // The tap is logged under the screen's tag and then reported to the host; after
            // onDetach the listener is null, so a tap is only logged.
            rootView.findViewById<Button>(R.id.fiu_b_next).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AnalyticsTracker.trackEvent(activity, TAG, "tap", "done")
                    listener?.onDone()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
    }
}
