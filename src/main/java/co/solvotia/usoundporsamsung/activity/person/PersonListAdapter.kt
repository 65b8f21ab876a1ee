/*
 * Shows a list of people in a RecyclerView. Each row has an alternating background, a photo or
 * avatar, a trimmed name and a colored risk label taken from that person's last test. Colors and
 * typefaces are resolved once in the adapter's init and shared by every holder. onBindViewHolder
 * picks the row color and passes the person and the whole test list to the holder, which looks up
 * the test by position. A row tap is forwarded to the hosting context through Listener.
 */
package co.solvotia.usoundporsamsung.activity.person

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.dialog.DialogsStub
import co.solvotia.usoundporsamsung.model.Person
import co.solvotia.usoundporsamsung.model.RiskClassifier
import co.solvotia.usoundporsamsung.model.TestRecord
import co.solvotia.usoundporsamsung.utility.CircularImageUps

/**
 * users and lastTests are matched by index, so lastTests needs an entry for every position in
 * users.
 */
internal class PersonListAdapter(
  private val users: List<Person>,
  private val activity: FragmentActivity,
  private val lastTests: List<TestRecord>
) : RecyclerView.Adapter<PersonListAdapter.PersonViewHolder>() {
  private val colorEven: Int
  private val colorOdd: Int
  private val colorWithoutRisk: Int
  private val colorLowRisk: Int
  private val colorMediumRisk: Int
  private val colorHighRisk: Int
  private val typefaceRegular: Typeface
  private val typefaceBold: Typeface

  override fun getItemCount(): Int {
    return this.users.size
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PersonViewHolder {
    val context = viewGroup.context
    return PersonViewHolder(
      LayoutInflater.from(context).inflate(R.layout.item_list_person, viewGroup, false),
      context
    )
  }

  override fun onBindViewHolder(personViewHolder: PersonViewHolder, i: Int) {
    val color: Int
    // The low bit gives the parity: position 0 gets colorEven and position 3 gets colorOdd.
    if ((i and 1) == 0) {
      personViewHolder.itemView.setBackgroundColor(this.colorEven)
      color = this.colorEven
    } else {
      personViewHolder.itemView.setBackgroundColor(this.colorOdd)
      color = this.colorOdd
    }
    personViewHolder.bind(this.users[i], color, i, this.lastTests)
  }

  /**
   * The holder is an inner class so it can use the adapter's shared colors and typefaces.
   */
  inner class PersonViewHolder(view: View, private val context: Context) :
    RecyclerView.ViewHolder(view) {
    private val profileIcon =
      view.findViewById<CircularImageUps>(R.id.itemrv_icon_person)
    private val riskLevelTitle = view.findViewById<TextView>(R.id.ilp_tv_risk_level)
    private val patientLayout =
      view.findViewById<ConstraintLayout>(R.id.ihp_cl_patient)
    private val nameView = view.findViewById<TextView>(R.id.ilp_tv_name)
    private val extras = Bundle()
    private var listener: Listener? = null

    init {
      // This is the RecyclerView's context, normally the hosting activity; if it does not
      // implement Listener, creating any row throws.
      if (context is Listener) {
        listener = context
        nameView.typeface = typefaceRegular
        riskLevelTitle.typeface = typefaceBold
      } else {
        throw RuntimeException("$context must implement ListPersonAdapter.ListPersonHolder.Listener")
      }
    }

    private fun bindRiskLevel(testResult: IntArray, color: Int) {
      val riskClassifier = RiskClassifier()
      // Levels 0 to 3 map to a label and color from no risk to high risk; any other value changes
      // neither.
      when (riskClassifier.worstRisk(testResult)) {
        0 -> {
          riskLevelTitle.text = context.getText(R.string.no_risk_label)
          riskLevelTitle.setTextColor(colorWithoutRisk)
        }
        1 -> {
          riskLevelTitle.text = context.getText(R.string.low_risk_label)
          riskLevelTitle.setTextColor(colorLowRisk)
        }
        2 -> {
          riskLevelTitle.text = context.getText(R.string.medium_risk_label)
          riskLevelTitle.setTextColor(colorMediumRisk)
        }
        3 -> {
          riskLevelTitle.text = context.getText(R.string.high_risk_label)
          riskLevelTitle.setTextColor(colorHighRisk)
        }
        else -> Unit
      }
    }

    fun bind(person: Person, i: Int, position: Int, listTestRecord: List<TestRecord>) {
      // The record is taken at position, which throws IndexOutOfBoundsException if lastTests is
      // shorter than users.
      bindRiskLevel(listTestRecord[position].testResult, i)
      // The click listener is replaced on each bind, so a recycled holder reports the person it
      // currently shows. extras is reused per holder, and its "idPerson" is overwritten on each
      // tap.
      patientLayout.setOnClickListener {
        extras.putInt("idPerson", person.id)
        listener?.onListTestSelected("list_test", extras)
      }
      profileIcon.loadPhotoOrAvatar(person.uriPicture, person.gender)
      nameView.text = person.name.trim()
    }
  }

  /**
   * Receives the "list_test" direction and a bundle holding the tapped person's id.
   */
  internal interface Listener {
    fun onListTestSelected(direction: String, extras: Bundle)
  }

  init {
    this.colorEven =
      ContextCompat.getColor(this.activity, R.color.color_roweven_list_main_background)
    this.colorOdd =
      ContextCompat.getColor(this.activity, R.color.color_rowodd_list_main_background)
    this.colorWithoutRisk =
      ContextCompat.getColor(this.activity, R.color.color_without_risk)
    this.colorLowRisk = ContextCompat.getColor(this.activity, R.color.color_low_risk)
    this.colorMediumRisk =
      ContextCompat.getColor(this.activity, R.color.color_medium_risk)
    this.colorHighRisk = ContextCompat.getColor(this.activity, R.color.color_high_risk)
    // Fonts are loaded from assets once per adapter, not once per row.
    this.typefaceRegular = Typeface.createFromAsset(
      this.activity.assets,
      "fonts/SamsungSharpSansRegular-Regular.ttf"
    )
    this.typefaceBold = Typeface.createFromAsset(
      this.activity.assets,
      "fonts/SamsungSharpSans-Bold.ttf"
    )
    DialogsStub()
  }
}
