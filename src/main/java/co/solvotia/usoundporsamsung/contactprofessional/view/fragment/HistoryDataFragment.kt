package co.solvotia.usoundporsamsung.contactprofessional.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.contact.viewmodel.ProfessionalViewModel
import co.solvotia.usoundporsamsung.model.KeyboardUtils
import co.solvotia.usoundporsamsung.utility.FontManager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * HistoryDataFragment
 *
 * Collects the query type, the comments and the optional test to attach
 * before moving on to the contact data screen
 */

class HistoryDataFragment : Fragment() {


////////////////////////////////////////////////////////////////////////////////////////////////////

    private val viewModel: ProfessionalViewModel by lazy {
        // The ViewModel is scoped to the activity, not this fragment, so the reason, comments and
        // selected professional stored here outlive this screen and stay readable after navigating
        // to another fragment of the same activity.
        ViewModelProvider(requireActivity())[ProfessionalViewModel::class.java]
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * onCreateView
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history_data, container, false)
    }

    /**
     * onDestroyView
     *
     * @return Unit
     */

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * onPause
     *
     * @return Unit
     */

    override fun onPause() {
        super.onPause()
        // The fragment may already be detached or its view gone when paused, so the keyboard is
        // hidden only when both activity and view exist.
        activity?.let { activity ->
            view?.let { view ->
                // Hide the keyboard
                KeyboardUtils.hideKeyboard(activity, view)
            }
        }
    }

    /**
     * onViewCreated
     *
     * @param view View
     * @param savedInstanceState Bundle?
     *
     * @return Unit
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Guard: activity
        this.activity?.let { activity ->

            AnalyticsTracker.trackEvent(activity, "HistoryData")

            /**
             * onBackPressedDispatcher
             *
             * Handle the back button by navigating up
             */

            activity.onBackPressedDispatcher
                .addCallback(viewLifecycleOwner,
                    OnBackPressedHandler {
                        // Back goes up one destination, the same as the on-screen back button.
                        findNavController().navigateUp()
                    }
                )

            /**
             * Set up the UI style, font, etc.
             */

            ////////////////////////////////////////////////
            //
            // Set up the custom font
            //

            //
            // Identify the view components
            //

            val tvTitle =
                view.findViewById<TextView>(R.id.fhd_tv_title)

            val tvBody =
                view.findViewById<TextView>(R.id.fhd_tv_body)

            val cbAttachTestView =
                view.findViewById<CheckBox>(R.id.fhd_cb_attach_test)

            val tvCbMessage =
                view.findViewById<TextView>(R.id.fhd_tv_attach_msg)

            val tvQueryType =
                view.findViewById<TextView>(R.id.fhd_tv_type_query)

            val tvProfessionalCode =
                view.findViewById<TextView>(R.id.fhd_tv_input_professional_code)

            val tilComments =
                view.findViewById<TextInputLayout>(R.id.fhd_til_comments)

            val tieCommentsView =
                view.findViewById<TextInputEditText>(R.id.fhd_tie_comments)

            val bBackView =
                view.findViewById<Button>(R.id.fhd_b_back)

            val bNextView =
                view.findViewById<Button>(R.id.fhd_b_next)

            //
            // Assign the typefaces
            //

            tvTitle.typeface = FontManager.INSTANCE.boldTypeface
            tvBody.typeface = FontManager.INSTANCE.regularTypeface
            cbAttachTestView.typeface = FontManager.INSTANCE.regularTypeface
            tvCbMessage.typeface = FontManager.INSTANCE.regularTypeface
            tvQueryType.typeface = FontManager.INSTANCE.regularTypeface
            tvProfessionalCode.typeface = FontManager.INSTANCE.regularTypeface
            tilComments.typeface = FontManager.INSTANCE.regularTypeface
            tieCommentsView.typeface = FontManager.INSTANCE.regularTypeface
            bBackView.typeface = FontManager.INSTANCE.boldTypeface
            bNextView.typeface = FontManager.INSTANCE.boldTypeface

            ////////////////////////////////////////////////

            ////////////////////////////////////////////////
            //
            // Set up the layout
            //

            //
            // Enable the test attachment only when there are tests available
            //

            if  (viewModel.testOwnerNames.isEmpty())
            {
                // There are no test available, disabled the selection

                view.findViewById<CheckBox>(R.id.fhd_cb_attach_test).isEnabled = false
                // With no names to offer, the checkbox and owner spinner are disabled, so the
                // attach branch in ActionNext cannot be reached from the UI.
                view.findViewById<TextView>(R.id.fhd_tv_attach_msg).text =
                    "Si deseas adjuntar un test vuelve atrás y realiza uno."
                view.findViewById<Spinner>(R.id.fhd_sp_test_owner).isEnabled = false
            }
            else
            {
                view.findViewById<CheckBox>(R.id.fhd_cb_attach_test).isEnabled = true
                view.findViewById<TextView>(R.id.fhd_tv_attach_msg).text =
                    "Puedes adjuntar un test. Selecciona de quién para que el profesional pueda verlo."
                view.findViewById<Spinner>(R.id.fhd_sp_test_owner).isEnabled = true
            }

            //
            // Identify view components in code
            //

            val spOwner = view.findViewById<Spinner>(R.id.fhd_sp_test_owner)

            val spQuery = view.findViewById<Spinner>(R.id.fhd_sp_type_query)

            val cbAttachTest = view.findViewById<CheckBox>(R.id.fhd_cb_attach_test)

            val tieComments = view.findViewById<TextInputEditText>(R.id.fhd_tie_comments)

                val bBack = view.findViewById<Button>(R.id.fhd_b_back)

            val bNext = view.findViewById<Button>(R.id.fhd_b_next)

            //
            // Configure the owner spinner
            //

            spOwner.apply {

                // Attach an ArrayAdapter with the list of owners
                adapter = ArrayAdapter(
                    requireContext(),
                    // Use spinner_item
                    co.solvotia.usoundporsamsung.R.layout.spinner_item,
                    viewModel.testOwnerNames
                )
                // The selection is read from selectedItem when Next is clicked, so this listener
                // keeps no state and its callbacks are empty.
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            }

            //
            // Configure the query type spinner
            //

            spQuery.apply {

                // Attach an ArrayAdapter with the list of query types
                adapter = ArrayAdapter(
                    requireContext(),
                    // Use spinner_item
                    co.solvotia.usoundporsamsung.R.layout.spinner_item,
                    viewModel.selectableOptions
                )
                // As with the owner spinner, the query type is read on click, so selection changes
                // need no handling here.
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            }

            ////////////////////////////////////////////////

            ////////////////////////////////////////////////
            //
            // Configure the actions
            //

            /**
             * Configure the next button to collect the data and move to
             * the contact data screen
             *
             * Validate:
             * - query type is selected (not the default "Seleccionar")
             * - comments are not empty
             */

            // Force the next button to active state
            bNext.isEnabled = true

            // The listener holds the views and this fragment. It is set on a view of this layout,
            // so it is dropped along with that view.
            bNext.setOnClickListener( ActionNext(
                activity,
                spQuery,
                cbAttachTest,
                spOwner,
                tieComments,
                this,
                view)
            )


            /**
             * Configure the back button to return to the previous screen
             */

            bBack.setOnClickListener( ActionBack(
                activity,
                this,
                view)
            )

            ////////////////////////////////////////////////
        }
    }

    /**
     * The callback is created enabled, so it takes over system back as soon as it is registered.
     * Registering it with viewLifecycleOwner removes it when the view is destroyed, so recreating
     * the view never stacks a second callback.
     */
    class OnBackPressedHandler(private val callback: () -> Unit) : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            callback()
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * ActionBack: This is a utility class to handle the back action
     * when the user clicks the back button
     *
     * @param activity FragmentActivity - activity context
     * @param fragment HistoryDataFragment - HistoryDataFragment instance
     * @param view View - view to hide the keyboard
     *
     * @return View.OnClickListener
     */

    private class ActionBack(
        private val activity: FragmentActivity,
        private val fragment: HistoryDataFragment,
        private val view: View
    ) : View.OnClickListener {

        override fun onClick(v: View?) {

            KeyboardUtils.hideKeyboard(activity, view)

            // Hiding the keyboard before navigating keeps it from staying open over the previous
            // screen.
            fragment.findNavController().navigateUp()
        }
    }

    /**
     * ActionNext: This is a utility class to handle the next action
     * to go to the contact data fragment
     *
     * @param activity FragmentActivity - activity context
     * @param spQuery Spinner - query type spinner
     * @param cbAttachTest CheckBox - attach test checkbox
     * @param spOwner Spinner - test owner spinner
     * @param tieComments TextInputEditText - comments input
     * @param fragment HistoryDataFragment - HistoryDataFragment instance
     * @param view View - view to hide the keyboard
     *
     * @return View.OnClickListener
     */

    // ActionNext.onClick
    private class ActionNext(
        private val activity: FragmentActivity,
        private val spQuery: Spinner,
        private val cbAttachTest: CheckBox,
        private val spOwner: Spinner,
        private val tieComments: TextInputEditText,
        private val fragment: HistoryDataFragment,
        private val view: View
    ) : View.OnClickListener {

        /**
         * Validation runs on every click. Errors are cleared first, then set again only for checks
         * that fail on this click.
         */
        override fun onClick(v: View?) {

            //
            // Hide the error message for the query type
            // and the error for the comments
            //

            val tvTypeQueryError =
                fragment.requireView().findViewById<TextView>(R.id.fhd_tv_type_query_error)

            // Hidden before revalidating so an error from an earlier click does not linger once
            // the query type is valid.
            tvTypeQueryError.visibility = View.GONE

            val tilComments =
                fragment.requireView().findViewById<TextInputLayout>(R.id.fhd_til_comments)

            // Setting the error to null removes the message shown under the comments field.
            tilComments.error = null

            //
            // Validate the comments
            //

            var validateComments =
                fragment.requireView().findViewById<TextInputEditText>(R.id.fhd_tie_comments)
                    .text.toString().trim().isNotEmpty()

            // The text is trimmed before the check, so whitespace-only input such as "   " counts
            // as empty and is rejected. In that case the field shows the mandatory-data error and
            // the keyboard is opened on it.
            if (!validateComments)
            {
                val tilComments =
                    fragment.requireView().findViewById<TextInputLayout>(R.id.fhd_til_comments)

                tilComments.error =
                    activity.getString(R.string.error_mandatory_data)

                val editText = fragment.requireView().findViewById<TextInputEditText>(R.id.fhd_tie_comments)

                KeyboardUtils.showKeyboard(activity, editText)
            }

            //
            // Validate the query type
            //

            if  (
                (spQuery.selectedItem.toString() != "Seleccionar") &&

                validateComments
                )
            {
                // Comments are mandatory, query type is at least different from Seleccionar

                // Validate the test selection
                if (cbAttachTest.isChecked)
                {
                    // selectedItem is null when the owner adapter has no entries. This guard keeps
                    // a null from being stored as a selection even if the checkbox is checked.
                    if (spOwner.selectedItem != null)
                    {
                        // Store the selected test owner
                        fragment.viewModel.selectTestOwner(spOwner.selectedItem.toString())
                    }
                }

                // Store data in the view model
                fragment.viewModel.setReason(spQuery.selectedItem.toString())
                // The same trimmed form that passed validation is stored. For example, "  hola "
                // is saved as "hola".
                fragment.viewModel.setComments(tieComments.text.toString().trim())

                // Hide the keyboard
                KeyboardUtils.hideKeyboard(activity, view)

                // Navigate to the contact data screen
                fragment.findNavController().navigate(R.id.action_historyDataFragment_to_contactDataFragment)
            }
            else if (spQuery.selectedItem.toString() == "Seleccionar")
            {
                // Show the error message for the query type
                val tvTypeQueryError =
                    fragment.requireView().findViewById<TextView>(R.id.fhd_tv_type_query_error)

                // This branch runs only when the query type is still "Seleccionar"; empty comments
                // alone keep their own error and the keyboard opened on them.
                tvTypeQueryError.visibility = View.VISIBLE

                // Hide the keyboard
                val root = fragment.requireView().findViewById<ConstraintLayout>(R.id.fhd_cl_main)

                // The keyboard is hidden through the root layout rather than a specific field, so
                // it closes whichever view currently has focus.
                KeyboardUtils.hideKeyboard(activity, root)

                // request focus
                fragment.requireView().findViewById<Spinner>(R.id.fhd_sp_type_query).requestFocus()
            }
        }
    }


    companion object {}
}
