/*
 * Presents four workload categories (recovery, mental, physical, mixed) as tappable views and
 * turns a tap into navigation. The root view is stored at inflation, and once the activity exists
 * the child views are looked up and get this fragment as their click listener. A click stores the
 * matching WorkloadType in a fragment-scoped view model and then asks the activity-scoped
 * MainViewModel for the value page. Title and action bar type are pushed to that shared model on
 * setup.
 */
package com.mitabex.healthguard.views.workloadfeedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.WorkloadType
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.WorkloadFeedbackTypeViewModel
import com.mitabex.healthguard.views.BaseFragment

class WorkloadFeedbackTypeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment, so its state goes away with the fragment.
     */
    private val viewModel: WorkloadFeedbackTypeViewModel by viewModels()
    /**
     * Shared with the host activity, which is how title, action bar and page changes reach outside
     * this fragment.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Assigned in onCreateView, which runs before onActivityCreated, so initView can use it.
     */
    private lateinit var viewRoot: View
    private lateinit var viewRecovery: View
    private lateinit var viewMental: View
    private lateinit var viewPhysical: View
    private lateinit var viewMixed: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_workload_feedback_type, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)
        initView()
        setInitValue()
        observeLiveData()
    }

    private fun initView(){
        viewRecovery = viewRoot.findViewById(R.id.view_recovery)
        viewMental = viewRoot.findViewById(R.id.view_mental)
        viewPhysical = viewRoot.findViewById(R.id.view_physical)
        viewMixed = viewRoot.findViewById(R.id.view_mixed)

        viewRecovery.setOnClickListener(this)
        viewMental.setOnClickListener(this)
        viewPhysical.setOnClickListener(this)
        viewMixed.setOnClickListener(this)
    }

    private fun setInitValue(){
        mainViewModel.title.value = getString(R.string.workload_feedback)
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    /**
     * A null view or an id outside the four cases does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.view_recovery -> {
                startWorkloadValuePage(WorkloadType.RECOVERY)
            }
            R.id.view_mental -> {
                startWorkloadValuePage(WorkloadType.MENTAL)
            }
            R.id.view_physical -> {
                startWorkloadValuePage(WorkloadType.PHYSICAL)
            }
            R.id.view_mixed -> {
                startWorkloadValuePage(WorkloadType.MIXED)
            }
        }
    }

    private fun startWorkloadValuePage(type: WorkloadType){
        // For example, tapping view_mental stores MENTAL and then requests
        // WORKLOAD_FEEDBACK_VALUE.
        viewModel.updateWorkloadType(type)
        mainViewModel.navigationPage.value = NavigationPage.WORKLOAD_FEEDBACK_VALUE
    }

    private fun observeLiveData(){

    }

}
