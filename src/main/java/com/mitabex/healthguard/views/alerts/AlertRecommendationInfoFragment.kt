/*
 * Shows the details of one alert from the fragment-scoped view model: a title, a colored circle
 * with a severity icon, and recommendation text, each chosen by whether the alert has a task.
 * onCreateView inflates the layout, then onActivityCreated binds the three views and fills them,
 * so setInitValue relies on initView having run first. It also sets the title, bottom navigation
 * and action bar type on the activity-scoped MainViewModel. For an unseen alert on an online
 * device, it asks the view model to post the seen state, passing a callback that sets
 * isInvalidToken.
 */
package com.mitabex.healthguard.views.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.utilities.enums.HazardousEnv
import com.mitabex.healthguard.utilities.enums.IconColor
import com.mitabex.healthguard.viewmodels.AlertRecommendationInfoViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class AlertRecommendationInfoFragment : BaseFragment() {

    private lateinit var viewRoot: View
    /**
     * viewModels scopes this model to the fragment, while activityViewModels shares MainViewModel
     * with the host activity and its other fragments.
     */
    private val viewModel by viewModels<AlertRecommendationInfoViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()

    private lateinit var textViewTitle: TextView
    private lateinit var imageViewType: ImageView
    private lateinit var textViewRecommendation: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_alert_recommendation_info, container, false)

        return viewRoot
    }

    /**
     * viewRoot is already set when this runs, and the lateinit view fields throw if they are read
     * before initView has assigned them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        initView()
        setInitValue()
    }

    private fun initView() {
        textViewTitle = viewRoot.findViewById(R.id.text_view_title)
        imageViewType = viewRoot.findViewById(R.id.image_view_type)
        textViewRecommendation = viewRoot.findViewById(R.id.text_view_recommendation)
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_alert)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.NOTHING

        val alertEntity = viewModel.alert
        textViewTitle.text = getTitle(alertEntity)
        // The circle color follows recommendationIconColor for task alerts, but the icon always
        // follows the alert type. For example, a HIGH task alert with a yellow icon color shows
        // the high icon on an orange circle.
        imageViewType.setBackgroundResource(getTypeBg(alertEntity))
        imageViewType.setImageResource(getTypeIcon(alertEntity.type))
        textViewRecommendation.text = getRecommendation(alertEntity)

        performIsSeen(alertEntity)

    }

    // Alerts without a task show their own title; task alerts show the recommendation title
    private fun getTitle(alert: AlertEntity): String? {
        return if (alert.task.isEmpty()) {
            alert.title
        } else {
            alert.recommendationTitle
        }
    }

    // Without a task, pick the text matching the hazardous environment answer, falling back to the general one
    private fun getRecommendation(alert: AlertEntity): String? {
        return if (alert.task.isEmpty()) {
            if (AlertUtil.getInHazardousEnv(alert.inHazardousEnv) == HazardousEnv.YES) {
                // An empty answer-specific text falls back to the general one. For example, an
                // alert with inHazardousEnv resolving to YES and an empty recommendationYes shows
                // recommendation.
                if (alert.recommendationYes == "") {
                    alert.recommendation
                } else {
                    alert.recommendationYes
                }
            } else {
                if (alert.recommendationNo == "") {
                    alert.recommendation
                } else {
                    alert.recommendationNo
                }
            }
        } else {
            alert.recommendationBody
        }
    }

    private fun getTypeIcon(type: String): Int {
        // Any type other than HIGH or MODERATE, including one AlertUtil does not recognize, gets
        // the low icon.
        return when (AlertUtil.getAlertType(type)) {
            AlertType.HIGH -> R.drawable._alert_high
            AlertType.MODERATE -> R.drawable._alert_mid
            else -> R.drawable._alert_low
        }
    }

    private fun getTypeBg(alert: AlertEntity): Int {
        return if (alert.task.isEmpty()) {
            when (AlertUtil.getAlertType(alert.type)) {
                AlertType.HIGH -> R.drawable.shape_red_circle
                AlertType.MODERATE -> R.drawable.shape_orange_circle
                else -> R.drawable.shape_green_circle
            }
        } else {
            // Task alerts ignore severity here: red gives the red circle, yellow the orange
            // circle, and anything else the green one.
            when (AlertUtil.getIconColor(alert.recommendationIconColor)) {
                IconColor.red -> R.drawable.shape_red_circle
                IconColor.yellow -> R.drawable.shape_orange_circle
                else -> R.drawable.shape_green_circle
            }
        }
    }

    private fun performIsSeen(alert: AlertEntity) {
        // The request is skipped when the alert is already seen, when the fragment has no context,
        // or when the device is offline.
        if (!alert.isSeen) {
            context?.let {
                if (AppUtil.isOnline(it)) {
                    // The callback uses postValue, so it may run on a thread other than the main
                    // one.
                    viewModel.performPostIsSeen(alert.id) {
                        mainViewModel.isInvalidToken.postValue(true)
                    }
                }
            }
        }
    }

}
