/*
 * Shows the stored emergency contacts as a list, with an info view when there are none, and lets
 * the user open an add or edit page. onActivityCreated finds the views, wires the row clicks and
 * sets the title and bars on the activity-scoped MainViewModel. onResume then reloads the contacts
 * from EmergencyContactViewModel, rebuilds the adapter and turns lone worker mode off once no
 * contacts remain. Navigation works by writing a NavigationPage to mainViewModel.navigationPage.
 */
package com.mitabex.healthguard.views.emergencycontact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.activityViewModels
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.adapters.EmergencyContactListAdapter
import com.mitabex.healthguard.models.EmergencyContactModel
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.viewmodels.EmergencyContactViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class EmergencyContactFragment : BaseFragment() , View.OnClickListener {

    private val TAG = "EmergencyConFragment"
    private lateinit var viewRoot: View

    // Shared with the hosting activity
    private val viewModel: EmergencyContactViewModel by activityViewModels()

    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewInfo : LinearLayout
    private lateinit var listViewEmergencyContact : ListView
    private lateinit var floatingActionButtonAdd : FloatingActionButton
    /**
     * Set only in showDataAtListView, so row clicks before the first onResume would find it
     * uninitialised.
     */
    private lateinit var emergencyContactList : List<EmergencyContactModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewRoot = inflater.inflate(R.layout.fragment_emergency_contact, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView has to run first, because the later calls use the lateinit views and would
        // throw UninitializedPropertyAccessException.
        initView()
        initEmergencyContactListView()
        setInitValue()
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that coming back from the add or edit page shows the
        // current contacts.
        showDataAtListView()
        checkToSetLoneWorkerMode()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.floating_action_button_add -> {
                mainViewModel.navigationPage.value = NavigationPage.EMERGENCY_CONTACT_ADD
            }
        }
    }

    private fun observeLiveData(){

    }

    private fun initView(){
        viewInfo = viewRoot.findViewById(R.id.view_info)
        listViewEmergencyContact = viewRoot.findViewById(R.id.list_view_emergency_contact)
        floatingActionButtonAdd = viewRoot.findViewById(R.id.floating_action_button_add)
        floatingActionButtonAdd.setOnClickListener(this)
    }

    private fun setInitValue(){
        mainViewModel.title.value = getString(R.string.nav_title_emergency_contacts)
        // The page hides the bottom navigation and shows an action bar of type NOTHING.
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    private fun initEmergencyContactListView(){
        listViewEmergencyContact.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter was built from this same list, so the clicked position picks the
                // matching model.
                val model = emergencyContactList[position]

                // The selected id is stored before the page changes, so it is already set when the
                // edit page opens.
                viewModel.setSelectedContact(model.id)
                mainViewModel.navigationPage.value = NavigationPage.EMERGENCY_CONTACT_EDIT
            }
        })
    }

    private fun showDataAtListView(){
        emergencyContactList = viewModel.getEmergencyContacts()
        // With no contacts the info view is shown; with one or more it is removed from the layout.
        viewInfo.visibility = if ( emergencyContactList.isEmpty() ) View.VISIBLE else View.GONE
        // At most three emergency contacts can be added
        floatingActionButtonAdd.isEnabled = emergencyContactList.size < 3

        // A new adapter is built on each resume; if the fragment has no activity, a plain
        // Exception is thrown.
        listViewEmergencyContact.adapter = activity?.let {
            EmergencyContactListAdapter(
                it,
                emergencyContactList
            )
        } ?: throw Exception()
    }

    private fun checkToSetLoneWorkerMode(){
        // When the count is 0, the device service's calculation is stopped (skipped if
        // deviceService is null) and the stored mode is set to false.
        if ( viewModel.getTotalEmergencyContact() == 0 ){
            getMainActivity().deviceService?.stopLoneWorkerModeCalc()
            viewModel.setLoneWorkerMode(false)
        }
    }

}
