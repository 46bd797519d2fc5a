/*
 * Runs a five-minute baseline countdown screen. A CountDownTimer ticking every second drives a
 * ring-shaped pie chart of elapsed percentage and an m:ss text label, while the heart rate on the
 * activity-scoped MainViewModel is mirrored into a text view. onActivityCreated binds the views
 * before starting the timer, because each tick writes to them. When the countdown ends, the device
 * service's baseline test is stopped and BASELINE_TEST_END is published as the navigation page;
 * onDestroy cancels the timer so no tick outlives the fragment.
 */
package com.mitabex.healthguard.views.baselinetest

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.BaselineTestViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class BaselineTestFragment : BaseFragment() {

  private lateinit var viewRoot: View
  /**
   * Created and started in initTimer; cancelled both on finish and in onDestroy.
   */
  private lateinit var timer: CountDownTimer

  private val viewModel: BaselineTestViewModel by viewModels()
  private val mainViewModel: MainViewModel by activityViewModels()

  private lateinit var textViewHeartRate: TextView
  private lateinit var pieChartTimer: PieChart
  private lateinit var textViewTimer: TextView

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    viewRoot = inflater.inflate(R.layout.fragment_baseline_test, container, false)
    return viewRoot
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    initView()
    initTimer()
    setInitValue()
    observeLiveData()
  }

  override fun onDestroy() {
    super.onDestroy()
    timer.cancel()
  }

  private fun initView() {
    textViewHeartRate = viewRoot.findViewById(R.id.text_view_heart_rate)
    pieChartTimer = viewRoot.findViewById(R.id.pie_chart_timer)
    textViewTimer = viewRoot.findViewById(R.id.text_view_timer)
    setPieChartTimerData(0)
    // Shows the full 300 seconds, so the label reads 5:00 min before the first tick.
    setTimerText(5 * 60)
  }

  private fun initTimer() {
    timer = object : CountDownTimer(5 * 60 * 1000L, 1000) {
      override fun onTick(millisUntilFinished: Long) {

        // The last tick, with under a second left, forces 100 percent, since the formula below
        // would give 99 there (e.g. 500 ms gives 100 - ceil(0.17) = 99).
        if (millisUntilFinished < 1000) {
          setPieChartTimerData(100)
        } else {
          // one percent of progress per 3 seconds of the 5-minute run
          val progress = 100 - kotlin.math.ceil(millisUntilFinished / 3000.0).toInt()
          // For example, 150000 ms left gives 100 - 50 = 50 percent, and 299000 ms gives 100 -
          // ceil(99.67) = 0 percent.
          setPieChartTimerData(progress)
        }

        // Integer division truncates, so 299500 ms shows 299 seconds, i.e. 4:59 min.
        val remainTimeSeconds = (millisUntilFinished / 1000).toInt()
        setTimerText(remainTimeSeconds)
      }

      override fun onFinish() {
        stopBaseline()
      }
    }
    timer.start()
  }

  private fun setInitValue() {
    mainViewModel.title.value = getString(R.string.nav_title_baseline_test)
    mainViewModel.showBottomNav.value = false
    mainViewModel.actionBarType.value = ActionBarType.NOTHING
  }

  private fun observeLiveData() {
    // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
    mainViewModel.heartRate.observe(viewLifecycleOwner) {
      textViewHeartRate.text = it
    }
  }

  /**
   * Redraws the ring as two slices, percent and its complement summing to 100, green for elapsed
   * and light gray for the rest.
   */
  private fun setPieChartTimerData(percent: Int) {

    val entries: MutableList<PieEntry> = ArrayList()
    entries.add(PieEntry(percent.toFloat()))
    entries.add(PieEntry((100 - percent).toFloat()))

    val dataSet = PieDataSet(entries, "")
    dataSet.setDrawValues(false)
    // Colors are set only while the fragment has a context.
    context?.let {
      val colors = intArrayOf(
        ContextCompat.getColor(it, R.color.colorGreen),
        ContextCompat.getColor(it, R.color.colorLightGray)
      )
      dataSet.setColors(*colors)
    }

    val data = PieData(dataSet)
    pieChartTimer.data = data
    pieChartTimer.isDrawHoleEnabled = true
    pieChartTimer.setDrawEntryLabels(false)
    pieChartTimer.description = null
    pieChartTimer.setHoleColor(Color.TRANSPARENT)

    pieChartTimer.legend.isEnabled = false
    pieChartTimer.setTouchEnabled(false)
    // A 98 percent hole leaves only a thin outer ring visible.
    pieChartTimer.holeRadius = 98f
    pieChartTimer.invalidate()
  }

  private fun setTimerText(remainTime: Int) {
    // Example: 125 gives 5 seconds and 2 minutes; seconds under 10 get a leading zero, giving 2:05
    // min.
    val seconds = remainTime % 60
    val minutes = (remainTime - seconds) / 60
    val minuteText: String = if (seconds < 10) "$minutes:0" else "$minutes:"
    val timeText = minuteText + "$seconds min"
    textViewTimer.text = timeText
  }

  private fun stopBaseline() {
    timer.cancel()
    // Skipped when deviceService is null; navigation still happens.
    getMainActivity().deviceService?.stopBaselineTest()
    mainViewModel.navigationPage.value = NavigationPage.BASELINE_TEST_END
  }
}
