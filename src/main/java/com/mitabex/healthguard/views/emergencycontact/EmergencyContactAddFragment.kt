/*
 * Provides a screen for entering a new emergency contact, with first name, last name and mobile
 * number fields. After the view is inflated, onActivityCreated turns on the options menu, binds
 * the fields, and writes the title, bottom-nav visibility and action-bar type into the
 * activity-wide MainViewModel. Tapping the save menu item hides the keyboard and validates the
 * fields. If they pass, it builds the number with a fixed prefix, hands the values to
 * EmergencyContactAddViewModel and navigates back.
 */
package com.mitabex.healthguard.views.emergencycontact

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.viewmodels.EmergencyContactAddViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class EmergencyContactAddFragment : BaseFragment() {

    //------------------------------------------------------------
    // Variables
    //------------------------------------------------------------

    private lateinit var viewRoot: View
    /**
     * The three fields are lateinit and are bound in initView. validate and performSave read them,
     * so they must not run before initView.
     */
    private lateinit var editTextFirstName: TextInputEditText
    private lateinit var editTextLastName: TextInputEditText
    private lateinit var editTextMobileNumber: TextInputEditText
    /**
     * This view model is scoped to the fragment, while mainViewModel is shared with the host
     * activity. Changes made in setInitValue therefore affect the activity's title, bottom
     * navigation and action bar.
     */
    private val viewModel: EmergencyContactAddViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    //------------------------------------------------------------
    // Lifecycle Listeners
    //------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.fragment_emergency_contact_add, container, false)
        return viewRoot
    }

    /**
     * initView depends on viewRoot, which onCreateView has already set. It must run before the
     * user can pick save, because save reads the bound fields.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        initView()
        setInitValue()
        observeLiveData()
    }

    //------------------------------------------------------------
    // Functions
    //------------------------------------------------------------

    private fun initView() {
        editTextFirstName = viewRoot.findViewById(R.id.edit_text_first_name)
        editTextLastName = viewRoot.findViewById(R.id.edit_text_last_name)
        editTextMobileNumber = viewRoot.findViewById(R.id.edit_text_mobile_number)

        // ------------------------------
        // Fixing Gravity of the text input
        // ------------------------------
        // The prefix text view is stretched to the full height and its text centered
        val textInputLayout: TextInputLayout = viewRoot.findViewById(R.id.text_input_layout_mobile)
        // The prefix view is found through the Material library's own id inside the mobile
        // TextInputLayout, not through this app's layout.
        val prefixTextView = textInputLayout.findViewById<AppCompatTextView>(com.google.android.material.R.id.textinput_prefix_text)
        // Switching to MATCH_PARENT height with centred gravity lines the prefix text up
        // vertically with the typed number.
        prefixTextView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        prefixTextView.gravity = Gravity.CENTER
    }

    private fun setInitValue() {
        // These LiveData values are set with .value, which has to happen on the main thread.
        mainViewModel.title.value = getString(R.string.nav_title_emergency_contact_new)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_option_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Both branches fall through to super, so Home still gets its default up-navigation after the
     * keyboard is hidden.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Hide keyboard before navigation up.
                getBaseActivity().hideSoftKeyboard()
            }
            R.id.menu_save -> {
                performSave()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun performSave() {
        // Hide keyboard before navigation up.
        getBaseActivity().hideSoftKeyboard()

        // If validation fails, the user stays on the screen and a toast names the missing field.
        if (validate()) {
            // -----------------------
            // Saving the contact
            // -----------------------
            val firstName = editTextFirstName.text.toString().trim()
            val lastName = editTextLastName.text.toString().trim()
            // There is no separator between the prefix and the number. Input " 171 " becomes the
            // prefix resource text followed directly by "171".
            val mobileNumber = getText(R.string.plus_49).toString() + editTextMobileNumber.text.toString().trim()
            viewModel.addEmergencyContact(firstName, lastName, mobileNumber)

            // Navigation back happens right after the view model is called. The code does not wait
            // for any result from it.
            getBaseActivity().onBackPressed()
        }
    }

    /**
     * Fields are checked in order, and only the first empty one gets a toast. Because the text is
     * trimmed, whitespace-only input counts as empty. The result is true only when all three
     * fields contain text.
     */
    private fun validate(): Boolean {
        var isValid = false

        if (editTextFirstName.text.toString().trim().isEmpty()) {
            getBaseActivity().showLongToast(getString(R.string.first_name_required))
        } else if (editTextLastName.text.toString().trim().isEmpty()) {
            getBaseActivity().showLongToast(getString(R.string.last_name_required))
        } else if (editTextMobileNumber.text.toString().trim().isEmpty()) {
            getBaseActivity().showLongToast(getString(R.string.mobile_number_required))
        } else {
            isValid = true
        }

        return isValid
    }

    //------------------------------------------------------------
    // Live Data Listeners
    //------------------------------------------------------------

    private fun observeLiveData() {
    }

}
