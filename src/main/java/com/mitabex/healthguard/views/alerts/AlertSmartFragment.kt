/*
 * Shows one alert held by this screen's view model: its title, its recommendation text and an
 * optional image, and reports the alert as seen. After the layout is inflated, onActivityCreated
 * binds the views and then setInitValue sets the activity-level title, bottom navigation and
 * action bar state before filling in the alert. Picasso loads the image asynchronously into one of
 * two image views, chosen by alert type, and a progress bar shows until the load ends. Tapping the
 * acknowledge text goes back. An unseen alert is posted as seen only when online, and the callback
 * passed to that post sets isInvalidToken on the shared view model.
 */
package com.mitabex.healthguard.views.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.viewmodels.AlertSmartViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class AlertSmartFragment : BaseFragment(), View.OnClickListener {

    // ViewModel
    private val viewModel by viewModels<AlertSmartViewModel>()
    /**
     * Activity-scoped, so the title and navigation values set here are read by the hosting
     * activity and any other fragments sharing it.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()

    // View
    private lateinit var viewRoot: View
    private lateinit var textViewTitle: TextView
    private lateinit var viewImage: RelativeLayout
    private lateinit var imageViewSmall: ImageView
    private lateinit var imageViewBig: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var textViewRecommendation: TextView
    private lateinit var textViewIUnderstand: TextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewRoot = inflater.inflate(R.layout.fragment_alert_smart, container, false)
        return viewRoot
    }

    /**
     * initView must run before setInitValue because it assigns the lateinit views, and reading one
     * of them before assignment throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        initView()
        setInitValue()
    }

    private fun initView() {
        textViewTitle = viewRoot.findViewById(R.id.text_view_title)

        viewImage = viewRoot.findViewById(R.id.view_image)
        imageViewSmall = viewRoot.findViewById(R.id.image_view_small)
        imageViewBig = viewRoot.findViewById(R.id.image_view_big)
        progressBar = viewRoot.findViewById(R.id.progress_bar)

        textViewRecommendation = viewRoot.findViewById(R.id.text_view_recommendation)

        textViewIUnderstand = viewRoot.findViewById(R.id.text_view_i_understand)
        textViewIUnderstand.setOnClickListener(this)
    }

    private fun setInitValue() {
        // Set the title
        mainViewModel.title.value = getString(R.string.nav_title_alert)
        mainViewModel.showBottomNav.value = true
        mainViewModel.actionBarType.value = ActionBarType.NOTHING

        // Set the value
        val alert: AlertEntity = viewModel.alert
        textViewTitle.text = alert.title
        textViewRecommendation.text = alert.recommendation
        showImage(alert)

        // Post action is seen
        performIsSeen(alert)
    }

    private fun showImage(alert: AlertEntity) {
        val imageUrl = alert.imageUrl
        // An empty URL hides the whole image container, and no load is started.
        if (imageUrl.isEmpty()) {
            viewImage.visibility = View.GONE
        } else {
            viewImage.visibility = View.VISIBLE
            imageViewSmall.visibility = View.VISIBLE
            imageViewBig.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            // Workload trend alerts use the small image view and every other type uses the big
            // one; the unused view is hidden so only one shows.
            val type = AlertUtil.getAlertType(alert.type)
            if (type == AlertType.WORKLOADTREND) {
                imageViewBig.visibility = View.GONE
            } else {
                imageViewSmall.visibility = View.GONE
            }

            // On success only the progress bar is hidden. On error the whole container, progress
            // bar included, is hidden.
            Picasso.get().load(imageUrl).into((if (type == AlertType.WORKLOADTREND) imageViewSmall else imageViewBig), object: Callback {
                override fun onSuccess() {
                    progressBar.visibility = View.GONE
                }

                override fun onError(e: Exception?) {
                    viewImage.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Only the acknowledge text registers this listener, and clicking it behaves like the back
     * button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_view_i_understand -> {
                mainActivity.onBackPressed()
            }
        }
    }


    private fun performIsSeen(alert: AlertEntity) {
        // An alert already marked seen sends nothing.
        if (alert.isSeen) { return }
        // context is null when the fragment is detached, and the post is also skipped while
        // offline, with no retry here.
        if (context != null && AppUtil.isOnline(context!!)) {
            viewModel.performPostIsSeen(alert.id, {
                // postValue lets the flag be set from whatever thread this callback runs on.
                mainViewModel.isInvalidToken.postValue(true)
            })
        }
    }
}
