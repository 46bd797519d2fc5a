/*
 * Shows one alert as a yes/no question with its time range. Once the activity is created, it
 * pushes header and navigation-bar state into the activity-shared MainViewModel, displays the
 * alert, and reports it as seen if needed. Either answer is stored through the fragment's own view
 * model, and then the shared navigation page is switched to the alert task.
 */
package com.mitabex.healthguard.views.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.mitabex.healthguard.R
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.AlertQuestionViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class AlertQuestionFragment : BaseFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment, while mainViewModel is shared with the host activity and carries
     * the title, bottom nav, action bar, navigation and token state.
     */
    private val viewModel: AlertQuestionViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewRoot: View

    private lateinit var textViewTime: TextView
    private lateinit var textViewYes: TextView
    private lateinit var textViewNo: TextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        viewRoot = inflater.inflate(R.layout.fragment_alert_question, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)

        // initView must run first because setInitValue writes into textViewTime.
        initView()
        setInitValue()
    }


    private fun initView() {

        textViewTime = viewRoot.findViewById(R.id.text_view_time)
        textViewYes = viewRoot.findViewById(R.id.text_view_yes)
        textViewNo = viewRoot.findViewById(R.id.text_view_no)

        textViewYes.setOnClickListener(this)
        textViewNo.setOnClickListener(this)
    }

    private fun setInitValue() {

        mainViewModel.apply {
            title.value = getString(R.string.nav_title_alert)
            showBottomNav.value = true
            actionBarType.value = ActionBarType.NOTHING
        }

        viewModel.alert.let { alert ->
            val dateStart = DateUtil.getFormatDate(alert.dateStart, "HH:mm")
            val dateEnd = DateUtil.getFormatDate(alert.dateEnd, "HH:mm")
            textViewTime.text = getString(R.string.time_form_and_to, dateStart, dateEnd)

            performIsSeen(alert)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_view_yes -> performYes()
            R.id.text_view_no -> performNo()
        }

    }


    //Functions
    private fun performIsSeen(alert: AlertEntity) {
        // Already-seen alerts, a detached fragment with null context, and offline devices all skip
        // the request. When performPostIsSeen invokes its callback, the shared isInvalidToken flag
        // is raised.
        if (alert.isSeen) return
        context?.let {
            if (AppUtil.isOnline(it)) viewModel.performPostIsSeen(alert.id) {
                mainViewModel.isInvalidToken.postValue(true)
            }
        }
    }

    private fun performYes() {
        // The answer is saved before navigation is posted, and both answers lead to the same
        // ALERT_TASK page.
        viewModel.updateAlertAnswer(true)
        //go to alert task
        mainViewModel.navigationPage.postValue(NavigationPage.ALERT_TASK)
    }

    private fun performNo() {
        viewModel.updateAlertAnswer(false)
        //go to alert task
        mainViewModel.navigationPage.postValue(NavigationPage.ALERT_TASK)
    }
}
