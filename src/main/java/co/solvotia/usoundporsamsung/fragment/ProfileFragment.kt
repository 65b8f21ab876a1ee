/*
 * Builds a hearing-risk profile screen from data the host activity supplies through the Listener
 * interface. onAttach requires that interface and onDetach clears it. When the view is created,
 * the fragment styles the layout, logs an analytics event, sets fonts and an explanation text, and
 * then shows a title from the person and a risk level for each ear. The risk codes are split into
 * two halves of seven values, the first for the left ear and the second for the right. A flag set
 * when the explanation scrolls is reported on pause and then reset.
 */
package co.solvotia.usoundporsamsung.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.model.DiagnosisResult
import co.solvotia.usoundporsamsung.model.Person
import co.solvotia.usoundporsamsung.model.RiskClassifier
import co.solvotia.usoundporsamsung.model.ViewStyler
import co.solvotia.usoundporsamsung.utility.CustomTypefaceSpan

class ProfileFragment : Fragment() {
    private var listener: Listener? = null
    private var leftResult: ImageView? = null
    private var rightResult: ImageView? = null
    private var lossLeftValue: TextView? = null
    private var lossRightValue: TextView? = null
    private var explainScroll: ScrollView? = null
    /**
     * Becomes true on any scroll of explainScroll. It is read and cleared in onPause, so each
     * pause sends at most one scroll event.
     */
    private var scrolled = false

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Styling and analytics run only when an activity is present; setupViews is still called
        // and returns early on its own if there is none.
        return inflater.inflate(R.layout.fragment_profile, container, false).also { root ->
            activity?.let { act ->
                ViewStyler.style(act, root)
                AnalyticsTracker.trackEvent(act, "profile")
            }
            setupViews(root)
        }
    }

    public override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host does not implement Listener, so the later listener?. reads in this
        // class only see null after onDetach.
        listener = context as? Listener
            ?: throw RuntimeException("$this must implement ProfileFragment.Listener")
    }

    @Suppress("DEPRECATION")
    public override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This deprecated overload applies the same Listener check to an Activity host.
        listener = activity as? Listener
            ?: throw RuntimeException("$this must implement ProfileFragment.Listener")
    }

    override fun onDetach() {
        super.onDetach()
        // After this, riskCodes and profile reads through listener?. yield null.
        listener = null
    }

    fun setupViews(rootView: View) {
        val act = activity ?: return
        var fontLight: Typeface? = null
        var fontBold: Typeface? = null
        // Only NullPointerException is caught here; on that path a font stays null.
        try {
            fontLight = Typeface.createFromAsset(act.assets, "fonts/Roboto-Light.ttf")
            fontBold = Typeface.createFromAsset(act.assets, "fonts/SamsungSharpSans-Bold.ttf")
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        // If either font is null, this whole block is skipped. That includes the lookups of
        // lossLeftValue, lossRightValue and explainScroll, which then stay null, so
        // updateRiskViews changes only the ear images.
        if (fontLight != null && fontBold != null) {
            rootView.findViewById<TextView>(R.id.fpf_tv_title).typeface = fontBold
            rootView.findViewById<TextView>(R.id.fpf_tv_left_title).typeface = fontLight
            rootView.findViewById<TextView>(R.id.fpf_tv_loss_title).typeface = fontLight
            lossLeftValue = rootView.findViewById(R.id.fpf_tv_loss_left_value)
            lossLeftValue?.typeface = fontBold
            rootView.findViewById<TextView>(R.id.fpf_tv_right_title).typeface = fontLight
            lossRightValue = rootView.findViewById(R.id.fpf_tv_loss_right_value)
            lossRightValue?.typeface = fontBold
            explainScroll = rootView.findViewById(R.id.fpf_sv_explain)
            // setOnScrollChangeListener needs API 23; below it, scrolled never becomes true and no
            // scroll event is sent.
            if (Build.VERSION.SDK_INT >= 23) {
                explainScroll?.setOnScrollChangeListener { _, _, _, _, _ ->
                    scrolled = true
                }
            }
            val keyStr = getString(R.string.profile_thismean)
            // The leading space separates the bold heading from the explanation.
            val explanation = " " + buildExplanation(listener?.riskCodes)
            val text = "$keyStr$explanation"
            val spannable = SpannableStringBuilder(text)
            spannable.setSpan(
                CustomTypefaceSpan("", fontBold),
                0,
                keyStr.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // The start index equals keyStr.length, so the two spans tile the text. For example,
            // keyStr of length 10 and explanation " abc" of length 4 give a 14-character text with
            // spans 0–10 and 10–14.
            spannable.setSpan(
                CustomTypefaceSpan("", fontLight),
                spannable.length - explanation.length,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            rootView.findViewById<TextView>(R.id.fpf_tv_thismean).text = spannable
        }
        leftResult = rootView.findViewById(R.id.fpf_iv_left_result)
        rightResult = rootView.findViewById(R.id.fpf_iv_right_result)
        val profile = listener?.profile
        val defaultName = getString(R.string.profile_name_person)
        val withWord = getString(R.string.profile_header)
        var personName: String? = profile?.name?.trim()
        // A missing or blank name, or one equal to sel_person_me, uses the default title.
        // Otherwise profile_header is appended directly with no separator added here.
        if (personName.isNullOrEmpty() || personName == getString(R.string.sel_person_me)) {
            personName = defaultName
        } else {
            personName += withWord
        }
        rootView.findViewById<TextView>(R.id.fpf_tv_title).text = personName
        updateRiskViews()
    }

    /**
     * With no risk codes, the normal message is returned; otherwise the text is the
     * DiagnosisResult summary for the person's age and gender.
     */
    private fun buildExplanation(riskCodes: IntArray?): String {
        return if (riskCodes == null) {
            getString(R.string.profile_msg_normal)
        } else {
            // These casts require a profile with non-null age and gender whenever riskCodes is
            // non-null; otherwise they throw.
            val age = listener?.profile?.age as Int
            val gender = listener?.profile?.gender as String
            // Without a context, the explanation is empty and only the bold heading and the space
            // remain.
            val ctx = context ?: return ""
            DiagnosisResult(age, gender, riskCodes, ctx).summary
        }
    }

    private fun updateRiskViews() {
        val act = activity ?: return
        // The inclusive ranges take indices 0–6 and 7–13, seven codes per ear. An array shorter
        // than 14 makes sliceArray throw IndexOutOfBoundsException.
        val leftRisks = listener?.riskCodes?.sliceArray(0..6)
        val rightRisks = listener?.riskCodes?.sliceArray(7..13)
        // When riskCodes is null, both halves are null and the labels and images keep their layout
        // defaults.
        if (leftRisks != null && rightRisks != null) {
            // Each of the four level strings maps to a label text, colour and left-ear image. Any
            // other string leaves the left views unchanged.
            when (RiskClassifier().describeLevel(leftRisks)) {
                "normal" -> {
                    lossLeftValue?.text = getText(R.string.risk_level_without_risk)
                    lossLeftValue?.setTextColor(ContextCompat.getColor(act, R.color.color_without_risk))
                    leftResult?.setImageResource(R.drawable.img_left_without_risk)
                }
                "mild" -> {
                    lossLeftValue?.text = getText(R.string.risk_level_low)
                    lossLeftValue?.setTextColor(ContextCompat.getColor(act, R.color.color_low_risk))
                    leftResult?.setImageResource(R.drawable.img_left_low_risk)
                }
                "moderate" -> {
                    lossLeftValue?.text = getText(R.string.risk_level_medium)
                    lossLeftValue?.setTextColor(ContextCompat.getColor(act, R.color.color_medium_risk))
                    leftResult?.setImageResource(R.drawable.img_left_medium_risk)
                }
                "severe" -> {
                    lossLeftValue?.text = getText(R.string.risk_level_high)
                    lossLeftValue?.setTextColor(ContextCompat.getColor(act, R.color.color_high_risk))
                    leftResult?.setImageResource(R.drawable.img_left_high_risk)
                }
            }
            // This mirrors the left-ear mapping, using the right-ear images.
            when (RiskClassifier().describeLevel(rightRisks)) {
                "normal" -> {
                    lossRightValue?.text = getText(R.string.risk_level_without_risk)
                    lossRightValue?.setTextColor(ContextCompat.getColor(act, R.color.color_without_risk))
                    rightResult?.setImageResource(R.drawable.img_right_without_risk)
                }
                "mild" -> {
                    lossRightValue?.text = getText(R.string.risk_level_low)
                    lossRightValue?.setTextColor(ContextCompat.getColor(act, R.color.color_low_risk))
                    rightResult?.setImageResource(R.drawable.img_right_low_risk)
                }
                "moderate" -> {
                    lossRightValue?.text = getText(R.string.risk_level_medium)
                    lossRightValue?.setTextColor(ContextCompat.getColor(act, R.color.color_medium_risk))
                    rightResult?.setImageResource(R.drawable.img_right_medium_risk)
                }
                "severe" -> {
                    lossRightValue?.text = getText(R.string.risk_level_high)
                    lossRightValue?.setTextColor(ContextCompat.getColor(act, R.color.color_high_risk))
                    rightResult?.setImageResource(R.drawable.img_right_high_risk)
                }
            }
        }
    }

    public override fun onPause() {
        super.onPause()
        // The flag is cleared only after the event is sent, so a pause with no activity keeps it
        // for the next pause.
        if (scrolled) {
            val act = activity
            if (act != null) {
                AnalyticsTracker.trackEvent(act, "profile", "scroll", "scroll")
                scrolled = false
            }
        }
    }

    /**
     * The host must provide both values. A null riskCodes leads to the normal explanation and no
     * risk levels, and a null profile gives the default title.
     */
    interface Listener {
        val riskCodes: IntArray?
        val profile: Person?
    }
}
