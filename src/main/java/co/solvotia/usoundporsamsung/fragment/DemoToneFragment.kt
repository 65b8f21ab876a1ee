/*
 * Runs one timed tone step of an ear test and reports tone start, stop, release and finish to the
 * host activity, which must implement Listener. The host drives the screen through showStep: step
 * 0 shows a countdown, and step 1 shows a tap prompt and starts progressTicker on the shared
 * handler. A tap on the circle button or the bar reaching MAX_PROGRESS stops the step, reporting
 * onDone or onToneFinished respectively. onResume creates the handler when needed and calls
 * onToneStarted, while onPause and onDetach call release, which removes pending ticks and drops
 * the handler.
 */
package co.solvotia.usoundporsamsung.fragment

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.manager.FragmentTracker
import co.solvotia.usoundporsamsung.utility.FontManager

class DemoToneFragment : BaseEarphonesStrictFragment() {

    /**
     * Set when earphones connect through finishWithFragment, so later showStep calls change
     * nothing; disconnectEarphones clears it again.
     */
    private var finished: Boolean = false
    /**
     * Serves both as the screen name and as the analytics category for the tap event.
     */
    private val TAG = "demo_tone"
    override fun getScreenName(): String {
        return TAG
    }
    private var tracker = FragmentTracker()
    override fun getTracker(): FragmentTracker{
        return tracker
    }
    /**
     * Count of ticks since the prompt appeared; stopTone and release reset it to 0.
     */
    private var progress: Int = 0
    private var listener: DemoToneFragment.Listener? = null

    /**
     * With a tick every DELAY ms, the bar fills after 480 × 50 = 24000 ms, that is 24 seconds;
     * onViewCreated sets the same value as the bar's max.
     */
    private val MAX_PROGRESS = 480
    private val DELAY = 50

    /**
     * Created in onViewCreated or onResume when null, and set to null by release, so between
     * release and the next onResume no tick is posted.
     */
    private var handler: Handler? = null

    /**
     * Callbacks the host activity must implement; side selects the left title when it equals 4 and
     * is passed to onToneStarted.
     */
    interface Listener {
        val side: Int
        fun onToneReleased()
        fun onToneStarted(side: Int)
        fun onToneStopped()
        fun onDone()
        fun onToneFinished()
    }

    // Advances the progress bar every DELAY ms until MAX_PROGRESS is reached
    private val progressTicker = object : Runnable {
        // Each run adds one tick and either reschedules itself or, at the limit, stops and reports
        // the end; stopTone runs before onToneFinished, so the bar is already back at 0 when the
        // host is told.
        override fun run() {
            progress += 1
            if (progress >= MAX_PROGRESS) {
                stopTone()
                listener?.onToneFinished()
            } else {
                view?.findViewById<ContentLoadingProgressBar>(R.id.fdt_clprogress_bar)?.progress = progress

                handler?.postDelayed(this, DELAY.toLong())
            }
        }
    }

    /**
     * Connecting earphones ends this screen: the base handling runs, further steps are blocked and
     * the activity goes back.
     */
    override fun connectEarphones(fragment: Fragment) { finishWithFragment(fragment)
    }
    fun finishWithFragment( fragment: Fragment){
        super.connectEarphones(fragment)
        finished = true
        activity?.onBackPressed()
    }

    /**
     * Replaces the button label with the countdown drawable and disables the button so a tap
     * cannot end the step during the countdown; the cast below requires that background to be an
     * AnimationDrawable.
     */
    private fun startCountdown() {
        val textFooter = view?.findViewById<TextView>(R.id.fdt_tv_footer)
        textFooter?.text = getString(R.string.utest_ready_footer)
        val touchButton = view?.findViewById<Button>(R.id.fdt_b_touch_circle)
        touchButton?.text = ""
        activity?.let { touchButton?.background = ContextCompat.getDrawable(it, R.drawable.test_countdown) }
        view?.findViewById<Button>(R.id.fdt_b_touch_circle)?.isEnabled = false
        val countdown = view?.findViewById<Button>(R.id.fdt_b_touch_circle)?.background as AnimationDrawable
        countdown.start()
    }

    /**
     * The label joins three strings, and only the middle one gets a NORMAL style span; the white
     * circle background and enabling the button make the tap possible again.
     */
    private fun showTonePrompt() {
        val textFooter = view?.findViewById<TextView>(R.id.fdt_tv_footer)
        textFooter?.text = getString(R.string.utest_tone_footer)
        val touchTitle = getString(R.string.demo_tone_touch_when)
        val pressedText = SpannableString(touchTitle)
        pressedText.setSpan(StyleSpan(android.graphics.Typeface.NORMAL), 0, pressedText.length, 0)
        view?.findViewById<Button>(R.id.fdt_b_touch_circle)?.text = TextUtils.concat(getString(R.string.demo_tone_touch_here), pressedText, getString(R.string.demo_tone_touch_tone))
        activity?.let { view?.findViewById<Button>(R.id.fdt_b_touch_circle)?.background = ContextCompat.getDrawable(it, R.drawable.tf_contained_btn_circle_white) }
        view?.findViewById<Button>(R.id.fdt_b_touch_circle)?.isEnabled = true
    }

    /**
     * Does nothing without a view or once finished, and ignores any step other than 0 or 1; step 1
     * schedules the first tick DELAY ms out.
     */
    fun showStep(step: Int) {
        if (view == null) {
            return
        }
        if (finished) return
        when (step) {
            0 -> {
                startCountdown()
            }
            1 -> {
                showTonePrompt()
                handler?.postDelayed(progressTicker, DELAY.toLong())
            }
        }

    }

    /**
     * Clears finished so steps show again, and calls onResume directly so the handler exists and
     * onToneStarted is sent anew.
     */
    override fun disconnectEarphones() {
        super.disconnectEarphones()
        finished = false;
        onResume()
    }

    /**
     * Used by the button tap and at the ticker's end; unlike release it keeps the handler, so a
     * later step 1 can start the bar again.
     */
    fun stopTone() {
        listener?.onToneStopped()

        handler?.removeCallbacks(progressTicker)
        progress = 0
        view?.findViewById<ContentLoadingProgressBar>(R.id.fdt_clprogress_bar)?.progress = progress
    }

    /**
     * Unlike stopTone, it nulls the handler and reports onToneReleased instead of onToneStopped.
     */
    fun release() {
        handler?.removeCallbacks(progressTicker)
        handler = null
        progress = 0
        view?.findViewById<ContentLoadingProgressBar>(R.id.fdt_clprogress_bar)?.progress = progress
        listener?.onToneReleased()

    }

    /**
     * Throws a RuntimeException when the host is not a Listener; the Context overload below keeps
     * the same rule.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is DemoToneFragment.Listener) {
            listener = activity
        } else {
            throw RuntimeException("$this must implement DemoToneFragment.Listener")
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is DemoToneFragment.Listener) {
            context
        } else {
            throw RuntimeException("$this must implement DemoToneFragment.Listener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_demo_tone, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * release runs before the listener is cleared, so the host still receives onToneReleased.
     */
    override fun onDetach() {
        super.onDetach()
        release()
        listener = null
    }

    /**
     * Releasing before the super call stops the ticks and sends onToneReleased; the keep-screen-on
     * flag added in onResume is cleared.
     */
    override fun onPause() {
        release()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    /**
     * Keeps the screen on while the step is visible and asks the host to start the tone for its
     * side.
     */
    override fun onResume() {
        super.onResume()
        if(handler == null)
            handler = Handler()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        listener?.onToneStarted(listener?.side ?: 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(handler == null)
            handler = Handler()
        view.findViewById<TextView>(R.id.fdt_tv_ear_title)?.typeface = FontManager.INSTANCE.getRegularTypeface()
        view.findViewById<TextView>(R.id.fdt_tv_footer)?.typeface = FontManager.INSTANCE.getRegularTypeface()
        view.findViewById<TextView>(R.id.fdt_tv_title)?.typeface = FontManager.INSTANCE.getBoldTypeface()
        // side 4 is the left ear
        val title = if (listener?.side == 4) R.string.test_left_title else R.string.test_right_title
        view.findViewById<TextView>(R.id.fdt_tv_title)?.setText(title)

        view.findViewById<ConstraintLayout>(R.id.fdt_cl_main)?.requestFocus()
        view.findViewById<Button>(R.id.fdt_b_touch_circle)?.typeface = FontManager.INSTANCE.getBoldTypeface()
        // A tap is logged, stops the ticker and resets the bar, then the host gets onDone.
        view.findViewById<Button>(R.id.fdt_b_touch_circle)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsTracker.trackEvent(activity, TAG, "tap", "hear_it")
                stopTone()
                listener?.onDone()
            }
        })

        // Matches the bar's range to the tick limit, so each tick moves the bar by one unit.
        view.findViewById<ContentLoadingProgressBar>(R.id.fdt_clprogress_bar)?.max = MAX_PROGRESS
    }
    companion object {

    }
}
