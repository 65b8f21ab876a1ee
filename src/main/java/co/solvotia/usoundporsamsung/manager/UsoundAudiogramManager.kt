package co.solvotia.usoundporsamsung.manager

import android.app.Activity
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.model.RiskClassifier
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.YAxisValueFormatter

/**
 * Clase encargada de manejar el audiograma.
 *
 * Esta clase es responsable de gestionar la visualización del audiograma, que muestra los valores de pérdida auditiva en diferentes frecuencias para ambos oídos (izquierdo y derecho). Su trabajo principal es configurar y actualizar los gráficos de audiograma, tanto para el oído izquierdo como para el derecho, a partir de los valores suministrados y de las tablas de referencia, las cuales están divididas según género y rango de edad.
 *
 * Las responsabilidades de la clase incluyen:
 *
 * - Mostrar los valores de pérdida auditiva obtenidos durante el test para cada oído en un gráfico de línea.
 * - Mostrar junto a ellos los valores de una tabla de referencia elegida según el género del usuario y su edad.
 * - Configurar dos gráficos independientes, uno para cada oído: el izquierdo y el derecho.
 */
class UsoundAudiogramManager {

    private var leftChart: LineChart? = null
    private var rightChart: LineChart? = null

    private var leftData: LineData? = null
    private var rightData: LineData? = null

    private var leftDataSet: LineDataSet? = null
    private var rightDataSet: LineDataSet? = null

    private var rightValues: IntArray = IntArray(7)
    private var leftValues: IntArray = IntArray(7)

    /**
     * Its size sets the number of plotted points (7) and, minus one, the Y label count (6).
     */
    private var frequencyLabels: Array<String>? = arrayOf("125Hz", "250Hz", "500Hz", "1KHz", "2KHz", "4KHz", "8KHz")

    private var selectedValues: IntArray = IntArray(7)

    private var leftCategory: String? = null
    private var rightCategory: String? = null

    /**
     * The Y range of both charts in dB.
     */
    private var axisMinValue = 0f
    private var axisMaxValue = 100f
    private var circleRadius: Float = 4.5f
    private var circleHoleRadius: Float = 4.5f
    private var valueTextSize: Float = 0f
    private var lineWidth: Float = 2.0f
    private var xAxisTextSize: Float = 8f
    private var yAxisTextSize: Float = 10f
    private var fillAlpha: Int = 65
    private var circleColorHole: Int = Color.WHITE

    /**
     * Each row has seven dB values in the order of frequencyLabels, from 125Hz to 8KHz. For
     * example, a woman aged 45 gets female4050, which is 18 dB at 125Hz and 17 dB at 8KHz.
     */
    private val male0030   = intArrayOf(12,  11, 7, 5, 2, 1, 5)
    private val male3040   = intArrayOf(17,  16, 12, 13, 6, 12, 15)
    private val male4050   = intArrayOf(18,  17, 14, 15, 11, 22, 25)
    private val male5060   = intArrayOf(20,  19, 15, 19, 14, 26, 32)
    private val male6070   = intArrayOf(25,  24, 19, 26, 23, 41, 58)
    private val male7000   = intArrayOf(26,  25, 24, 24, 26, 39, 59)

    private val female0030 = intArrayOf(15,  14, 11, 8, 6, 6, 7)
    private val female3040 = intArrayOf(17,  16, 12, 10, 8, 10, 13)
    private val female4050 = intArrayOf(18,  17, 13, 11, 9, 12, 17)
    private val female5060 = intArrayOf(20,  19, 16, 15, 14, 19, 29)
    private val female6070 = intArrayOf(24,  23, 20, 21, 20, 29, 46)
    private val female7000 = intArrayOf(30,  29, 25, 28, 32, 42, 64)
    private var instance: UsoundAudiogramManager? = null

    private var name = ""

    /**
     * Obtiene la instancia de [UsoundAudiogramManager].
     *
     * Si la instancia no existe, se crea una nueva.
     */
    fun getInstance(): UsoundAudiogramManager {
        // Repeated calls on this same manager return the same object, which is created on the
        // first call.
        if (instance == null) {
            instance = UsoundAudiogramManager()
        }
        return instance!!
    }

    /**
     * Muestra el audiograma con los valores de ambos oídos, así como los datos de las referencias comparativas, seleccionándolos según el género y la edad del usuario.
     *
     * Esta función se encarga de configurar y mostrar los gráficos que representan la pérdida auditiva para el oído izquierdo y el oído derecho, a partir de los valores proporcionados.
     * Además, se añaden a cada gráfico los valores de la tabla de referencia correspondiente al género y la edad del usuario.
     *
     * @param leftLineChart El gráfico de línea que mostrará el audiograma para el oído izquierdo.
     * @param rightLineChart El gráfico de línea que mostrará el audiograma para el oído derecho.
     * @param leftValues Los valores de pérdida auditiva obtenidos para el oído izquierdo durante el test.
     * @param rightValues Los valores de pérdida auditiva obtenidos para el oído derecho durante el test.
     * @param gender El género del usuario ("F" para femenino; cualquier otro valor se trata como masculino).
     * @param age La edad del usuario, que se utilizará para seleccionar la tabla de referencia adecuada.
     * @param name Nombre del usuario. Se usa como etiqueta en la leyenda del gráfico.
     */
    fun showAudiogram(
        leftLineChart: LineChart,
        rightLineChart: LineChart,
        leftValues: IntArray,
        rightValues: IntArray,
        activity: Activity,
        fragment: Fragment,
        gender: String,
        age: Int,
        name: String
    ) {
        // The name must be stored before the chart setup, because both data sets read it as their
        // legend label. Calling setupLeftChart directly uses the previous name, which starts as
        // "".
        this.name = name
        setupLeftChart(leftLineChart, leftValues, activity, fragment)
        setupRightChart(rightLineChart, rightValues, activity, fragment)
        setupReference(gender, age, activity, fragment)
    }

    /**
     * Configura y muestra el gráfico para el oído izquierdo utilizando los valores obtenidos.
     *
     * Esta función se encarga de crear el gráfico de línea que representa la pérdida auditiva
     * para el oído izquierdo, utilizando los valores proporcionados.
     * También se calcula la categoría de pérdida auditiva para el oído izquierdo
     * mediante el `RiskClassifier`.
     *
     * @param leftLineChart Un objeto [LineChart] para el gráfico del oído izquierdo.
     * @param leftValues Los valores obtenidos para el oído izquierdo, que representan los niveles de pérdida auditiva
     *               en cada frecuencia de un array de [IntArray].
     */
    fun setupLeftChart(leftLineChart: LineChart,
                       leftValues: IntArray,
                       activity: Activity,
                       fragment: Fragment
    ) {
        this.leftChart = leftLineChart
        // Modifies the caller's array in place, so after this call every 0 in it reads 1. The
        // classifier and the plotted point also see 1, never 0.
        replaceZeros(leftValues)
        this.leftValues = leftValues
        leftData = LineData()
        configureLeftChart()
        // Must run before buildLeftDataSet, which builds color resource names from leftCategory.
        leftCategory = RiskClassifier().describeLevel(this.leftValues)
        buildLeftDataSet(this.leftValues, activity, fragment)
    }

    /**
     * Configura y muestra el gráfico para el oído derecho utilizando los valores obtenidos.
     *
     * Esta función se encarga de crear el gráfico de línea que representa la pérdida auditiva
     * para el oído derecho, utilizando los valores proporcionados.
     * También se calcula la categoría de pérdida auditiva para el oído derecho
     * mediante el `RiskClassifier`.
     *
     * @param rightLineChart Un objeto [LineChart] para el gráfico del oído derecho.
     * @param rightValues Los valores obtenidos para el oído derecho, que representan los niveles de pérdida auditiva
     *               en cada frecuencia de un array de [IntArray].
     */
    fun setupRightChart(rightLineChart: LineChart,
                        rightValues: IntArray,
                        activity: Activity,
                        fragment: Fragment
    ) {
        this.rightChart = rightLineChart
        // Modifies the caller's array in place: zeros become 1 before classifying and plotting.
        replaceZeros(rightValues)
        this.rightValues = rightValues
        rightData = LineData()
        configureRightChart()
        // Must run before buildRightDataSet, which builds color resource names from rightCategory.
        rightCategory = RiskClassifier().describeLevel(this.rightValues)
        buildRightDataSet(this.rightValues, activity, fragment)
    }

    /**
     * Selecciona los valores de referencia para el audiograma según el género y la edad del usuario
     * y los añade a ambos gráficos.
     *
     * @param gender Género del usuario ("F" para femenino; cualquier otro valor se trata como masculino).
     * @param age    Edad del usuario.
     */
    fun setupReference(gender: String,
                       age: Int,
                       activity: Activity,
                       fragment: Fragment
    ) {
        // Relies on setupLeftChart and setupRightChart having run first. Until then leftData and
        // rightData are null and the charts receive nothing.
        selectTable(gender, age)
        RiskClassifier().describeLevel(selectedValues)
        refreshCharts(activity, fragment)
    }

    private fun replaceZeros(values: IntArray) {
        for (i in values.indices) {
            if (values[i] == 0) {
                values[i] = 1
            }
        }
    }

    private fun configureLeftChart() {
        leftChart?.setDrawGridBackground(false)
        leftChart?.setDescription("")
        leftChart?.setNoDataTextDescription("")
        leftChart?.setTouchEnabled(false)
        leftChart?.legend?.setEnabled(true)
        leftChart?.legend?.textSize = 14f
        leftChart?.axisLeft?.setEnabled(false)
        leftChart?.axisRight?.setDrawTopYLabelEntry(false)
        leftChart?.axisRight?.setDrawLabels(true)
        leftChart?.axisRight?.setEnabled(true)
        // The axis is inverted, so 0 dB is at the top and larger losses plot lower.
        leftChart?.axisRight?.isInverted = true
        leftChart?.axisRight?.axisMinValue = axisMinValue
        leftChart?.axisRight?.axisMaxValue = axisMaxValue
        // The count is forced to 6 labels over 0..100, one every 20 dB: 0, 20, 40, 60, 80, 100.
        // The formatter blanks the 0 label.
        leftChart?.axisRight?.setLabelCount(frequencyLabels!!.size - 1, true) // Número de etiquetas en el eje Y

        leftChart?.getAxisRight()?.setValueFormatter(DecibelFormatterLeft())

        leftChart?.xAxis?.setEnabled(true)
        leftChart?.xAxis?.setLabelsToSkip(0)   // No se omite ninguna etiqueta en el eje X

        leftChart?.xAxis?.setPosition(XAxis.XAxisPosition.BOTTOM)
        leftChart?.xAxis?.setTextSize(xAxisTextSize) // Tamaño de etiquetas en el eje X
        leftChart?.axisRight?.setTextSize(yAxisTextSize) // Tamaño de etiquetas en el eje Y

    }

    private fun buildLeftDataSet(
        values: IntArray,
        context: Activity,
        fragment: Fragment
    ) {
        val labels = frequencyLabels!!
        val xVals = ArrayList<String>()
        val entries = ArrayList<Entry>()
        for (index in labels.indices) {
            // The index always equals the current size, so this appends in label order.
            xVals.add(index, labels[index])
            // This Entry takes the value first and the x index second. values must hold at least
            // as many items as frequencyLabels (7), or this throws IndexOutOfBoundsException.
            entries.add(Entry(values[index].toFloat(), index))
        }
        leftData?.setXVals(xVals)

        leftDataSet = LineDataSet(
            entries,
            name
        ).apply {
            fillAlpha = this@UsoundAudiogramManager.fillAlpha
            setDrawCircleHole(true)
            setCircleColorHole(this@UsoundAudiogramManager.circleColorHole)
            // The color name is built from the category, for example "<category>_loss_line". If no
            // such color exists, getIdentifier returns 0 and ContextCompat.getColor throws
            // Resources.NotFoundException. A null category gives a name starting with "null".
            color = ContextCompat.getColor(
                context, fragment.resources.getIdentifier("${leftCategory}_loss_line", "color", context.packageName)
            )
            setCircleColor(
                ContextCompat.getColor(
                    context, fragment.resources.getIdentifier("${leftCategory}_loss_circle", "color", context.packageName)
                )
            )
            lineWidth = this@UsoundAudiogramManager.lineWidth
            circleRadius = this@UsoundAudiogramManager.circleRadius
            circleHoleRadius = this@UsoundAudiogramManager.circleHoleRadius
            valueTextSize = this@UsoundAudiogramManager.valueTextSize
            // Point values are not drawn, so valueTextSize has no visible effect.
            setDrawValues(false)
            mode = LineDataSet.Mode.LINEAR
            // Plots against the right axis, the only one enabled. The left axis is switched off in
            // configureLeftChart.
            axisDependency = leftChart?.axisRight?.axisDependency
        }
    }

    private fun configureRightChart() {
        rightChart?.setDrawGridBackground(false)
        rightChart?.setDescription("")
        rightChart?.setNoDataTextDescription("")
        rightChart?.setTouchEnabled(false)
        rightChart?.legend?.setEnabled(true)
        rightChart?.legend?.textSize = 14f
        rightChart?.axisLeft?.setEnabled(false)
        rightChart?.axisRight?.setDrawTopYLabelEntry(false)
        rightChart?.axisRight?.setEnabled(true)
        rightChart?.axisRight?.isInverted = true
        rightChart?.axisRight?.axisMinValue = axisMinValue
        rightChart?.axisRight?.axisMaxValue = axisMaxValue
        rightChart?.axisRight?.setLabelCount(frequencyLabels!!.size - 1, true) // Número de etiquetas en el eje Y

        rightChart?.getAxisRight()?.setValueFormatter(DecibelFormatterRight())

        rightChart?.xAxis?.setEnabled(true)
        rightChart?.xAxis?.setLabelsToSkip(0)   // No se omite ninguna etiqueta en el eje X
        rightChart?.xAxis?.setPosition(XAxis.XAxisPosition.BOTTOM)
        rightChart?.xAxis?.setTextSize(xAxisTextSize) // Tamaño de etiquetas en el eje X
        rightChart?.axisRight?.setTextSize(yAxisTextSize) // Tamaño de etiquetas en el eje Y

    }

    private fun buildRightDataSet(values: IntArray,
                                  context: Activity,
                                  fragment: Fragment
    ) {
        val labels = frequencyLabels!!
        val xVals = ArrayList<String>()
        val entries = ArrayList<Entry>()
        for (index in labels.indices) {
            xVals.add(index, labels[index])
            // values needs at least 7 items, one per frequency label, or this throws
            // IndexOutOfBoundsException.
            entries.add(Entry(values[index].toFloat(), index))
        }
        rightData?.setXVals(xVals)

        rightDataSet = LineDataSet(
            entries,
            name
        ).apply {
            fillAlpha = this@UsoundAudiogramManager.fillAlpha
            setDrawCircleHole(true)
            setCircleColorHole(this@UsoundAudiogramManager.circleColorHole)
            color = ContextCompat.getColor(
                context, fragment.resources.getIdentifier("${rightCategory}_loss_line", "color", context.packageName)
            )
            setCircleColor(
                ContextCompat.getColor(
                    context, fragment.resources.getIdentifier("${rightCategory}_loss_circle", "color", context.packageName)
                )
            )
            lineWidth = this@UsoundAudiogramManager.lineWidth
            circleRadius = this@UsoundAudiogramManager.circleRadius
            circleHoleRadius = this@UsoundAudiogramManager.circleHoleRadius
            valueTextSize = this@UsoundAudiogramManager.valueTextSize
            setDrawValues(false)
            mode = LineDataSet.Mode.LINEAR
            axisDependency = rightChart?.axisRight?.axisDependency
        }
    }

    /**
     * Every Int falls in exactly one branch: under 30, then ten-year bands, then 70 and over. So
     * selectedValues is always replaced, and a negative age picks the youngest table.
     */
    private fun selectTable(gender: String, age: Int) {
        // The match is exact and case-sensitive: "f" or "Female" select the male tables.
        if (gender == "F") {
            if (age < 30) {
                // The table array itself is assigned, not a copy. refreshCharts only reads it.
                selectedValues = female0030
            }else if (age in 30..39) {
                selectedValues = female3040
            }else if (age in 40..49) {
                selectedValues = female4050
            }else if (age in 50..59) {
                selectedValues = female5060
            }else if (age in 60..69) {
                selectedValues = female6070
            }else if (age >= 70) {
                selectedValues = female7000
            }
        } else {
            if (age < 30) {
                selectedValues = male0030
            }else if (age in 30..39) {
                selectedValues = male3040
            }else if (age in 40..49) {
                selectedValues = male4050
            }else if (age in 50..59) {
                selectedValues = male5060
            }else if (age in 60..69) {
                selectedValues = male6070
            }else if (age >= 70) {
                selectedValues = male7000
            }
        }
    }

    private fun refreshCharts(context: Activity, fragment: Fragment) {
        // The reference points use the table index as x, so index 0 sits under 125Hz, matching the
        // test values.
        val referenceValues = selectedValues.mapIndexed { index, value ->
            Entry(value.toFloat(), index)
        }

        val referenceDataSet = LineDataSet(
            referenceValues,
            fragment.getString(R.string.audiom_prom_ref)
        ).apply {
            fillAlpha = this@UsoundAudiogramManager.fillAlpha
            setDrawCircleHole(true)
            setCircleColorHole(this@UsoundAudiogramManager.circleColorHole)
            color = ContextCompat.getColor(
                context, fragment.resources.getIdentifier("prom_loss_line", "color", context.packageName)
            )
            setCircleColor(
                ContextCompat.getColor(
                    context, fragment.resources.getIdentifier("prom_loss_circle", "color", context.packageName)
                )
            )
            lineWidth = this@UsoundAudiogramManager.lineWidth
            circleRadius = this@UsoundAudiogramManager.circleRadius
            circleHoleRadius = this@UsoundAudiogramManager.circleHoleRadius
            valueTextSize = this@UsoundAudiogramManager.valueTextSize
            setDrawValues(false)
            mode = LineDataSet.Mode.LINEAR
            // Taken from the left chart, but this set is also added to the right chart.
            axisDependency = leftChart?.axisRight?.axisDependency
        }

        // The reference set is added first, so it comes before the user's line in the legend and
        // in drawing order. It is one object shared by both charts.
        leftData?.addDataSet(referenceDataSet)
        // refreshCharts appends to the existing LineData. Calling setupReference again without
        // re-running the chart setup adds a second reference set.
        leftData?.addDataSet(leftDataSet)
        leftChart?.setData(leftData)
        leftChart?.invalidate()

        rightData?.addDataSet(referenceDataSet)
        rightData?.addDataSet(rightDataSet)
        rightChart?.setData(rightData)
        rightChart?.invalidate()
    }

}

/**
 * Y axis labels for the left chart.
 */
private class DecibelFormatterLeft : YAxisValueFormatter {

    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
        // Hides the 0 label. Other values are floored, so 20.0 gives "20 dB".
        return if (value == 0f) {
            ""
        } else {
            "${Math.floor(value.toDouble()).toInt()} dB"
        }
    }
}

/**
 * Y axis labels for the right chart.
 */
private class DecibelFormatterRight : YAxisValueFormatter {

    override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
        // Hides the 0 label. Other values are floored, so 40.0 gives "40 dB".
        return if (value == 0f) {
            ""
        } else {
            "${Math.floor(value.toDouble()).toInt()} dB"
        }
    }
}
