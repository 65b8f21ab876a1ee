/*
 * Shows a form for editing a person's name, gender, age and email. It fills the form from the
 * hosting activity through the Listener interface and sends edits back to it. onAttach requires
 * the host to implement Listener. onCreateView sets up the toolbar and calls bindViews, which asks
 * the listener to load the person from the "idPerson" argument and then copies that person's
 * values into the fields. The field listeners call checkChanges, which compares each field with
 * the listener's value, rewrites the four changed flags and decides whether Save is enabled. The
 * Save click reads those flags, sends only the changed values, then calls saveProfile and
 * onBackPressed.
 */
package co.solvotia.usoundporsamsung.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.manager.FragmentTracker
import co.solvotia.usoundporsamsung.model.KeyboardUtils
import co.solvotia.usoundporsamsung.utility.ToolbarHelper
import com.google.android.material.textfield.TextInputLayout
import com.shawnlin.numberpicker.NumberPicker
import java.util.regex.Pattern

/**
 * Fragment whose edit state lives in the nullable view fields and the changed flags, all filled by
 * bindViews and checkChanges.
 */
class EditDataProfileFragment : BaseFragment() {

    /**
     * Also used as the screen argument of every AnalyticsTracker event sent by the Cancel and Save
     * buttons.
     */
    override fun getScreenName(): String = "edit_data_profile"

    /**
     * Set in onAttach and cleared in onDetach; most reads go through ?., so listener calls made
     * without a host are skipped.
     */
    private var listener: Listener? = null

    /**
     * One tracker instance per fragment, handed out by getTracker.
     */
    private val fragmentTracker: FragmentTracker = FragmentTracker()

    override fun getTracker(): FragmentTracker = fragmentTracker

    /**
     * Contract the host must implement: the getters give the stored values that checkChanges
     * compares against, and the setters receive edited values on save.
     */
    interface Listener {
        /**
         * May return null; checkChanges turns it into text with toString, so a null name compares
         * as the text "null".
         */
        fun getName(): String?
        fun getGender(): String
        /**
         * Unwrapped with !! in bindViews, so it must yield a value by the time the views are
         * bound.
         */
        fun getAge(): Int
        fun getEmail(): String?
        fun loadPerson(idPerson: Int)
        /**
         * Called once per save, after the callbacks for the changed fields.
         */
        fun saveProfile()
        /**
         * Receives the trimmed text of the name field.
         */
        fun onNameEntered(name: String)
        fun onGenderSelected(gender: String)
        fun onAgeSelected(age: Int)
        /**
         * Receives the email text as typed, without trimming.
         */
        fun saveEmail(email: String)
        /**
         * Called by Cancel, and by Save after saving, to leave the screen.
         */
        fun onBackPressed()
    }

    // Datos del perfil
    private var nameField: AutoCompleteTextView? = null
    /**
     * No group links the two buttons here; each one's check listener unchecks the other.
     */
    private var femaleButton: RadioButton? = null
    private var maleButton: RadioButton? = null
    /**
     * Third-party picker holding the age; checkChanges compares its value with getAge.
     */
    private var agePicker: NumberPicker? = null
    private var emailField: AutoCompleteTextView? = null

    // Estados
    private var nameChanged: Boolean = false
    /**
     * Like nameChanged, these are rewritten on each checkChanges call and read by the Save click
     * to choose which callbacks to fire.
     */
    private var genderChanged: Boolean = false
    private var ageChanged: Boolean = false
    private var emailChanged: Boolean = false

    /**
     * Empty, so onDestroyView leaves the view fields set until bindViews assigns them again.
     */
    override fun clearCachedViews() {}

    /**
     * Must run after onAttach because it reads the listener's stored values. It does nothing when
     * the fragment has no activity.
     */
    fun bindViews(rootView: View) {

        activity?.let { activity ->

            var sharpRegular: Typeface? = null
            var sharpBold: Typeface? = null
            // A NullPointerException while loading leaves the typefaces null, and the font block
            // below then keeps the layout's default fonts.
            try {
                sharpRegular = Typeface.createFromAsset(activity.assets, "fonts/SamsungSharpSansRegular-Regular.ttf")
                sharpBold = Typeface.createFromAsset(activity.assets, "fonts/SamsungSharpSans-Bold.ttf")
            } catch (exception: NullPointerException) {
                exception.printStackTrace()
            }

            nameField = rootView.findViewById(R.id.fedp_actv_name)

            femaleButton = rootView.findViewById(R.id.fedp_rb_female)
            maleButton = rootView.findViewById(R.id.fedp_rb_male)

            agePicker = rootView.findViewById(R.id.fedp_number_picker)

            emailField = rootView.findViewById(R.id.fedp_actv_email)

            val cancelButton = rootView.findViewById<Button>(R.id.fedp_b_cancel)
            val saveButton = rootView.findViewById<Button>(R.id.fedp_b_save)

            // Let the listener load the person given in the arguments
            loadPersonId()

            // Read after loadPersonId so that the listener already holds the chosen person.
            val name = listener?.getName()
            val age = listener?.getAge()
            val email = listener?.getEmail()

            // The fields are filled before any listener is attached below, so this first fill runs
            // no validation or change check.
            nameField?.setText(name)
            // A stored gender other than "F" or "M" leaves both buttons unchecked.
            femaleButton?.isChecked = listener?.getGender() == "F"
            maleButton?.isChecked = listener?.getGender() == "M"
            // Local copy of the shown age; the picker listener updates it and the Save click sends
            // it through onAgeSelected.
            var selectedAge: Int? = age
            agePicker?.value = age!!
            emailField?.setText(email)

            // Fonts are applied only when both typefaces loaded.
            sharpRegular?.let { sharpRegular ->
                if(sharpBold != null) {
                    rootView.findViewById<TextInputLayout>(R.id.fedp_til_name).typeface = sharpRegular
                    nameField?.typeface = sharpBold
                    rootView.findViewById<TextView>(R.id.fedp_tv_choose_gender).typeface = sharpRegular
                    femaleButton?.typeface = sharpBold
                    maleButton?.typeface = sharpBold
                    rootView.findViewById<TextView>(R.id.fedp_tv_choose_age).typeface = sharpRegular
                    agePicker?.typeface = sharpBold
                    rootView.findViewById<TextView>(R.id.fedp_tv_yold).typeface = sharpRegular
                    rootView.findViewById<TextInputLayout>(R.id.fedp_til_email).typeface = sharpRegular
                    emailField?.typeface = sharpBold
                    rootView.findViewById<Button>(R.id.fedp_b_cancel).typeface = sharpBold
                    rootView.findViewById<Button>(R.id.fedp_b_save).typeface = sharpBold
                }
            }

            // Gaining focus opens the soft keyboard for the name field, and losing focus closes
            // it.
            nameField?.setOnFocusChangeListener( object : android.view.View.OnFocusChangeListener {
                override fun onFocusChange(view : android.view.View?, hasFocus : Boolean){

                    if(hasFocus) {
                        showKeyboardFor(nameField!!)
                    } else {
                        hideKeyboardFor(nameField!!)
                    }
                }
            })

            nameField?.addTextChangedListener( object : TextWatcher{
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

                // Example: clearing the field shows the required-data error and disables Save.
                // Typing "A" disables Save with no error. "Ana", if it differs from the stored
                // name, enables Save.
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                    // The trim drops every leading or trailing character at or below the space
                    // character, so a field of only spaces counts as empty.
                    if (TextUtils.isEmpty(nameField?.text.toString().trim { it <= ' ' })) {
                        nameField?.error = getString(R.string.error_obligatory_data)

                        saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)

                    } else if(charSequence.toString().trim { it <= ' ' }.length < 2) {
                        saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                    } else {

                        // Only the enabling branch returns early; every other branch falls through
                        // to the shared disable at the end.
                        if(checkChanges()) {
                            saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_primary)
                            saveButton?.isEnabled = true
                            return
                        } else {
                            saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                        }
                    }

                    saveButton?.isEnabled = false
                }

                override fun afterTextChanged(editable: Editable) {}
            })

            femaleButton?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                    // Only the checked event acts. The uncheck event fired when the other button
                    // is cleared is ignored, so the two listeners do not call each other in a
                    // loop.
                    if(checked) {
                        femaleButton?.setTextColor(Color.parseColor("#FFDE7923"))
                        maleButton?.setTextColor(Color.BLACK)
                        maleButton?.isChecked = false

                        // Closes any keyboard left open by the text fields when a gender is
                        // tapped.
                        KeyboardUtils.hideKeyboard(activity, rootView)

                        // checkChanges reads femaleButton, so it already sees the new choice here.
                        if(checkChanges()) {
                            saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_primary)
                            saveButton?.isEnabled = true
                        } else {
                            saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                            saveButton?.isEnabled = false
                        }
                    }
                }
            })

            maleButton?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                    if(checked) {
                        maleButton?.setTextColor(Color.parseColor("#FFDE7923"))
                        femaleButton?.setTextColor(Color.BLACK)
                        femaleButton?.isChecked = false

                        KeyboardUtils.hideKeyboard(activity, rootView)

                        if(checkChanges()) {
                            saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_primary)
                            saveButton?.isEnabled = true
                        } else {
                            saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                            saveButton?.isEnabled = false
                        }
                    }
                }
            })

            // Updates selectedAge for the save callback, while checkChanges reads the picker value
            // itself.
            agePicker?.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {

                    selectedAge = newVal

                    if(checkChanges()) {
                        saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_primary)
                        saveButton?.isEnabled = true
                    } else {
                        saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                        saveButton?.isEnabled = false
                    }
                }
            })

            emailField?.setOnFocusChangeListener( object : android.view.View.OnFocusChangeListener {
                override fun onFocusChange(view : android.view.View?, hasFocus : Boolean){

                    if(hasFocus) {
                        showKeyboardFor(emailField!!)
                    } else {
                        hideKeyboardFor(emailField!!)
                    }
                }
            })

            emailField?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

                // Checks run in order: empty, then format, then changes, with the same
                // fall-through to disabling Save as the name watcher. For example, "ana@mail" gets
                // the invalid-data error because the part after @ has no dot.
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                    if (TextUtils.isEmpty(emailField?.text.toString().trim { it <= ' ' })) {
                        emailField?.error = getString(R.string.error_obligatory_data)

                        saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)

                    } else if (isEmailInvalid(emailField?.text.toString().trim { it <= ' ' })) {
                        emailField?.error = getString(R.string.error_invalid_data)
                        saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                    } else {
                        if(checkChanges()) {
                            saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_primary)
                            saveButton?.isEnabled = true
                            return
                        } else {
                            saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                        }
                    }

                    saveButton?.isEnabled = false
                }

                override fun afterTextChanged(editable: Editable) {}
            })

            // Cancel only records the tap and asks the host to go back; no edits are sent.
            cancelButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    val analyticsAction = "edit_cancel"

                    AnalyticsTracker.trackEvent(activity, screenName, "tap", analyticsAction)

                    listener?.onBackPressed()
                }
            })

            saveButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    var analyticsAction = "edit_save"

                    AnalyticsTracker.trackEvent(activity, screenName, "tap", analyticsAction)

                    // Save is only ever enabled right after checkChanges returns true, so the
                    // flags reflect that last run. Only fields that differ from the stored values
                    // are sent, and each send is followed by its own analytics event.
                    if (listener != null) {

                        if(nameChanged) {
                            listener?.onNameEntered(nameField?.text.toString().trim())
                            analyticsAction = "edit_name"
                            AnalyticsTracker.trackEvent(activity, screenName, "tap", analyticsAction)
                        }

                        if(genderChanged) {
                            // Sent as "F" when the female button is checked and as "M" otherwise.
                            val isFemaleGenderChecked = femaleButton!!.isChecked
                            listener?.onGenderSelected(if (isFemaleGenderChecked) "F" else "M")
                            analyticsAction = "edit_gender"
                            AnalyticsTracker.trackEvent(activity, screenName, "tap", analyticsAction)
                        }

                        if(ageChanged) {
                            // selectedAge starts at the shown age and follows the picker, so it is
                            // non-null here.
                            listener?.onAgeSelected(selectedAge!!)
                            analyticsAction = "edit_age"
                            AnalyticsTracker.trackEvent(activity, screenName, "tap", analyticsAction)
                        }

                        if(emailChanged) {
                            listener?.saveEmail(emailField?.text.toString())
                            analyticsAction = "edit_mail"
                            AnalyticsTracker.trackEvent(activity, screenName, "tap", analyticsAction)
                        }

                        // Disabled before saveProfile, so a second tap before the screen closes
                        // does nothing.
                        saveButton?.background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                        saveButton?.isEnabled = false

                        // Comes after the per-field callbacks, so the host has every changed value
                        // before it saves.
                        listener?.saveProfile()

                        listener?.onBackPressed()
                    }
                }
            })
        }
    }

    /**
     * Hides the keyboard through the view's window token; does nothing without an activity.
     */
    private fun hideKeyboardFor(view: View) {

        activity?.let { activity ->

            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun showKeyboardFor(view: View) {

        val activity = activity

        // requestFocus runs first, and the keyboard is requested only when the view takes focus
        // and an activity exists.
        if (view.requestFocus() && activity != null) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // Método para comprobar que se ha cambiado algún dato del perfil
    private fun checkChanges() : Boolean {
        // Example: stored name "Ana" and field "Ana " trim to the same text, so nameChanged stays
        // false. A picker value of 31 against a stored age of 30 sets ageChanged and changes.
        var changes = false

        // With a null name or no listener, toString gives the text "null", which is what the field
        // is compared with.
        val name = listener?.getName().toString().trim()
        val fieldName = nameField?.text.toString().trim()
        if(name != fieldName) {
            nameChanged = true
            changes = true
        } else {
            nameChanged = false
        }

        val gender = listener?.getGender()
        // A stored gender other than "F" or "M" always counts as changed, because an unchecked
        // female button reads as "M".
        if(gender != if(femaleButton!!.isChecked) "F" else "M") {
            genderChanged = true
            changes = true
        } else {
            genderChanged = false
        }

        // Both sides are nullable Int and are compared by value.
        val age = listener?.getAge()
        val ageField = agePicker?.value
        if(age != ageField) {
            ageChanged = true
            changes = true
        } else {
            ageChanged = false
        }

        val email = listener?.getEmail().toString().trim()
        val emailField = emailField?.text.toString().trim()
        if(email != emailField) {
            emailChanged = true
            changes = true
        } else {
            emailChanged = false
        }

        // A short name or a wrong email keeps Save off, whatever else changed.
        return changes && (!nameChanged || fieldName.length >= 2) && (!emailChanged || !isEmailInvalid(emailField))
    }

    // Passes the "idPerson" argument to the listener
    private fun loadPersonId() {

        // Without arguments the listener is never asked to load anyone. If the bundle exists but
        // lacks "idPerson", getInt returns 0.
        val arguments: Bundle? = arguments
        activity?.let { activity ->

            if (arguments != null) {
                val idPerson = arguments.getInt("idPerson")
                listener?.loadPerson(idPerson)
            }
        }
    }

    // Methods to validate the email field
    private fun isEmailInvalid(email: String): Boolean {
        return !isEmailValid(email)
    }

    private fun isEmailValid(email: String): Boolean {

        val expression = "^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$"
        val pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE)
        // The text is trimmed again here, so callers may pass untrimmed input.
        val localizedMatcher = pattern.matcher(email.trim { it <= ' ' })

        return localizedMatcher.matches()
    }

    /**
     * Activity overload of onAttach; like the Context overload below, it throws unless the host
     * implements Listener.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is Listener) {
            listener = activity
        } else {
            throw RuntimeException(toString() + " must implement EditDataProfileFragment.Listener")
        }
    }

    /**
     * Assigns the same listener when the context implements Listener, and throws otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException(toString() + " must implement EditDataProfileFragment.Listener")
        }
    }

    /**
     * The layout is inflated without being attached to the container; the fragment framework adds
     * the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.fragment_edit_data_profile, container, false)

        val activity = activity

        if (activity != null) {

            ToolbarHelper.setToolbarColors(getActivity(), "color", R.color.color_primary, R.color.color_white)

            ToolbarHelper.setToolbarTitle(activity, getString(R.string.edit_toolbar))

            // Pan mode keeps the focused field visible by shifting the window instead of resizing
            // it.
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // Called even when there is no activity; bindViews then does nothing.
        bindViews(rootView)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, every ?. call on the listener is skipped and the getters yield null.
        listener = null
    }
}
