/*
 * Shows a workload rating slider running from 1 to 10. It clamps the slider to a range set by the
 * workload type held in the fragment's own view model, and recolors the track and thumb by value.
 * On submit it stores the value and sets the navigation page on the activity-scoped MainViewModel.
 * onActivityCreated runs the setup steps in a fixed order, because initSeekBar uses views that
 * initView looks up.
 */
package com.mitabex.healthguard.views.workloadfeedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.SourcePage
import com.mitabex.healthguard.utilities.enums.WorkloadType
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.WorkloadFeedbackValueViewModel
import com.mitabex.healthguard.views.BaseFragment
import com.xw.repo.BubbleSeekBar

class WorkloadFeedbackValueFragment: BaseFragment(), View.OnClickListener {

    private lateinit var viewRoot: View

    /**
     * The fragment-scoped view model holds workloadType, sourcePage and the submitted value, while
     * mainViewModel is shared with the host activity and carries title, action bar type and
     * navigation requests.
     */
    private val viewModel: WorkloadFeedbackValueViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var seekBar: BubbleSeekBar
    private lateinit var viewNumberLow: View
    private lateinit var viewNumberHigh: View
    private lateinit var textViewSubmit: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.fragment_workload_feedback_value, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // Must precede initSeekBar, since the lateinit view fields would otherwise throw
        // UninitializedPropertyAccessException when accessed.
        initView()
        initSeekBar()
        setInitValue()
        observeLiveData()
    }

    private fun initView() {
        viewNumberLow = viewRoot.findViewById(R.id.view_number_low)
        viewNumberHigh = viewRoot.findViewById(R.id.view_number_high)
        seekBar = viewRoot.findViewById(R.id.seek_bar)
        textViewSubmit = viewRoot.findViewById(R.id.text_view_submit)

        textViewSubmit.setOnClickListener(this)
    }

    private fun initSeekBar() {
        val type = viewModel.workloadType

        // With min 1, max 10 and 9 sections plus step-per-section seeking, the thumb snaps to
        // whole values 1 through 10; this configuration is skipped if the fragment has no context.
        context?.let {
            seekBar.configBuilder
                .min(1F)
                .max(10F)
                .sectionCount(9)
                .seekStepSection()
                .hideBubble()
                .secondTrackColor(ContextCompat.getColor(it, R.color.colorLightGreen))
                .trackColor(ContextCompat.getColor(it, R.color.colorMidGray))
                .thumbColor(ContextCompat.getColor(it, R.color.colorLightGreen))
                .trackSize(4)
                .thumbRadius(8)
                .thumbRadiusOnDragging(4)
                .touchToSeek()
                .build()
        }

         // The listener captures the workload type read once at the start of initSeekBar, so every
         // later progress change is checked against that type.
         seekBar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
                setSeekBarValues(type, progress)
            }
        })

        viewNumberLow.visibility = View.GONE
        viewNumberHigh.visibility = View.GONE
        // Each type starts at the lowest value of its allowed range, which is 1 for RECOVERY and 4
        // for every other type, and shows only its own marker view.
        if (type == WorkloadType.RECOVERY) {
            viewNumberLow.visibility = View.VISIBLE
            seekBar.setProgress(1F)
        } else {
            viewNumberHigh.visibility = View.VISIBLE
            seekBar.setProgress(4F)
        }
    }

    private fun setSeekBarValues(type: WorkloadType, progress: Int) {

        // Recovery is limited to 1..3, every other workload type to 4..10
        if (type == WorkloadType.RECOVERY) {
            // Dragging a RECOVERY rating to 6 resets progress to 3 and returns before the
            // recoloring below runs.
            if (progress > 3) {
                seekBar.setProgress(3F)
                return
            }
        } else {
            if (progress < 4) {
                seekBar.setProgress(4F)
                return
            }
        }

        context?.let {
            // The bands are 1–3 light green, 4–7 orange and 8–10 red, so progress 5 gives orange;
            // RECOVERY can only be green, and other types only orange or red.
            var color = R.color.colorRed
            if (progress < 4) color = R.color.colorLightGreen
            else if (progress < 8) color = R.color.colorOrange

            color = ContextCompat.getColor(it, color)

            seekBar.setSecondTrackColor(color)
            seekBar.setThumbColor(color)
        }
    }

    private fun setInitValue() {
        // Title and action bar type go through the shared MainViewModel rather than being set on
        // the activity directly.
        mainViewModel.title.value = getString(R.string.workload_feedback)
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    override fun onClick(v: View?) {
        // Only the submit view is registered with this listener, so other ids fall through and do
        // nothing.
        when (v?.id) {
            R.id.text_view_submit -> {
                startWorkloadEndPage()
            }
        }
    }

    private fun startWorkloadEndPage() {
        val workloadValue = seekBar.progress

        // The value is stored before the navigation page is chosen, so it is saved even when the
        // source page matches no branch below.
        viewModel.updateWorkloadValue(workloadValue)

        // Each known source page maps to its own end page. Any other value falls to the empty
        // branch and leaves the navigation page unchanged.
        when(viewModel.sourcePage) {
            SourcePage.TOOL -> mainViewModel.navigationPage.value = NavigationPage.WORKLOAD_FEEDBACK_END_FROM_TOOL
            SourcePage.VALUE -> mainViewModel.navigationPage.value = NavigationPage.WORKLOAD_FEEDBACK_END_FROM_VALUE
            SourcePage.ALERT -> mainViewModel.navigationPage.value = NavigationPage.WORKLOAD_FEEDBACK_END_FROM_ALERT
            else -> {}
        }
    }

    private fun observeLiveData() {

    }
}
