/*
 * Runs a timed breathing exercise. After layout, it sizes two nested circles and plays an intro
 * animation. When that ends, it starts a countdown and a loop in which the outer circle grows for
 * 4 s ("in") and shrinks for 5 s ("out"). onActivityCreated sets up the views, schedules the
 * sizing, writes title and navigation state to the activity-scoped view model, and observes heart
 * rate and workload. The countdown and the breathing loop run on their own: the loop stops after
 * ten breath-outs, and the countdown ends the screen through onBackPressed.
 */
package com.mitabex.healthguard.views.breathingexercise

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.viewmodels.BreathingExerciseViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class BreathingExerciseFragment : BaseFragment() {


    private val viewModel by viewModels<BreathingExerciseViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()
    private lateinit var viewRoot: View
    private lateinit var textViewWorkload: TextView
    private lateinit var textViewHeartRate: TextView
    private lateinit var viewCenter: View
    private lateinit var viewBreathOuter: View
    private lateinit var viewBreathInner: View

    private lateinit var viewBreatheInOut: View

    private lateinit var textViewInOut: TextView
    private lateinit var textViewTimeLeft: TextView
    private lateinit var viewTimer: View

    private var timer: CountDownTimer? = null
    /**
     * Counts breath-outs started. It goes up when a breath-out starts and is checked when one
     * ends. Nothing in this class resets it.
     */
    private var breatheCount = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_breathing_exercise, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        // Must run after initView because the posted block reads the lateinit views. The posting
        // defers sizing until viewCenter has a measured width and height.
        initResizeView()
        // Writes to the view model shared with the activity, which hides the bottom navigation and
        // action bar while this screen is shown.
        setInitValue()
        observeLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks and keeps onFinish from calling onBackPressed after this
        // fragment is destroyed.
        timer?.cancel()
    }

    private fun initView() {
        textViewWorkload = viewRoot.findViewById(R.id.text_view_workload)
        textViewHeartRate = viewRoot.findViewById(R.id.text_view_heart_rate)
        textViewInOut = viewRoot.findViewById(R.id.text_view_in_out)
        textViewTimeLeft = viewRoot.findViewById(R.id.text_view_time_left)
        viewCenter = viewRoot.findViewById(R.id.view_center)
        viewBreathOuter = viewRoot.findViewById(R.id.view_breath_outer)
        viewBreathInner = viewRoot.findViewById(R.id.view_breath_inner)
        viewBreatheInOut = viewRoot.findViewById(R.id.view_breathe_in_out)
        viewTimer = viewRoot.findViewById(R.id.view_timer)
        // INVISIBLE keeps the space in the layout. startExercise makes these views VISIBLE only
        // after the intro animation ends.
        viewBreatheInOut.visibility = View.INVISIBLE
        viewTimer.visibility = View.INVISIBLE
    }

    private fun initResizeView() {
        // Size the breathing circles once the center view has been laid out
        viewCenter.post {
            // Takes half of the smaller side minus 16.toPx(), so the circle fits either
            // orientation. For example, a 400×600 center gives 200 - 16.toPx().
            val size = if (viewCenter.width <= viewCenter.height) {
                (viewCenter.width / 2) - 16.toPx()
            } else {
                (viewCenter.height / 2) - 16.toPx()
            }
            val layoutOuter = viewBreathOuter.layoutParams
            layoutOuter.width = size
            layoutOuter.height = size
            viewBreathOuter.layoutParams = layoutOuter

            val layoutInner = viewBreathInner.layoutParams
            // Makes the inner circle 4.toPx() smaller than the outer one on each axis.
            layoutInner.width = size - 4.toPx()
            layoutInner.height = size - 4.toPx()
            viewBreathInner.layoutParams = layoutInner
            // Started inside the posted block, so the intro only begins once the circles have
            // their final size.
            startHyperJumpAnimation()

        }
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_breathing_exercise)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    private fun observeLiveData() {
        // Observers are bound to viewLifecycleOwner, so updates stop when the view is destroyed
        // even if the fragment lives on.
        mainViewModel.heartRate.observe(viewLifecycleOwner, Observer {
            textViewHeartRate.text = it
        })
        mainViewModel.workload.observe(viewLifecycleOwner, Observer {
            textViewWorkload.text = it
            updateWorkloadTextColor(it)
        })
    }
    private fun updateWorkloadTextColor(stressLevelStr: String) {

        // "-" means no value and shows dark gray. Any other text is parsed with toInt, which
        // throws if the text is not an integer.
        if (stressLevelStr == "-") {
                // Skips the color change when the fragment has no context, e.g. once it is
                // detached.
                context?.let {
                    textViewWorkload.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.colorDarkGray
                        )
                    )
                }
        } else {

            val stressLevel = stressLevelStr.toInt()
                context?.let {
                    // A value of 8 or more is red, 4 to 7 is orange, and anything below 4,
                    // negatives included, is green. For example, "5" gives orange.
                    if (stressLevel >= 8) {
                        textViewWorkload.setTextColor(ContextCompat.getColor(it, R.color.colorRed))
                    } else if (stressLevel >= 4) {
                        textViewWorkload.setTextColor(ContextCompat.getColor(it, R.color.colorOrange))
                    } else {
                        textViewWorkload.setTextColor(ContextCompat.getColor(it,R.color.colorGreen))
                    }
                }

        }

    }


    private fun startHyperJumpAnimation() {
        val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.hyperspace_jump)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            // The end of the intro is the only trigger for the timer and the breathing loop.
            override fun onAnimationEnd(animation: Animation?) {
                startExercise()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        viewBreathOuter.animation = anim

    }

    private fun startExercise() {
        startTimer()
        startBreatheInAnimation()
        viewBreatheInOut.visibility = View.VISIBLE
        viewTimer.visibility = View.VISIBLE
    }

    private fun startBreatheInAnimation() {

        // Doubles the outer circle around its own center. The breath-out animation reverses this,
        // so each in/out pair returns the view to normal size.
        val anim = ScaleAnimation(
            1F, 2F,  //Start and end values for the X axis scaling
            1F, 2F,  //Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0.5F,  //Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 0.5F  //Pivot point of Y scaling
        )
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            // Each breath-in end starts a breath-out, and that breath-out's end may start the next
            // breath-in, forming the loop.
            override fun onAnimationEnd(animation: Animation?) {
                startBreatheOutAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
                textViewInOut.text = getString(R.string.`in`)
            }

        })

        anim.duration = 4000
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()
        // Replaces whatever animation the view held before, including the previous half of the
        // cycle.
        viewBreathOuter.animation = anim

    }

    private fun startBreatheOutAnimation() {

        val anim = ScaleAnimation(
            2F, 1F,  //Start and end values for the X axis scaling
            2F, 1F,  //Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0.5F,  //Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 0.5F  //Pivot point of Y scaling
        )
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // Traced: the tenth breath-out sets the count to 10 at its start, and 10 < 10
                // fails at its end, so the loop stops with the circle at normal size. Ten cycles
                // of 4000 + 5000 ms total 90000 ms.
                if(breatheCount < 10){
                    startBreatheInAnimation()
                }

            }

            override fun onAnimationStart(animation: Animation?) {
                // Counting at the start rather than the end means the check in onAnimationEnd sees
                // the breath that just finished.
                breatheCount++
                textViewInOut.text = getString(R.string.out)
            }

        })

        anim.duration = 5000
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()

        viewBreathOuter.animation = anim

    }

    private fun startTimer(){
        // Lasts 91000 ms with one tick per second. Integer division truncates, so a tick at 90999
        // ms shows 1:30 rather than 1:31.
        timer = object: CountDownTimer(90000+1000, 1000L) {
            override fun onTick(millisUntilFinished: Long) {

                // Splits the remaining seconds into minutes and a zero-padded remainder. For
                // example, 65000 ms gives 1 and 5, shown as "1:05" followed by the min string.
                val seconds = (millisUntilFinished / 1000) % 60
                val minutes = (millisUntilFinished / 1000) / 60

                textViewTimeLeft.text = "${minutes}:${

                   if ((seconds)<10){
                       "0${seconds}"
                   }else{
                       "$seconds"
                   }
                
                } ${getString(R.string.min)}"
            }

            override fun onFinish() {
               // Leaving happens only here when the countdown runs out, whether or not the
               // breathing loop has stopped.
               baseActivity.onBackPressed()
            }
        }.start()
    }
}
