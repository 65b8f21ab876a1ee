/*
 * Drives the screen of a hearing test step, turning coded events from the host activity into
 * button text, backgrounds, images and a timed progress bar. The host must implement Listener, and
 * handleEvent is its entry point. A single Runnable posted on a Handler advances the bar by one
 * unit every 50 ms. resetProgress cancels the pending tick and zeroes the bar, and step results,
 * lost-frequency events, touches and pauses all stop the ticking. The lifecycle callbacks bind the
 * listener, keep the screen on while resumed, and on pause either report a pause or go back,
 * unless stopTest ran first.
 */
package co.solvotia.usoundporsamsung.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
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
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import co.solvotia.uSoundLib.nsp.network.MessageContainer
import co.solvotia.uSoundLib.nsp.network.NetworkBridge
import co.solvotia.uSoundLib.uSoundCore.iface.BasePrefs
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.activity.MainActivity
import co.solvotia.usoundporsamsung.dialog.LostFreqDialog
import co.solvotia.usoundporsamsung.manager.FragmentTracker
import co.solvotia.usoundporsamsung.model.UpsStore

class UtestFragment : BaseEarphonesStrictFragment() {

    /**
     * Set in onAttach and cleared in onDetach. Every call goes through ?. so listener calls made
     * after detach do nothing.
     */
    private var listener: Listener? = null

    private val testName = "test"
    override fun getScreenName(): String {
        return testName
    }

    private var tracker = FragmentTracker()
    override fun getTracker(): FragmentTracker {
        return tracker
    }

    interface Listener {
        fun onTestAction(action: String)
        fun onTestChoiceMade(value: Boolean)
        fun onTestSaved(isRunning: Boolean)
        fun onTouch()
        fun stopTone()
        /**
         * bindViews treats the value 4 as left and any other value as right when choosing titles.
         */
        val side: Int
        fun isRunning(): Boolean
    }

    private var handler: Handler? = null
    private var progress = 0
    /**
     * With 50 ms ticks, the bar fills after 478 × 50 = 23900 ms, about 23.9 seconds. advance then
     * resets it to zero instead of leaving it full.
     */
    private val maxProgress = 478
    private val stepDelayMs = 50

    /**
     * Holds the last non-empty step label from a code 0 event; onPause compares it with "8".
     */
    private var currentStep = ""

    private var footerText: TextView? = null
    private var touchButton: Button? = null
    private var pointsImage: ImageView? = null
    private var earTitle: TextView? = null

    private var progressBar: ContentLoadingProgressBar? = null
    /**
     * Becomes true only through setStopped, which stopTest calls. While true, onPause neither
     * reports a pause nor presses back.
     */
    private var stopped = false
    /**
     * One stored instance, so removeCallbacks can cancel exactly the tick that is pending.
     */
    private val progressTick = Runnable { advance() }

    /**
     * Set by hideTouchUi; after that, lost-frequency events are ignored.
     */
    private var finished = false

    /**
     * Returns without effect before the view exists or when texts is null, and ignores codes
     * outside 0 to 3. Only code 1 starts the ticking, after the tone instructions are shown.
     */
    fun handleEvent(eventCode: Int, texts: Array<String>?) {
        if (view == null || texts == null) {
            return
        }
        when (eventCode) {
            0 -> showStepResult(texts)
            1 -> {
                showToneInstructions()
                handler?.postDelayed(progressTick, stepDelayMs.toLong())
            }
            2 -> showLostFrequency()
            3 -> hideTouchUi()
        }
    }

    private fun showStepResult(texts: Array<String>) {
        val activity = activity ?: return
        resetProgress()
        footerText?.text = getString(R.string.utest_ready_footer)
        touchButton?.text = ""
        // The countdown drawable plays as an animation while the button is disabled. A later code
        // 1 replaces it and enables the button again.
        touchButton?.background = ContextCompat.getDrawable(activity, R.drawable.test_countdown);
        touchButton?.isEnabled = false;
        (touchButton?.background as AnimationDrawable).start();

        // texts must hold at least two entries. An empty step label leaves the current image and
        // title unchanged.
        if (texts[1] != "") {
            currentStep = texts[1]
            // Builds a drawable name from the label, so the label "3" looks up ic_step_3.
            // getIdentifier returns 0 when no such drawable exists, and setBackgroundResource(0)
            // then clears the image.
            val imId = resources.getIdentifier(
                "ic_step_" + texts[1], "drawable", activity.packageName
            )
            pointsImage?.setBackgroundResource(imId)
            // Joins the step title string, the label and the utest_step_8 string with spaces, so
            // the label "3" gives "<title> 3 <step_8 text>".
            earTitle?.text = String.format(
                "%s %s %s",
                getString(R.string.utest_step_title),
                texts[1],
                getString(R.string.utest_step_8)
            )
        }
    }

    private fun showToneInstructions() {
        val activity = activity ?: return
        footerText?.text = getString(R.string.utest_tone_footer)
        val touchTitle = getString(R.string.demo_tone_touch_when)
        val spannableString = SpannableString(touchTitle)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, spannableString.length, 0)
        touchButton?.text = TextUtils.concat(
            getString(R.string.demo_tone_touch_here),
            spannableString,
            getString(R.string.demo_tone_touch_tone)
        )
        touchButton?.background = ContextCompat.getDrawable(activity, R.drawable.tf_contained_btn_circle_white);
        touchButton?.isEnabled = true;
    }

    /**
     * Ends the visible test. It marks finished, disables and hides the button, image and footer,
     * and zeroes the bar.
     */
    private fun hideTouchUi() {
        finished = true
        val activity = activity;
        if (activity != null) {
            touchButton?.background = ContextCompat.getDrawable(activity, R.drawable.tf_contained_btn_circle_white);
        }
        touchButton?.isEnabled = false;
        touchButton?.visibility = View.INVISIBLE;
        pointsImage?.visibility = View.INVISIBLE;
        footerText?.visibility = View.INVISIBLE;
        touchButton?.text = ""
        resetProgress()
        progressBar?.progress = progress;
    }

    /**
     * Cancels the progress and stops the tone before the dialog appears. The dialog callback
     * reports a true choice and then saves with the listener's current running state.
     */
    private fun showLostFrequency() {
        if (finished) {
            return
        }
        val activity = activity ?: return
        resetProgress()
        touchButton?.text = ""
        progressBar?.progress = progress;
        listener?.stopTone()
        LostFreqDialog.INSTANCE.getInstance()
        LostFreqDialog.INSTANCE.show(
            activity,
            getString(R.string.lost_freq_title),
            getString(R.string.lost_freq_subtitle)
        ) {
            listener?.let { l ->
                l.onTestChoiceMade(true)
                l.onTestSaved(l.isRunning())
            }
        }
    }

    /**
     * When progress reaches 478, resetProgress runs and no new tick is posted, so the bar stays at
     * zero until the next code 1 event.
     */
    private fun advance() {
        progress += 1
        if (progress >= maxProgress) {
            resetProgress()
        } else {
            progressBar?.progress = progress;
            handler?.postDelayed(progressTick, stepDelayMs.toLong())
        }
    }

    /**
     * Removing the callback first keeps a pending tick from raising progress again after it is
     * zeroed.
     */
    private fun resetProgress() {
        handler?.removeCallbacks(progressTick)
        progress = 0
        progressBar?.progress = progress
    }

    /**
     * View
     * **/

    fun bindViews(rootView: View) {
        // Without an attached activity nothing is bound, and every later view update through the
        // null fields does nothing.
        val activity = activity ?: return

        var regularTypeface: Typeface? = null
        var boldTypeface: Typeface? = null
        // Only a NullPointerException is caught. Unless both fonts load, the views keep their
        // default typefaces.
        try {
            regularTypeface = Typeface.createFromAsset(activity.assets, "fonts/SamsungSharpSansRegular-Regular.ttf")
            boldTypeface = Typeface.createFromAsset(activity.assets, "fonts/SamsungSharpSans-Bold.ttf")
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        if (regularTypeface != null && boldTypeface != null) {
            rootView.findViewById<TextView>(R.id.fut_tv_title)?.typeface = boldTypeface;
            rootView.findViewById<TextView>(R.id.fut_tv_ear_title)?.typeface = regularTypeface;
            rootView.findViewById<Button>(R.id.fut_b_touch_circle)?.typeface = boldTypeface;
            rootView.findViewById<TextView>(R.id.fut_tv_footer)?.typeface = regularTypeface;
        }

        // Writes false to this preference each time the views are bound.
        BasePrefs.putBoolean(activity, "first_show_freq_lost_alert", false);

        // Side 4 gives both the ear title and the main title the left text; every other side gets
        // the right text.
        if (listener?.side == 4)
            rootView.findViewById<TextView>(R.id.fut_tv_ear_title)?.setText(R.string.test_left_title);
        else
            rootView.findViewById<TextView>(R.id.fut_tv_ear_title)?.setText(R.string.test_right_title);
        if (listener?.side == 4)
            rootView.findViewById<TextView>(R.id.fut_tv_title)?.setText(R.string.test_left_title);
        else
            rootView.findViewById<TextView>(R.id.fut_tv_title)?.setText(R.string.test_right_title);

        rootView.findViewById<ConstraintLayout>(R.id.fut_cl_main)?.requestFocus();

        earTitle = rootView.findViewById(R.id.fut_tv_ear_title)
        pointsImage = rootView.findViewById(R.id.fut_iv_points)
        touchButton = rootView.findViewById(R.id.fut_b_touch_circle);
        footerText = rootView.findViewById(R.id.fut_tv_footer)

        // Tells the listener about the touch and stops the ticking. The bar keeps showing its last
        // value until the next reset or tick.
        touchButton?.setOnClickListener {
            listener?.onTouch()
            handler?.removeCallbacks(progressTick)
            progress = 0
        }

        val pauseButton: View? = rootView.findViewById(R.id.fut_acib_pause)
        pauseButton?.setOnClickListener({ v ->
            AnalyticsTracker.trackEvent(activity, "test", "tap", "pause");
            // Calls the lifecycle onPause directly, so a tap runs the same stop, pause or back
            // path, including super.onPause.
            onPause()
        })

        progressBar = rootView.findViewById(R.id.fut_clprogress_bar);
        // Matches maxProgress, so each tick moves the bar by one unit.
        progressBar?.max = maxProgress;
    }

    /*
    View
     */

    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    /*
    Custom Methods
     */

    public fun stopTest() {
        // Cancels ticking, stops the tone, reports a false choice and marks the fragment stopped,
        // so a later onPause skips the pause report and the back press.
        handler?.removeCallbacks(progressTick);
        listener?.stopTone()
        listener?.onTestChoiceMade(false)
        try {
            setStopped(true)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /*
    Custom Methods
     */

    /*
    Lifecycle
     */

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Attaching to a host that does not implement Listener throws at once instead of failing
        // later.
        if (activity !is Listener) {
            throw RuntimeException("$this must implement UtestFragment.Listener")
        } else {
            this.listener = activity
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Same check for the Context overload, so either attach path sets the listener.
        if (context !is Listener) {
            throw RuntimeException("$this must implement UtestFragment.Listener")
        } else {
            this.listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_utest, container, false);

        val activity = activity;
        if (activity != null) {
            // Marks the audiometry as needing a save, then sends event code 21 with the active
            // person's email. The details are empty when no person matches the stored id.
            BasePrefs.putBoolean(activity, "audiometry_needs_save", true);

            val upsStore = UpsStore(activity);
            val person = upsStore.getPerson(BasePrefs.getInt(activity, "active_person_ups"))
            if (person != null) {
                NetworkBridge.getInstanceHandle(activity)
                    .sendEventHandle(
                        MessageContainer("eventcode", 21.toString()),
                        MessageContainer("eventdetails", person.email)
                    )
            } else {
                NetworkBridge.getInstanceHandle(activity)
                    .sendEventHandle(
                        MessageContainer("eventcode", 21.toString()),
                        MessageContainer("eventdetails", "")
                    )
            }
        }

        if (handler == null)
            // Handler() binds to the looper of the calling thread, the one running onCreateView,
            // so progress ticks run there too.
            handler = Handler()

        bindViews(view);

        return view;
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    /**
     * Stops the tone and ticking and drops keep-screen-on. Unless the test was stopped, step "8"
     * makes the host go back and any other step reports "pause_test".
     */
    override fun onPause() {
        listener?.stopTone()
        handler?.removeCallbacks(progressTick)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (listener != null && !stopped) {
            if (currentStep != "8")
                listener?.onTestAction("pause_test")
            else
                activity?.let { (activity as MainActivity).onBackPressed() }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (handler == null)
            handler = Handler()

        val activity = activity;
        if (activity != null)
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Reports the saved state with the listener's running flag, or false when no listener is
        // attached.
        listener?.onTestSaved(listener?.isRunning() ?: false)
    }

    /*
    Lifecycle
     */

}
