/*
 * Shows the results of a hearing test for the left and right ear: an audiogram chart per ear, a
 * text of tips and a four-step risk scale per ear that highlights the current level. All data
 * comes from the host activity through Listener, which onAttach requires, so attaching to any
 * other host throws. onCreateView inflates the layout and bindViews fills every part in one pass.
 * The risk code array is split by position, indices 0 to 6 for the left ear and 7 to 13 for the
 * right. A button scrolls the page down to the tips text.
 */
package co.solvotia.usoundporsamsung.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.manager.UsoundAudiogramManager
import co.solvotia.usoundporsamsung.model.DiagnosisResult
import co.solvotia.usoundporsamsung.model.RiskClassifier

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart

class ResultsInfoFragment : Fragment() {
    // Views REFERENCES
    private var leftValue : TextView? = null
    /**
     * Set in setupCharts and read again by animateCharts, so animateCharts only has an effect
     * after the view has been built.
     */
    private var leftChart : LineChart? = null
    private var leftNoRisk : TextView? = null
    private var leftLowRisk : TextView? = null
    private var leftMediumRisk : TextView? = null
    private var leftHighRisk : TextView? = null
    /**
     * Four slots ordered no, low, medium, high; applyRiskLevel picks a slot by that position.
     */
    private var leftRiskViews : Array<TextView?>? = null

    private var rightChart : LineChart? = null
    private var rightNoRisk : TextView? = null
    private var rightLowRisk : TextView? = null
    private var rightMediumRisk : TextView? = null
    private var rightHighRisk : TextView? = null
    private var rightRiskViews : Array<TextView?>? = null

    // LISTENER
    private var listener : Listener? = null

    /**
     * getRiskCodes must return at least 14 values, or each sliceArray(7..13) in this class throws
     * IndexOutOfBoundsException.
     */
    interface Listener {
        fun getGender() : String
        fun getAge() : Int
        fun getName() : String
        fun getRiskCodes() : IntArray
    }

    /**
     * If either asset cannot be loaded, both titles keep their layout typeface.
     */
    private fun applyTitleFonts(activity: Activity, rootView: View) {
        var openSansRegularFont : Typeface? = null
        var openSansBoldFont : Typeface? = null
        try {
            openSansRegularFont = Typeface.createFromAsset(activity.assets, "fonts/SamsungSharpSansRegular-Regular.ttf")
            openSansBoldFont = Typeface.createFromAsset(activity.assets, "fonts/SamsungSharpSans-Bold.ttf")
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        if (openSansRegularFont != null && openSansBoldFont != null) {
            rootView.findViewById<TextView>(R.id.fir_tv_left_title).typeface = openSansBoldFont
            rootView.findViewById<TextView>(R.id.fir_tv_right_title).typeface = openSansBoldFont
        }
    }

    private fun setupCharts(activity: Activity, rootView: View) {
        // LEFT EAR
        leftChart = rootView.findViewById(R.id.fir_left_chart)
        // Each ear gets its own copy of seven values, so the chart manager cannot change the
        // listener's array through these slices.
        val leftEarValues = listener?.getRiskCodes()?.sliceArray(0..6)

        // RIGHT EAR
        rightChart = rootView.findViewById(R.id.fir_right_chart)
        val rightEarValues = listener?.getRiskCodes()?.sliceArray(7..13)

        // METADATA
        val gender = listener?.getGender()
        val age = listener?.getAge()
        val name = listener?.getName()

        // SETUP CHARTS (AUDIOGRAM)
        if (rightEarValues != null && age != null && gender != null && leftEarValues != null && name != null) {
            val usoundAudiogramManager = UsoundAudiogramManager().getInstance()

            // The double bang holds only because both chart ids exist in fragment_info_result; a
            // layout without them throws here.
            usoundAudiogramManager.showAudiogram(leftChart!!, rightChart!!,
                    leftEarValues, rightEarValues, activity, this, gender, age, name)
        }
    }

    private fun bindSummary(rootView: View) {
        // RESUMEN DE AUDIOMETRIA
        val h1TextView = rootView.findViewById<TextView>(R.id.fir_tv_h1)
        leftValue = rootView.findViewById(R.id.fir_tv_a1)

        // Obtener informaciÃ³n del Resultado.
        val age = listener?.getAge() as Int
        val gender = listener?.getGender() as String
        val riskCodes = listener?.getRiskCodes() as IntArray
        context?.let {
            // The tips are built from all 14 codes at once, not per ear.
            val diagnosisResult = DiagnosisResult(age, gender, riskCodes, it)
            leftValue?.text = diagnosisResult.tips
        }

    }

    /**
     * Maps the level from RiskClassifier.classifyEar to an animation length in milliseconds, so
     * worse hearing draws more slowly; level 2 gives 1200, and any level above 2 gives 1500.
     */
    private fun durationFor(currentMax : Int) = when (currentMax) {
        0 -> 600
        1 -> 900
        2 -> 1200
        else -> 1500
    }

    fun animateCharts() {
        val leftEarValues1 = listener?.getRiskCodes()?.sliceArray(0..6)
        val rightEarValues1 = listener?.getRiskCodes()?.sliceArray(7..13)
        // The 300 ms fallback is used only when no listener is set.
        var leftChartDuration = 300
        var rightChartDuration = 300

        if (leftEarValues1 != null && rightEarValues1 != null) {
            leftChartDuration = durationFor(RiskClassifier().classifyEar(leftEarValues1))
            rightChartDuration = durationFor(RiskClassifier().classifyEar(rightEarValues1))
        }

        // animateY replays the vertical build-up of the chart's data for the given time.
        leftChart?.animateY(leftChartDuration, Easing.EasingOption.EaseOutQuad)
        rightChart?.animateY(rightChartDuration, Easing.EasingOption.EaseOutQuad)
    }

    private fun applyRiskLevels() {
        // Each ear is rated on its own, so the two scales can highlight different levels.
        val leftValues = listener?.getRiskCodes()?.sliceArray(0..6)
        val rightValues = listener?.getRiskCodes()?.sliceArray(7..13)
        if (leftValues != null && rightValues != null) {
            val leftRisk = RiskClassifier().describeLevel(leftValues)
            val rightRisk = RiskClassifier().describeLevel(rightValues)
            applyRiskLevel(leftRisk, leftRiskViews)
            applyRiskLevel(rightRisk, rightRiskViews)
        }
    }

    /**
     * Order matters here: the risk view arrays must be filled before applyRiskLevels runs, or both
     * scales stay unstyled.
     */
    fun bindViews(rootView: View) {
        // With no activity, nothing is bound and the layout keeps its defaults.
        activity?.let { activity ->

            // FONTS FOR TITLE
            applyTitleFonts(activity, rootView)

            // Audiograma
            setupCharts(activity, rootView)

            // RESUMEN DE AUDIOMETRIA
            bindSummary(rootView)

            // Referencia a los Riesgos

            // IZQ
            leftNoRisk = rootView.findViewById(R.id.ll_no_risk)
            leftLowRisk = rootView.findViewById(R.id.ll_low_risk)
            leftMediumRisk = rootView.findViewById(R.id.ll_medium_risk)
            leftHighRisk = rootView.findViewById(R.id.ll_high_risk)
            // The arrays are built for each new view, and their order (no, low, medium, high) must
            // match the indices used in applyRiskLevel.
            leftRiskViews = arrayOf(leftNoRisk,leftLowRisk,leftMediumRisk,leftHighRisk)

            // DER
            rightNoRisk = rootView.findViewById(R.id.lr_no_risk)
            rightLowRisk = rootView.findViewById(R.id.lr_low_risk)
            rightMediumRisk = rootView.findViewById(R.id.lr_medium_risk)
            rightHighRisk = rootView.findViewById(R.id.lr_high_risk)
            rightRiskViews = arrayOf(rightNoRisk,rightLowRisk,rightMediumRisk,rightHighRisk)

            // Obtener Riesgos
            applyRiskLevels()

            val btnExpand = rootView.findViewById<ImageButton>(R.id.fir_ib_scroll_details)
            btnExpand.setOnClickListener {
                val scrollView: ScrollView = rootView.findViewById(R.id.fir_sv_main)
                // A new Point on each click, since calculateRelativePosition adds to it and
                // reusing one would push the target further down on every tap.
                val pt = Point()
                val topView = rootView.findViewById<TextView>(R.id.fir_tv_a1).parent
                val relativeView = rootView.findViewById<TextView>(R.id.fir_tv_a1)
                calculateRelativePosition(scrollView, topView, relativeView, pt)
                // Animates the scroll view's scrollY property to the text's offset inside the
                // scroll view over 500 ms.
                val scrollViewAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", pt.y)
                scrollViewAnimator.duration = 500
                scrollViewAnimator.start()
            }
        }
    }

    // Adds the offsets of child and its parents up to ancestorView
    private fun calculateRelativePosition(ancestorView: ViewGroup, parent: ViewParent?, child: View, offset: Point) {
        // ancestorView must be on the parent chain of child; if it is not, the walk reaches a
        // parent that is not a ViewGroup and this cast throws. Example: the text has top 40 inside
        // its parent, and that parent has top 300 inside the scroll view, so offset.y ends at 340.
        val parentGroup = parent as ViewGroup
        offset.x += child.left
        offset.y += child.top
        // Stops once the direct parent is the ancestor, so the ancestor's own left and top are
        // never added.
        if (parentGroup == ancestorView) return
        val grandParent = parentGroup.parent
        calculateRelativePosition(ancestorView, grandParent, parentGroup, offset)
    }

    /**
     * index is the position in views to stress and bgColor is a color resource id; every other
     * view is reset, so calling this again moves the highlight and does not stack it.
     */
    private fun highlightRisk(views: Array<TextView?>?, index : Int, bgColor : Int) {
        activity?.let { activity ->
            var openSansRegularFont : Typeface? = null
            var openSansBoldFont : Typeface? = null

            try {
                openSansRegularFont = Typeface.createFromAsset(activity.assets, "fonts/OpenSans-Regular.ttf")
                openSansBoldFont = Typeface.createFromAsset(activity.assets, "fonts/OpenSans-Bold.ttf")
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            // If the fonts fail to load, nothing is restyled at all, not even colors or sizes.
            if (openSansRegularFont != null && openSansBoldFont != null) {
                // FILL THE RISK COLOR
                if (views != null) {
                    for (i in views.indices) {
                        // Null slots from a missing view id are skipped without shifting the
                        // indices of the others.
                        views[i]?.let {
                            if (i == index) {
                                it.typeface = openSansBoldFont
                                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                                it.setTextColor(ContextCompat.getColor(activity, bgColor))
                            } else {
                                it.typeface = openSansRegularFont
                                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                                it.setTextColor(ContextCompat.getColor(activity, R.color.color_primary_text))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the text from RiskClassifier.describeLevel into a slot and color; any other string,
     * null included, leaves the scale as it is.
     */
    private fun applyRiskLevel(riskLevel : String?, riskViews : Array<TextView?>?) {
        // Asignar Nivel de Riesgo
        // Este TextView puede ser nulo.
        when (riskLevel) {
            "normal" -> {
                highlightRisk(riskViews, 0, R.color.color_without_risk) }

            "mild" -> {
                highlightRisk(riskViews, 1, R.color.color_low_risk) }

            "moderate" -> {
                highlightRisk(riskViews, 2, R.color.color_medium_risk) }

            "severe" -> {
                highlightRisk(riskViews, 3, R.color.color_high_risk) }
            else -> { }
        }
    }

    /**
     * Both onAttach overloads do the same check, so the listener is set whichever one the
     * framework calls.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is Listener) {
            listener = activity
        } else {
            throw RuntimeException("$this must implement ResultsInfoFragment.Listener")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException("$this must implement ResultsInfoFragment.Listener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_info_result, container, false)
        bindViews(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment does not keep a reference to its host; later calls see a null
        // listener and skip their work, except bindSummary's casts.
        listener = null
    }

    companion object
}
