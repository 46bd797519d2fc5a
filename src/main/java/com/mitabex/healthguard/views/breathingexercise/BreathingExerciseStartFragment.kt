/*
 * Shows the start screen of the breathing exercise, driven by an activity-scoped MainViewModel.
 * After inflation, onActivityCreated binds the views, sets the shared title, bottom-nav and
 * action-bar state, and then observes the heart-rate and workload strings. The workload text is
 * coloured by its numeric level. The start button doesn't navigate itself; it writes a
 * NavigationPage into the shared model.
 */
package com.mitabex.healthguard.views.breathingexercise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.BreathingExerciseStartViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel

class BreathingExerciseStartFragment : Fragment(), View.OnClickListener {

    private val viewModel: BreathingExerciseStartViewModel by viewModels()
    /**
     * activityViewModels returns the host activity's instance, so values written here reach the
     * activity and its other fragments.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewRoot: View

    private lateinit var buttonStart: MaterialButton
    private lateinit var textViewHeartRate: TextView
    private lateinit var textViewWorkload: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field because initView looks up child views from it later.
        viewRoot = inflater.inflate(R.layout.fragment_breathing_exercise_start, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views must be bound before observeLiveData, because the observers write into these
        // lateinit fields.
        initView()
        setInitValue()
        observeLiveData()
    }

    private fun initView() {
        textViewWorkload = viewRoot.findViewById(R.id.text_view_workload)
        textViewHeartRate = viewRoot.findViewById(R.id.text_view_heart_rate)
        buttonStart = viewRoot.findViewById(R.id.button_start)

        buttonStart.setOnClickListener(this)
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_breathing_exercise)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    private fun observeLiveData() {
        // Using viewLifecycleOwner ends these observations when the fragment's view is destroyed,
        // even if the fragment itself survives.
        mainViewModel.heartRate.observe(
            viewLifecycleOwner,
            Observer { heartRateStr -> textViewHeartRate.text = heartRateStr })

        mainViewModel.workload.observe(viewLifecycleOwner, Observer { workloadStr ->
            textViewWorkload.text = workloadStr
            updateWorkloadTextColor(workloadStr)
        })
    }

    //-------------------------------------------------------------------------------------------

    // OnClickListener implementation

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_start -> {
                // Navigation is requested through shared LiveData, which the observer of
                // navigationPage acts on.
                mainViewModel.navigationPage.value = NavigationPage.BREATHING_EXERCISE
            }
        }
    }

    //-------------------------------------------------------------------------------------------

    // others

    private fun updateWorkloadTextColor(stressLevelStr: String) {
        // A "-" string is treated as having no reading and is shown in gray without parsing.
        if (stressLevelStr == "-") {
            context?.let { textViewWorkload.setTextColor(ContextCompat.getColor(it, R.color.colorDarkGray)) }
            return
        }

        // Any other string must be an integer; toInt throws NumberFormatException otherwise.
        val stressLevel: Int = stressLevelStr.toInt()
        // When the fragment is detached, context is null and the colour is left unchanged.
        context?.let {
            // Levels of 8 or more are red and 4 to 7 orange; anything lower, negatives included,
            // is green, so "5" turns orange.
            if (stressLevel >= 8) {
                textViewWorkload.setTextColor(ContextCompat.getColor(it, R.color.colorRed))
            } else if (stressLevel >= 4) {
                textViewWorkload.setTextColor(ContextCompat.getColor(it, R.color.colorOrange))
            } else {
                textViewWorkload.setTextColor(ContextCompat.getColor(it, R.color.colorGreen))
            }
        }
    }
}
