/*
 * Shows the tasks for one alert and lets the user pick one to continue. When the activity is
 * created it sets the title and bars on the activity-shared MainViewModel, shows the alert's start
 * and end times, loads the tasks through AlertTaskViewModel and, if the alert is unseen and the
 * device is online, posts it as seen. The load moves viewState between progress, error and main,
 * and updateViewState renders that state. Tapping a task stores it in the alert answer and posts
 * the recommendation page to MainViewModel, while the try-again button reruns the load.
 */
package com.mitabex.healthguard.views.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.adapters.TaskListAdapter
import com.mitabex.healthguard.models.TaskModel
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.HazardousEnv
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.AlertTaskViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment
import com.mitabex.healthguard.widgets.NonScrollListView

class AlertTaskFragment : BaseFragment(), View.OnClickListener {
    /**
     * The view model is scoped to this fragment, while MainViewModel is scoped to the host
     * activity and shared with it.
     */
    private val viewModel: AlertTaskViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /* Payload */
    private lateinit var taskList: List<TaskModel>

    /* View */
    private lateinit var viewRoot: View
    private lateinit var viewProgress: View
    private lateinit var viewError: View
    private lateinit var viewMain: View
    private lateinit var textViewTime: TextView
    private lateinit var listViewTask: NonScrollListView
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    /**
     * Starting as PROGRESS makes the first updateViewState call in setInitValue show the spinner.
     * The two error strings are only read when the state is ERROR.
     */
    private var viewState = ViewState.PROGRESS
    private var errorTitle = ""
    private var errorMessage = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.fragment_alert_task, container, false)

        return viewRoot
    }

    /**
     * initView must run before setInitValue, because setInitValue writes textViewTime and
     * updateViewState touches all three panels. Reading those lateinit views any earlier throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)

        initView()
        initTaskListView()
        setInitValue()
    }

    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)
        viewError = viewRoot.findViewById(R.id.view_error)
        viewProgress = viewRoot.findViewById(R.id.view_progress)
        textViewTime = viewRoot.findViewById(R.id.text_view_time)
        listViewTask = viewRoot.findViewById(R.id.list_view_task)
        textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)
        buttonTryAgain.setOnClickListener(this)
    }

    private fun setInitValue() {
        mainViewModel.apply {
            title.value = getString(R.string.nav_title_alert)
            showBottomNav.value = true
            actionBarType.value = ActionBarType.NOTHING
        }

        val alertEntity = viewModel.alert
        // Both ends use HH:mm, so a 09:00 to 17:30 alert fills the two slots of time_form_and_to
        // with "09:00" and "17:30".
        val dateFrom = DateUtil.getFormatDate(alertEntity.dateStart, "HH:mm")
        val dateTo = DateUtil.getFormatDate(alertEntity.dateEnd, "HH:mm")
        textViewTime.text = getString(R.string.time_form_and_to, dateFrom, dateTo)

        // The progress panel is shown before the load starts. The offline branch of performGetTask
        // then replaces it with the error panel.
        updateViewState()
        performGetTask()
        performIsSeen(alertEntity)
    }

    private fun initTaskListView() {
        // taskList is assigned only in the success callback, and the adapter is set at that point
        // too, so a tapped position indexes the same list the adapter shows.
        listViewTask.setOnItemClickListener { _, _, position, _ ->
            performNextPage(taskList[position])
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_try_again -> {
                performGetTask()
            }
        }
    }

    /**
     * With no context this does nothing. When offline it sends no request and shows the
     * no-internet error instead.
     */
    private fun performGetTask() {
        context?.apply {
            if (AppUtil.isOnline(this)) {
                viewState = ViewState.PROGRESS
                updateViewState()

                val alert = viewModel.alert
                val alertAnswer = viewModel.getAlertAnswer()
                // This is true only when the mapped answer equals HazardousEnv.YES. Any other
                // mapped value sends false.
                val inHazardousEnv = (AlertUtil.getInHazardousEnv(alertAnswer.inHazardousEnv) == HazardousEnv.YES)

                // Inside apply the receiver is the context, so the callbacks name
                // this@AlertTaskFragment to write the fragment's fields. On success the list is
                // stored and bound before the state switches to VIEW.
                viewModel.performGetTask(
                        inHazardousEnv = inHazardousEnv,
                        alertType = alert.typeText,
                        onSuccess = { taskList ->
                            this@AlertTaskFragment.taskList = taskList
                            showDataAtListView()

                            this@AlertTaskFragment.viewState = ViewState.VIEW
                            updateViewState()
                        },
                        onError = { errorMessage ->
                            this@AlertTaskFragment.errorTitle = getString(R.string.error)
                            this@AlertTaskFragment.errorMessage = errorMessage
                            this@AlertTaskFragment.viewState = ViewState.ERROR
                            updateViewState()
                        },
                        onInvalidToken = { mainViewModel.isInvalidToken.postValue(true) }
                )
            } else {
                this@AlertTaskFragment.errorTitle = getString(R.string.no_internet_title)
                this@AlertTaskFragment.errorMessage = getString(R.string.no_internet_message)
                this@AlertTaskFragment.viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    /**
     * No request is made if the alert is already seen or the device is offline. Only an invalid
     * token is handled, and nothing retries a failed post.
     */
    private fun performIsSeen(alertEntity: AlertEntity) {
        if (alertEntity.isSeen.not()) {
            context?.apply {
                if (AppUtil.isOnline(this)) {
                    viewModel.performPostIsSeen(
                            id = alertEntity.id,
                            onInvalidToken = { mainViewModel.isInvalidToken.postValue(true) }
                    )
                }
            }
        }
    }

    private fun performNextPage(task: TaskModel) {
        // The chosen task is written into the alert answer before the navigation request is
        // posted.
        viewModel.updateAlertAnswer(task)
        mainViewModel.navigationPage.postValue(NavigationPage.ALERT_RECOMMENDATION)
    }

    /**
     * Needs an attached activity. If the fragment is detached when the result arrives, the stale
     * result is ignored and no adapter is built.
     */
    private fun showDataAtListView() {
        val adapter = activity?.let { activity ->
            TaskListAdapter(
                    context = activity,
                    taskList = taskList
            )
        } ?: return

        listViewTask.adapter = adapter
    }

    private fun updateViewState() {
        // All three panels are hidden first and the when then shows exactly one, so earlier states
        // never stay visible.
        viewMain.visibility = View.GONE
        viewError.visibility = View.GONE
        viewProgress.visibility = View.GONE

        when (viewState) {
            ViewState.VIEW -> {
                viewMain.visibility = View.VISIBLE
            }

            ViewState.ERROR -> {
                viewError.visibility = View.VISIBLE

                // The error texts are refreshed only when entering ERROR, so each retry failure
                // shows its latest title and message.
                textViewErrorTitle.text = errorTitle
                textViewErrorMessage.text = errorMessage
            }

            ViewState.PROGRESS -> {
                viewProgress.visibility = View.VISIBLE
            }
        }
    }
}
