/*
 * Shows a screen asking the user to check one earphone side. It inflates its layout, applies
 * bundled fonts, and picks a left or right subtitle and frame animation from the host's side
 * value. A tap on the next button is reported back to the host. The host activity must implement
 * Listener: onAttach stores it before onCreateView runs setupViews, which reads side, and onDetach
 * drops it.
 */
package co.solvotia.usoundporsamsung.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.manager.FragmentTracker

class CheckEarphonesFragment : BaseEarphonesStrictFragment() {
    /**
     * Callbacks the host activity supplies: side selects which earphone is shown, and onDone is
     * called after the next button is tapped.
     */
    interface Listener{
        fun onDone()
        val side: Int
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private var listener:Listener? = null
    private var cache: HashMap<Int, View>? = null
    private val tag = "check_earphones"
    private val tracker = FragmentTracker()


    /**
     * Does nothing without an activity, and then no fonts, animation or click listener are set up.
     */
    fun setupViews(rootView:View){
        val act = activity

        if(act!=null){
            var tfBold:Typeface?=null
            var tfRegular:Typeface?=null
            // If a font fails with a null pointer exception, the failed one stays null. The check
            // below then skips every font change, so the views keep their layout fonts instead of
            // a mix.
            try {
                tfRegular= Typeface.createFromAsset(act.assets, "fonts/SamsungSharpSansRegular-Regular.ttf")
                tfBold=Typeface.createFromAsset(act.assets, "fonts/SamsungSharpSans-Bold.ttf")
            }catch (e:NullPointerException){
                e.printStackTrace()
            }

            if(tfRegular!=null && tfBold!=null){
                rootView.findViewById<TextView>(R.id.fcke_tv_title).run {
                    typeface=tfBold
                }
                rootView.findViewById<TextView>(R.id.fcke_tv_subtitle).run {
                    typeface=tfRegular
                }
                rootView.findViewById<TextView>(R.id.fcke_tv_body).run {
                    typeface=tfRegular
                }
                rootView.findViewById<Button>(R.id.fcke_b_next).run {
                    typeface=tfBold
                }
            }


            rootView.findViewById<ImageView>(R.id.fcke_iv_check_ep).run {
                // Any side value other than the left one falls to the right-side subtitle and
                // animation.
                when(listener!!.side){
                    // 4 is the left side
                    4 -> {
                        rootView.findViewById<TextView>(R.id.fcke_tv_subtitle).run {
                            text=getString(R.string.chk_earphones_subtitle_left)
                        }
                        setImageResource(R.drawable.animation_chk_left_ep)
                    }
                    else -> {
                        rootView.findViewById<TextView>(R.id.fcke_tv_subtitle).run {
                            text=getString(R.string.chk_earphones_subtitle_right)
                        }
                        setImageResource(R.drawable.animation_chk_right_ep)
                    }
                }

                // The cast requires both animation drawables to be animation lists; playback
                // starts right after the image is set.
                val drawable = drawable

                (drawable as AnimationDrawable).start()
            }


            rootView.findViewById<Button>(R.id.fcke_b_next).run{
                setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        // The event is logged before the host is notified, and the nullable call
                        // means a tap after detach only logs.
                        AnalyticsTracker.trackEvent(act, "check_earphones", "Tap", "Done")

                        listener?.onDone()
                    }
                })
            }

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
     * Throws if the host does not implement Listener, so attaching to any other activity fails at
     * once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is Listener){
            listener=context
        }else{
            throw RuntimeException("$this must implement CheckEarphonesFragment.Listener")
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if(activity is Listener){
            listener=activity
        }else{
            throw RuntimeException("$this must implement CheckEarphonesFragment.Listener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_earphones,container,false)?.also {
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
