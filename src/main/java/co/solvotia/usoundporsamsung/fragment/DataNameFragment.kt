/*
 * Collects the user's name on a screen shown without an action bar. It applies bundled fonts,
 * builds a two-part privacy line whose second part opens a link, and ties the soft keyboard to the
 * name field's focus. NameTextWatcher enables the next button once the trimmed name has more than
 * two characters. A tap with a non-empty name sends onNameEntered and then onDone to the host; an
 * empty field gets focus back instead. The host activity must implement Listener, which onAttach
 * stores before onCreateView calls setupViews.
 */
package co.solvotia.usoundporsamsung.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.manager.FragmentTracker
import co.solvotia.usoundporsamsung.utility.CustomTypefaceSpan
import co.solvotia.usoundporsamsung.utility.ToolbarHelper
import com.google.android.material.textfield.TextInputLayout

class DataNameFragment : BaseFragment() {
    interface Listener{
        fun onDone()
        fun onNameEntered(name:String)
    }

    private var listener:Listener? = null
    private var cache: HashMap<Int, View>? = null
    private val tag = "data_name"
    private val tracker = FragmentTracker()


    fun setupViews(rootView:View){
        val act = activity

        if(act!=null){

            // Runs on every view creation, so the action bar is hidden each time this screen's
            // view is built.
            ToolbarHelper.hideActionBar(act)


            var tfBold:Typeface?=null
            var tfRegular:Typeface?=null
            try {
                tfRegular= Typeface.createFromAsset(act.assets, "fonts/SamsungSharpSansRegular-Regular.ttf")
                tfBold=Typeface.createFromAsset(act.assets, "fonts/SamsungSharpSans-Bold.ttf")
            }catch (e:NullPointerException){
                e.printStackTrace()
            }


            // Fonts are applied only if both loaded; otherwise every view keeps its layout font.
            if(tfRegular!=null && tfBold!=null){
                rootView.findViewById<TextView>(R.id.fdn_actv_title).run {
                    typeface=tfBold
                }
                rootView.findViewById<TextView>(R.id.fdn_actv_header).run {
                    typeface=tfRegular
                }
                rootView.findViewById<AppCompatAutoCompleteTextView>(R.id.fdn_acatv_name).run {
                    typeface=tfBold
                }
                // TextInputLayout takes the regular font through setTypeface for its hint and
                // helper texts, while the typed text gets bold above.
                rootView.findViewById<TextInputLayout>(R.id.fdn_til_name).run {
                    setTypeface(tfRegular)
                }
                rootView.findViewById<Button>(R.id.fdn_b_next).run {
                    typeface=tfBold
                }
            }


            //Name
            getString(R.string.name_pp).also { str1 ->

                getString(R.string.name_pp_txt).also { str2 ->
                    SpannableString(str1 + str2).run spannable@{

                        // The two strings are joined. With lengths 10 and 5, the regular span
                        // covers 0 to 10 and the bold and clickable spans cover 10 to 15, so only
                        // the second string acts as the link. The spans get the fonts even when
                        // these failed to load and are null.
                        setSpan(CustomTypefaceSpan("", tfRegular), 0, str1.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        setSpan(CustomTypefaceSpan("", tfBold), str1.length, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                        // Opens the address from a string resource in a view intent; underlining
                        // is added on top of the default link drawing.
                        setSpan(object : ClickableSpan() {
                            override fun onClick(view: View) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.name_pp_link))))
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = true
                            }

                        }, str1.length, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                        rootView.findViewById<TextView>(R.id.fdn_tv_privacy).run {
                            text=this@spannable
                            // LinkMovementMethod lets the ClickableSpan receive taps, and the
                            // transparent highlight hides the press color on the link.
                            movementMethod= LinkMovementMethod.getInstance()
                            highlightColor=Color.TRANSPARENT
                        }
                    }
                }
            }


            //tf
            val tf = rootView.findViewById<AppCompatAutoCompleteTextView>(R.id.fdn_acatv_name)?.apply {
                // Focus drives the soft keyboard: gaining focus shows it, and losing focus hides
                // it using the field's window token.
                setOnFocusChangeListener(object : View.OnFocusChangeListener{
                    override fun onFocusChange(view: View?, hasFocus: Boolean) {
                        if(hasFocus){
                            showKeyboardFromView(this@apply)
                        }else{
                            hideKeyboardFromView(this@apply)
                        }
                    }
                })
            }

            //btn
            val btn = rootView.findViewById<Button>(R.id.fdn_b_next)
            // The watcher re-evaluates the button on every text change; before the first change,
            // the button's state comes from the layout.
            tf?.also {
                it.addTextChangedListener(NameTextWatcher(btn,act))
            }

            rootView.findViewById<Button>(R.id.fdn_b_next)?.run{
                setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        tf?.also {
                            // Compares the untrimmed text, so this checks only for emptiness; the
                            // minimum length is enforced by the watcher disabling the button. The
                            // name is delivered before onDone.
                            if(it.text.toString()!=""){
                                listener?.onNameEntered(it.text.toString())

                                listener?.onDone()
                            }else{
                                // If the field was not focused, this fires the focus listener
                                // above, which opens the keyboard on the empty field.
                                it.requestFocus()
                            }
                        }
                    }
                })
            }
        }
    }

    private fun showKeyboardFromView(view:View){
        val act = activity

        // The keyboard is shown only if the view actually took focus; SHOW_IMPLICIT marks the
        // request as not explicitly made by the user.
        if(view.requestFocus()){
            if (act!=null){
                val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun hideKeyboardFromView(view:View){
        val act = activity

        if (act!=null){
            val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flag 0 hides the keyboard without extra conditions; without an activity nothing
            // happens.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    override fun clearCachedViews() {
        cache?.clear()
    }

    override fun getScreenName(): String {
        return tag
    }

    override fun getTracker(): FragmentTracker {
        return tracker
    }

    /**
     * Throws when the host does not implement Listener, so the listener is always set once
     * attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is Listener){
            listener=context
        }else{
            throw RuntimeException("$this must implement DataNameFragment.Listener")
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if(activity is Listener){
            listener=activity
        }else{
            throw RuntimeException("$this must implement DataNameFragment.Listener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_data_name2,container,false)?.also {
            setupViews(it)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener=null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
