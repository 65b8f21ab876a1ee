/*
 * Drives a screen that checks three listening requirements: earphones connected, volume at maximum
 * and a quiet enough place. Next is enabled only when the first two hold. After the microphone
 * permission callback in onResume, updateState refreshes icons and fonts, picks a connect
 * animation, a volume animation or the idle state, and reposts itself on stateHandler every 250 or
 * 400 ms. Once earphones count as connected, a second loop on volumeHandler polls the host
 * Listener for a level into currentVolume, which later refreshes feed to the gauge and the noise
 * icon. The host activity must implement Listener, and onPause stops both loops.
 */
package co.solvotia.usoundporsamsung.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import co.solvotia.uSoundLib.uSoundCore.iface.Log
import co.solvotia.usoundporsamsung.R
import co.solvotia.usoundporsamsung.analytics.AnalyticsTracker
import co.solvotia.usoundporsamsung.dialog.BluetoothWarningDialog
import co.solvotia.usoundporsamsung.manager.FragmentTracker
import co.solvotia.usoundporsamsung.manager.PermissionManager
import co.solvotia.usoundporsamsung.model.ViewStyler
import co.solvotia.usoundporsamsung.utility.ToolbarHelper
import com.github.anastr.speedviewlib.SpeedView

/**
 * Checks the listening requirements: connected earphones, maximum volume and a quiet place.
 */
class RequirementsFragment
  : BaseEarphonesStrictFragment() {

  companion object

  //Callback iface
  interface Listener{
    /**
     * Called on Next: directly when currentVolume is under volumeThreshold, otherwise only after
     * the noise warning is accepted.
     */
    fun onDone()

    fun getVolume() : Float
    /**
     * Queried with 0 before polling starts; a false answer leaves isVolumeChecking off, so the
     * next poll or refresh asks again.
     */
    fun isHeadsetConnectedAt(latency: Int) : Boolean
    /**
     * Becomes volumeCheckInterval in ms each time a check starts.
     */
    fun getVolumeDuration() : Int
    fun stopVolumeMonitor()
    /**
     * A true answer shows the Bluetooth warning instead of updating earphonesDisconnected.
     */
    fun isBluetoothConnected() : Boolean
    fun isVolumeMax() : Boolean
    fun isConnected() : Boolean

    /**
     * Called on attach, just before checkEarphones reads the initial connection state.
     */
    fun notifyAttached()
  }

  private var listener : Listener? = null
  // These three flags record which of the idle, connect and volume states is showing, so each
  // one's views change only on entry; the show functions set one true and the other two false.
  private var idleShown: Boolean? = false
  private var volumeHandler: Handler? = null
  private var volumeCheckInterval = 400
  // True while the host volume monitor counts as running; stopVolumeCheck tells the host to stop
  // only when this is set.
  private var isVolumeChecking = false
  // Stays 0 until the first poll and becomes -1 when a poll runs with no listener attached.
  private var currentVolume = 0f

  private var speedView : SpeedView? = null
  private var nextButton: Button? = null
  private var volumeTitle: TextView? = null

  // The instance that disconnectEarphones shows and onEarphoneDisconnected dismisses.
  private val bluetoothWarningDialog = BluetoothWarningDialog()
  private val volumeCheckRunnable = Runnable { checkVolume() }
  private val stateRunnable = Runnable { updateState() }
  // Repost delays in ms for updateState: earphones missing, volume low, or both checks passing.
  private val earphoneDelay = 250L
  private val volumeDelay = 250L
  private val noiseDelay = 400L
  // Levels at or above 70 mark the place as noisy: the third icon shows a warning and Next asks
  // for confirmation.
  private val volumeThreshold = 70

  private var stateHandler: Handler? = null
  // Both start true, so warnings show until the host reports otherwise.
  private var earphonesDisconnected = true
  private var volumeLow = true

  private var connectEarphonesText: TextView? = null
  private var maxVolumeText: TextView? = null
  private var noisyPlaceText: TextView? = null
  private var regularFont: Typeface? = null
  private var boldFont: Typeface? = null
  private var checkIcon1: ImageView? = null
  private var checkIcon2: ImageView? = null
  private var checkIcon3: ImageView? = null
  private var requirementIcon: ImageView? = null
  private var connectAnimationShown: Boolean? = false
  private var volumeAnimationShown: Boolean? = false


  // Clears isVolumeChecking without calling stopVolumeMonitor, so a running poll keeps ticking but
  // only re-queries the headset until a check starts again.
  fun onEarphoneDisconnected( frag: Fragment ) {
    this.earphonesDisconnected = true
    isVolumeChecking = false
    Log.d("BLUETOOTHCHECK","earphone disconnected")
    bluetoothWarningDialog.dismiss()
  }

  override fun getScreenName(): String = "requirements"

  private var tracker: FragmentTracker = FragmentTracker()
  override fun getTracker(): FragmentTracker = tracker

  private fun updateVolumeView() {
    var volume = currentVolume
    // Only levels that round to 30–120 update the views, e.g. 55.4 rounds to 55, moves the needle
    // over 300 ms and gets a check mark; 0 or out-of-range levels leave the gauge and icon
    // unchanged.
    if (volume != 0f && Math.rint(volume.toDouble()).toFloat() >= 30.0 && Math.rint(volume.toDouble()).toFloat() <= 120.0) {
      if (speedView != null) {
        volume = Math.rint(currentVolume.toDouble()).toFloat()
        speedView!!.speedTo(volume, 300L)
      }
      // This compares the unrounded level, so 69.6 still gets a check mark although the gauge
      // shows 70; bold text is added only when the first two requirements pass.
      if (currentVolume < volumeThreshold) {
        checkIcon3?.setImageResource(R.drawable.ic_checked)
        noisyPlaceText?.setTypeface(regularFont)
      } else {
        checkIcon3?.setImageResource(R.drawable.ic_warning)
        if (!earphonesDisconnected && !volumeLow) {
          noisyPlaceText?.setTypeface(boldFont)
        }
      }
    }
  }

  private fun updateMaxVolumeIcon() {
    // No listener counts as not at maximum; fonts change only while earphones are connected,
    // because updateEarphoneIcon sets them otherwise.
    val ok = listener?.isVolumeMax()==true
    if (ok) {
      checkIcon2?.setImageResource(R.drawable.ic_checked)
      if (!earphonesDisconnected) {
        maxVolumeText?.setTypeface(regularFont)
      }
      volumeLow = false
    } else {
      checkIcon2?.setImageResource(R.drawable.ic_warning)
      if (!earphonesDisconnected) {
        maxVolumeText?.setTypeface(boldFont)
      }
      volumeLow = true
    }

  }

  private fun updateEarphoneIcon() {
    if (earphonesDisconnected) {
      checkIcon1?.setImageResource(R.drawable.ic_warning)
      connectEarphonesText?.setTypeface(boldFont)
      maxVolumeText?.setTypeface(regularFont)
      noisyPlaceText?.setTypeface(regularFont)
    } else {
      // Runs on every refresh with earphones connected, so the start is retried until the headset
      // answers.
      startVolumeCheck()
      checkIcon1?.setImageResource(R.drawable.ic_checked)
      connectEarphonesText?.setTypeface(regularFont)
    }
  }

  // updateMaxVolumeIcon must set volumeLow before updateVolumeView reads it for the bold noise
  // text.
  private fun updateAllViews() {
    updateEarphoneIcon()
    updateMaxVolumeIcon()
    updateVolumeView()
  }

  // Does nothing while the button is unbound or the fragment has no activity, since the colour
  // lookup needs a context.
  private fun disableNextButton() {
    val activity = activity
    val btn = nextButton
    if (btn != null && activity != null) {
      btn.isEnabled = false
      btn.setTextColor(ContextCompat.getColor(activity, R.color.color_txt_btn_disabled))
      btn.setBackgroundResource(R.drawable.tf_contained_btn_disabled)
    }
  }

  private fun enableNextButton() {
    val activity = activity
    val btn = nextButton
    if (btn != null && activity != null) {
      btn.isEnabled = true
      btn.setTextColor(ContextCompat.getColor(activity, R.color.color_primary))
      btn.setBackgroundResource(R.drawable.tf_contained_btn_white)
    }
  }

  private fun stopUpdates() {
    stopVolumeCheck()
    // The state loop does not restart until onResume's permission callback calls updateState
    // again.
    stateHandler?.removeCallbacks(stateRunnable)
  }

  // The headset is queried only when not already checking, and the poll is posted only when the
  // check starts, since it re-posts itself. The first poll waits the interval plus 10 ms.
  private fun startVolumeCheck() {
    // Saved so a check that starts on this call can be told apart from one already running.
    val wasChecking = isVolumeChecking
    if (!isVolumeChecking) {
      isVolumeChecking = listener?.isHeadsetConnectedAt(0)?:false
    }

    if (isVolumeChecking && !wasChecking) {
      // Read once per start, so a new duration applies only after a stop or disconnect.
      volumeCheckInterval = listener?.getVolumeDuration()?:400
      if (volumeHandler == null) {
        // Handler() binds to the looper of the thread that calls this.
        volumeHandler = Handler()
      }

      // A poll left running since a disconnect is replaced, not joined.
      volumeHandler?.removeCallbacks(volumeCheckRunnable)
      volumeHandler?.postDelayed(volumeCheckRunnable, (volumeCheckInterval + 10).toLong())
    }
  }

  private fun playConnectAnimation() {
    // INVISIBLE, unlike GONE, lets the hidden views keep their layout space.
    speedView?.visibility = View.INVISIBLE
    volumeTitle?.visibility = View.INVISIBLE
    requirementIcon?.visibility = View.VISIBLE
    requirementIcon?.setImageResource(R.drawable.animation_connect_ep)
    // The cast throws if requirementIcon is unbound or the resource is not an AnimationDrawable.
    val connectDrawable =
      requirementIcon?.drawable as AnimationDrawable
    connectDrawable.start()
  }

  private fun playVolumeAnimation() {
    speedView?.visibility = View.INVISIBLE
    volumeTitle?.visibility = View.INVISIBLE
    requirementIcon?.visibility = View.VISIBLE
    requirementIcon?.setImageResource(R.drawable.animation_volume)
    val volumeDrawable =
      requirementIcon?.drawable as AnimationDrawable
    volumeDrawable.start()
  }

  private fun hideAnimation() {
    // The animation is hidden, not stopped.
    requirementIcon?.visibility = View.INVISIBLE
    speedView?.visibility = View.VISIBLE
    volumeTitle?.visibility = View.VISIBLE
  }

  private fun updateState() {
    updateAllViews()
    Log.d("BLUETOOTHCHECK","updateState mEarphonesCheck="+earphonesDisconnected)
    // The first failing requirement decides; e.g. connected earphones with volume below maximum
    // disable Next, show the volume animation once and rerun after 250 ms.
    if (earphonesDisconnected) {
      disableNextButton()
      showConnectAnimation()

      // stateHandler is null until the permission callback creates it, and then nothing is
      // reposted.
      stateHandler?.postDelayed(stateRunnable, earphoneDelay)
    } else if (volumeLow) {
      disableNextButton()
      showVolumeAnimation()

      stateHandler?.postDelayed(stateRunnable, volumeDelay)
    } else {
      showIdleState()

      stateHandler?.postDelayed(stateRunnable, noiseDelay)
    }
  }

  fun bindViews(rootView : View) {
    // Without an activity nothing is bound, and the update functions then skip every view.
    val activity = activity?:return
    ToolbarHelper.hideActionBar(activity)


    try {
      val regularPath = "fonts/SamsungSharpSansRegular-Regular.ttf"
      regularFont = Typeface.createFromAsset(activity.assets, regularPath)

      val boldPath = "fonts/SamsungSharpSans-Bold.ttf"
      boldFont = Typeface.createFromAsset(activity.assets, boldPath)
    } catch (ex: NullPointerException) {
      ex.printStackTrace()
    }

    // With Bluetooth audio connected, earphonesDisconnected keeps the value from checkEarphones;
    // otherwise a missing listener counts as disconnected.
    if (listener?.isBluetoothConnected()==true) {
      BluetoothWarningDialog().show(activity)
    } else {
      this.earphonesDisconnected = listener?.isConnected() != true
    }

    rootView.findViewById<ConstraintLayout>(R.id.fru_cl_main).requestFocus()

    this.connectEarphonesText = rootView.findViewById(R.id.fru_tv_connect_earphones)
    this.maxVolumeText = rootView.findViewById(R.id.fru_tv_max_volume)
    this.noisyPlaceText = rootView.findViewById(R.id.fru_tv_noisy_place)

    if (regularFont != null && boldFont != null) {
      rootView.findViewById<TextView>(R.id.fru_tv_title).setTypeface(boldFont)
      connectEarphonesText?.setTypeface(regularFont)
      maxVolumeText?.setTypeface(regularFont)
      noisyPlaceText?.setTypeface(regularFont)
      rootView.findViewById<TextView>(R.id.fru_tv_title_vumeter).setTypeface(regularFont)
      rootView.findViewById<Button>(R.id.fru_b_next).setTypeface(boldFont)
    }

    this.checkIcon1 = rootView.findViewById(R.id.fru_iv_chk1)
    this.checkIcon2 = rootView.findViewById(R.id.fru_iv_chk2)
    this.checkIcon3 = rootView.findViewById(R.id.fru_iv_chk3)
    this.requirementIcon = rootView.findViewById(R.id.fru_iv_requirement)
    this.nextButton = rootView.findViewById(R.id.fru_b_next)
    this.speedView = rootView.findViewById(R.id.fru_cpb_vumeter)
    this.volumeTitle = rootView.findViewById(R.id.fru_tv_title_vumeter)

    speedView?.setOnSectionChangeListener { _, newSectionIndex ->
      when(newSectionIndex){
        1.toByte() -> {
          volumeTitle?.text = getString(R.string.requirements_low_noise)
        }

        2.toByte() -> {
          volumeTitle?.text = getString(R.string.requirements_medium_noise)
        }

        3.toByte() -> {
          volumeTitle?.text = getString(R.string.requirements_high_noise)
        }
      }
    }

    checkIcon1?.setImageResource(R.drawable.ic_warning)
    checkIcon2?.setImageResource(R.drawable.ic_warning)
    checkIcon3?.setImageResource(R.drawable.ic_warning)

    nextButton?.setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(v : View) {
          AnalyticsTracker.trackEvent(activity, "requirements", "tap", "next")
          // Uses the last polled level: 70 or more needs acceptance in the dialog before onDone,
          // while a lower level proceeds at once.
          if (currentVolume >= volumeThreshold ) {

            val alertDialogBuilder = AlertDialog.Builder(activity)
            alertDialogBuilder.setCancelable(false)


            val dialogView = View.inflate(activity, R.layout.dialog_warning_noise, null)

            if (regularFont != null) {
              dialogView.findViewById<TextView>(R.id.dwn_tv_body1).setTypeface(regularFont)
            }

            val b_cancel = dialogView.findViewById<Button>(R.id.dwn_b_cancel)
            val b_accept = dialogView.findViewById<Button>(R.id.dwn_b_accept)

            if (boldFont != null) {
              b_cancel.setTypeface(boldFont)
              b_accept.setTypeface(boldFont)
            }

            alertDialogBuilder.setView(dialogView)

            val dialog = alertDialogBuilder.create()
            dialog.show()

            // Cancel only closes the dialog and keeps the user on this screen.
            b_cancel.setOnClickListener(DismissOnClickListener(dialog))

            b_accept.setOnClickListener(
              object : View.OnClickListener {
                override fun onClick(view: View) {
                  dialog.dismiss()

                  listener?.onDone()
                }
              }
            )

            // Keeps the direct onDone below from also firing.
            return
          }

          listener?.onDone()
        }
      }
    )

    // Only disabled here; enableNextButton in showIdleState turns it on and restyles it.
    nextButton?.isEnabled = false

    // Reset so the first updateState after the view is rebuilt replays the matching animation.
    connectAnimationShown = false
    volumeAnimationShown = false
    idleShown = false
  }

  private fun showIdleState() {
    // Later refreshes while both checks still pass leave the views and button alone.
    if (idleShown == false) {
      hideAnimation()
      connectAnimationShown = false
      volumeAnimationShown = false
      idleShown = true

      enableNextButton()
    }
  }

  private fun showConnectAnimation() {
    if (connectAnimationShown == false) {
      playConnectAnimation()
      connectAnimationShown = true
      volumeAnimationShown = false
      idleShown = false
    }
  }

  private fun showVolumeAnimation() {
    if (volumeAnimationShown == false) {
      playVolumeAnimation()
      connectAnimationShown = false
      volumeAnimationShown = true
      idleShown = false
    }
  }

  override fun connectEarphones( frag : Fragment ) {
    // Delegates to onEarphoneDisconnected, so this marks earphones as missing and dismisses the
    // Bluetooth warning.
    this.onEarphoneDisconnected( frag )
  }

  override fun disconnectEarphones() {
    // With Bluetooth audio connected, the warning is shown and the flag is untouched; otherwise
    // earphones count as present at the next updateState. activity!! throws if the fragment is
    // detached.
    if (listener?.isBluetoothConnected() == true) {
      Log.d("BLUETOOTHCHECK","is bluetooth in req fragment")
      bluetoothWarningDialog.show(activity!!)
    }

      else {
      this.earphonesDisconnected = false
    }
  }

  override fun onAttach(activity : Activity) {
    super.onAttach( activity )
    // The host must implement Listener; it is stored, notified, and then asked for the initial
    // earphone state.
    if (activity !is Listener) {
      throw RuntimeException( "$this must implement IntroSlide1Fragment.Listener" )
    }
    listener = activity
    listener?.notifyAttached()

    checkEarphones()
  }

  override fun onAttach(context : Context) {
    super.onAttach( context )
    if (context !is Listener) {
      throw RuntimeException( "$this must implement Requirements.Listener" )
    }
    listener = context
    listener?.notifyAttached()

    checkEarphones()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    val rootView = inflater.inflate(R.layout.fragment_requirements, container, false)
    val activity = this.activity
    // Styling is skipped without an activity; bindViews must run before returning so later updates
    // find their views.
    if (activity != null) {
      ViewStyler.style( activity, rootView )
    }

    bindViews( rootView )

    return rootView
  }

  override fun onDestroy() {
    PermissionManager.clearDeniedCallbacks()
    super.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onDetach() {
    super.onDetach()

    // Afterwards every listener?. call falls back to its default, e.g. isVolumeMax counts as false
    // and polled levels become -1.
    listener = null
  }

  override fun onPause() {
    super.onPause()

    // Stops both loops, telling the host to stop monitoring if a check was running.
    stopUpdates()
  }

  override fun onResume() {
    super.onResume()

    // Without an activity, no permission is requested and the state loop never starts.
    val activity = activity?:return
    PermissionManager.requestPermissionSets(
      activity,
      30,
      arrayOf(PermissionManager.PermissionRequest(
        permission = Manifest.permission.RECORD_AUDIO,
        explanation = activity.getString(R.string.popup_permissions_msg_mic)
      ))
    )

    PermissionManager.requestPermissions(
      activity, arrayOf(Manifest.permission.RECORD_AUDIO),
      0
    ) {
      // The updateState loop starts only from this callback.
      ensureStateHandler()
      updateState()
    }
  }

  private fun ensureStateHandler() {
    // Created once on the calling thread's looper and reused across resumes.
    if (stateHandler == null) {
      stateHandler = Handler()
    }
  }

  private fun checkEarphones() {
    Log.d("BLUETOOTHCHECK","mEarphonesCheck= "+(listener?.isConnected()==false))
    // With no listener the comparison is false, so earphones count as connected.
    earphonesDisconnected = listener?.isConnected() == false

  }

  private fun checkVolume() {
    // Until the headset answers, each tick only retries the query; afterwards it reads the level.
    // Every tick reposts at volumeCheckInterval.
    if (!isVolumeChecking) {
      isVolumeChecking = listener?.isHeadsetConnectedAt(0)?:false
    } else {
      currentVolume = listener?.getVolume()?:-1f
    }

    volumeHandler?.postDelayed(volumeCheckRunnable, volumeCheckInterval.toLong())
  }

  private fun stopVolumeCheck() {
    volumeHandler?.removeCallbacks(volumeCheckRunnable)

    if (isVolumeChecking) {
      listener?.stopVolumeMonitor()

      isVolumeChecking = false
    }
  }
}
