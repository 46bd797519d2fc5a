/*
 * Shows one stored emergency contact for editing and lets the user save changes or delete it.
 * After the host activity is created, the fragment looks up its views and fills the fields from
 * the contact whose id the view model reports as selected. It also sets the title, bottom
 * navigation flag and action bar type on the activity-wide MainViewModel. The menu's save item
 * validates the fields, rebuilds the mobile number with the prefix string, updates the contact and
 * goes back; the delete button removes the contact and goes back.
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
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.viewmodels.EmergencyContactEditViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class EmergencyContactEditFragment :
    BaseFragment(),
    View.OnClickListener {

    /**
     * Scoped to this fragment, while mainViewModel below is shared with the host activity and its
     * other fragments, so writes to it change the activity's title, bottom navigation and action
     * bar.
     */
    private val viewModel by viewModels<EmergencyContactEditViewModel>()

    private val mainViewModel by activityViewModels<MainViewModel>()

    // UI components
    private lateinit var editTextFirstName: TextInputEditText
    private lateinit var editTextLastName: TextInputEditText
    private lateinit var editTextMobileNumber: TextInputEditText
    private lateinit var buttonDelete: MaterialButton

    // Data members
    private lateinit var viewRoot: View
    /**
     * Stays 0 until setInitValue reads the selected id; delete and update both send this same id
     * back to the view model.
     */
    private var contactId: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewRoot = inflater.inflate(R.layout.fragment_emergency_contact_edit, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // For options menu in the app bar
        setHasOptionsMenu(true)

        // The order matters: initView assigns the lateinit views that setInitValue writes into, so
        // calling them the other way round would throw an uninitialized property error.
        initView()

        setInitValue()

        observeLiveData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_option_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Close keyboard if it is open when "Back" button in the action bar is selected
                baseActivity.hideSoftKeyboard()
            }
            R.id.menu_save -> {
                // Save the contact
                performUpdate()
            }
        }

        // Both branches still fall through to the superclass, so hiding the keyboard does not
        // consume the Home press.
        return super.onOptionsItemSelected(item)
    }

    private fun initView() {
        // Find view by id
        editTextFirstName = viewRoot.findViewById(R.id.edit_text_first_name)
        editTextLastName = viewRoot.findViewById(R.id.edit_text_last_name)
        editTextMobileNumber = viewRoot.findViewById(R.id.edit_text_mobile_number)
        buttonDelete = viewRoot.findViewById(R.id.button_delete)

        val textInputLayoutMobileNumber = viewRoot.findViewById<TextInputLayout>(R.id.text_input_layout_mobile)
        // This is the Material library's own prefix TextView inside the TextInputLayout, looked up
        // by the library's id rather than one from this layout.
        val textViewPrefix = textInputLayoutMobileNumber.findViewById<AppCompatTextView>(com.google.android.material.R.id.textinput_prefix_text)

        // Fix the alignment of the mobile number prefix
        textViewPrefix.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
        textViewPrefix.gravity = Gravity.CENTER

        // Click listener
        buttonDelete.setOnClickListener(this)
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_emergency_contact_edit)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING

        // With exactly one contact stored, the count is 1, so the button is disabled and the last
        // remaining contact cannot be deleted from this screen.
        buttonDelete.isEnabled = viewModel.getTotalEmergencyContact() > 1

        contactId = viewModel.getSelectedContactId()
        val emergencyContact = viewModel.getEmergencyContact(contactId)
        editTextFirstName.setText(emergencyContact.firstName)
        editTextLastName.setText(emergencyContact.lastName)
        // The stored number carries the prefix string, so the helper is given the same resource
        // and only the rest of the number is shown; performUpdate adds the prefix back on save.
        editTextMobileNumber.setText(AppUtil.getPhoneWithoutCountryCode(getString(R.string.plus_49), emergencyContact.mobileNumber))
    }

    private fun observeLiveData() {
    }

    override fun onClick(v: View?) {
        // The contact is deleted before going back, so the previous screen already sees the
        // reduced list.
        when (v?.id) {
            R.id.button_delete -> {
                // Close keyboard if it is open
                baseActivity.hideSoftKeyboard()

                // Delete contact
                viewModel.deleteEmergencyContact(contactId)
                // Go back to previous screen after delete contact
                baseActivity.onBackPressed()
            }
        }
    }

    private fun performUpdate() {
        // Close keyboard if it is open
        baseActivity.hideSoftKeyboard()

        // Validate all the fields value
        if (validate()) {
            // Get user input data
            val firstName = editTextFirstName.text.toString().trim()
            val lastName = editTextLastName.text.toString().trim()
            // The field holds only the part after the prefix. If the user types " 1701234567 ",
            // the text is trimmed and the stored value becomes the prefix string followed by
            // 1701234567.
            val mobileNo = getString(R.string.plus_49) + editTextMobileNumber.text.toString().trim()

            // Update the contact
            viewModel.updateEmergencyContact(contactId, firstName, lastName, mobileNo)

            // Go back to previous screen after successfully update
            baseActivity.onBackPressed()
        }
    }

    /**
     * The checks run in order, and the first empty field shows its toast and stops, so only one
     * message appears per save attempt. A field holding only spaces counts as empty because each
     * value is trimmed first.
     */
    private fun validate(): Boolean {
        // Step by step validate all field
        return when {
            // First name required
            editTextFirstName.text.toString().trim().isEmpty() -> {
                baseActivity.showLongToast(getString(R.string.first_name_required))
                false
            }
            // Last name required
            editTextLastName.text.toString().trim().isEmpty() -> {
                baseActivity.showLongToast(getString(R.string.last_name_required))
                false
            }
            // Mobile number required
            editTextMobileNumber.text.toString().trim().isEmpty() -> {
                baseActivity.showLongToast(getString(R.string.mobile_number_required))
                false
            }
            // All good
            else -> true
        }
    }
}
