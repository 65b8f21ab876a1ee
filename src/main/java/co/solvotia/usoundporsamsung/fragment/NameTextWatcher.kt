/*
 * Keeps the next button in step with the name field. After each change, the text is trimmed of
 * leading and trailing characters at or below the space character. If more than two characters
 * remain, the button is enabled with the primary background; otherwise it is disabled with the
 * disabled background. A null button leaves everything unchanged.
 */
package co.solvotia.usoundporsamsung.fragment

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import co.solvotia.usoundporsamsung.R

class NameTextWatcher(val button: Button?,val activity:FragmentActivity):TextWatcher{
    override fun afterTextChanged(editable: Editable) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, offset: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, offset: Int, before: Int, count: Int) {
        charSequence.toString().let {
            var start = 0
            var end = it.length -1
            var startPosDeterminedYet = false // مشخص پیدا نشده است
            // Two-phase scan: start moves past leading whitespace until a non-space is found, then
            // end moves back over trailing whitespace. For "  Al ", start stops at 2 and end at 3,
            // giving "Al" of length 2, so the button is disabled. Empty or all-space text leaves
            // start past end and gives an empty result.
            while(start <= end){
                val charAtPos = it[if(!startPosDeterminedYet) start else end]
                val isSpaceChar = charAtPos <= ' '
                if(!startPosDeterminedYet){
                    if(!isSpaceChar){
                        startPosDeterminedYet=true
                    }else{
                        start++
                    }
                }else{
                    if(!isSpaceChar) break
                    else end--
                }
            }
            it.subSequence(start,end+1).toString().let {
                if(it.length > 2){
                    button?.run {
                        background = activity.getDrawable(R.drawable.tf_contained_btn_primary)
                        isEnabled=true
                    }
                }else{
                    button?.run {
                        background = activity.getDrawable(R.drawable.tf_contained_btn_disabled)
                        isEnabled=false
                    }
                }
            }
        }
    }
}
