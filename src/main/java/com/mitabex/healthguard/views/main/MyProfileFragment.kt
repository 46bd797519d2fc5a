/*
 * Shows and edits the user's profile form, fetching the stored profile through MyProfileViewModel
 * when the options menu is built and sending the edited values back through the same view model on
 * save. One of three panels (form, error, progress) is visible at a time, chosen by
 * updateViewState from the shared viewState field, with errorTitle and errorMessage filled in
 * before any switch to ERROR. isGetProfile records which request ran last, so the retry button
 * repeats it. Weight and height carry unit suffixes when their fields lose focus and show bare
 * numbers while being edited; weight is held multiplied by 1000 outside the form.
 */
package com.mitabex.healthguard.views.main

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.ProfileParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.MyProfileViewModel
import com.mitabex.healthguard.views.BaseFragment

/**
 * Acts as its own click listener; onClick dispatches on view id for the year field, the gender
 * field and the retry button.
 */
class MyProfileFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateOptionsMenu. updateViewState reads it, so any state change before the
     * menu exists hits an uninitialized lateinit and throws.
     */
    private lateinit var saveMenu: MenuItem
    private lateinit var editTextFirstName: TextInputEditText
    private lateinit var editTextLastName: TextInputEditText
    private lateinit var editTextYearOfBirth: TextInputEditText
    private lateinit var editTextWeight: TextInputEditText
    private lateinit var editTextHeight: TextInputEditText
    private lateinit var editTextGender: TextInputEditText
    private lateinit var editTextEmail: TextInputEditText
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton
    /**
     * Set to true when a fetch starts and false when a save is attempted; the retry button uses it
     * to repeat the same kind of request.
     */
    private var isGetProfile = false
    /**
     * Scoped to this fragment, while mainViewModel is shared with the host activity and carries
     * the title, bottom bar, action bar and invalid-token state.
     */
    private val viewModel: MyProfileViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewRoot: View
    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View

    /**
     * Selects which of the three panels updateViewState shows. It starts as VIEW, so the form
     * appears until a request begins.
     */
    private var viewState: ViewState = ViewState.VIEW

    //region error state
    private var errorTitle = ""
    /**
     * Filled in just before viewState becomes ERROR, because updateViewState copies these into the
     * error panel's text views.
     */
    private var errorMessage = ""
    //endregion

    //region override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewRoot = inflater.inflate(R.layout.fragment_my_profile, container, false)
        return viewRoot
    }

    /**
     * Views must be looked up by initView before setUserInfo fills them. setUserInfo here shows
     * whatever the view model already holds, before the network fetch returns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        initView()
        setInitValue()
        initFocusChange()
        setUserInfo()
        observeLiveData()
    }

    /**
     * The fetch starts here rather than in onActivityCreated because updateViewState needs
     * saveMenu. The first updateViewState call shows the form with the save item, then
     * performGetProfile switches to progress; every call of this method starts another fetch.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_option_menu, menu)
        saveMenu = menu.findItem(R.id.menu_save)
        super.onCreateOptionsMenu(menu, inflater)
        updateViewState()
        performGetProfile()
    }

    /**
     * Home only hides the keyboard and falls through to the superclass for navigation; save starts
     * validation and upload.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                baseActivity.hideSoftKeyboard()
            }
            R.id.menu_save -> {
                performCreateProfile()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.edit_text_year_of_birth -> {
                showYearDialog()
            }
            R.id.edit_text_gender -> {
                showGenderDialog()
            }
            // Retry repeats whichever request ran last, using isGetProfile. A retried save re-runs
            // validation against the form fields, which keep their text while the error panel is
            // shown.
            R.id.button_try_again -> {
                if (isGetProfile) {
                    performGetProfile()
                } else {
                    performCreateProfile()
                }
            }
        }
    }
    //endregion

    //region init
    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)
        viewError = viewRoot.findViewById(R.id.view_error)
        viewProgress = viewRoot.findViewById(R.id.view_progress)
        editTextFirstName = viewRoot.findViewById(R.id.edit_text_first_name)
        editTextLastName = viewRoot.findViewById(R.id.edit_text_last_name)
        editTextYearOfBirth = viewRoot.findViewById(R.id.edit_text_year_of_birth)
        editTextGender = viewRoot.findViewById(R.id.edit_text_gender)
        editTextWeight = viewRoot.findViewById(R.id.edit_text_weight)
        editTextHeight = viewRoot.findViewById(R.id.edit_text_height)
        editTextEmail = viewRoot.findViewById(R.id.edit_text_email)
        textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)

        // The year and gender fields open pickers on click instead of relying on typing.
        editTextYearOfBirth.setOnClickListener(this)
        editTextGender.setOnClickListener(this)
        buttonTryAgain.setOnClickListener(this)
    }

    private fun setInitValue() {
        // Sets the shared title and hides the bottom navigation and action bar extras while this
        // screen is shown.
        mainViewModel.title.value = getString(R.string.nav_title_my_profile)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    /**
     * Each field shows a bare number while focused and number plus unit when not, so
     * AppUtil.getNumber is given text that may carry the unit suffix. A value of zero or below
     * clears the field, which later makes validate reject it as empty. Example: leaving weight
     * with 70 gives 70 followed by the R.string.kg text, and focusing again restores 70 if
     * getNumber reads 70 from it.
     */
    private fun initFocusChange() {
        editTextWeight.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val number = AppUtil.getNumber(editTextWeight.text.toString().trim())
                val text = if (number <= 0) {
                    ""
                } else {
                    number.toString()
                }
                editTextWeight.setText(text)
                // Puts the cursor after the last digit so typing continues the number.
                editTextWeight.setSelection(text.length)
            } else {
                val number = AppUtil.getNumber(editTextWeight.text.toString().trim())
                val text = if (number <= 0) {
                    ""
                } else {
                    "$number ${getString(R.string.kg)}"
                }
                editTextWeight.setText(text)
            }
        }
        editTextHeight.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val number = AppUtil.getNumber(editTextHeight.text.toString().trim())
                val text = if (number <= 0) {
                    ""
                } else {
                    number.toString()
                }
                editTextHeight.setText(text)
                editTextHeight.setSelection(text.length)
            } else {
                val number = AppUtil.getNumber(editTextHeight.text.toString().trim())
                val text = if (number <= 0) {
                    ""
                } else {
                    "$number ${getString(R.string.cm)}"
                }
                editTextHeight.setText(text)
            }
        }
    }
    //endregion

    //region view event
    private fun showYearDialog() {
        // An empty field passes 0 to the year picker; otherwise the text is parsed with toInt, so
        // it must hold only digits, as written by the picker callback.
        val year = if (editTextYearOfBirth.text.toString().isNotEmpty()) {
            editTextYearOfBirth.text.toString().toInt()
        } else {
            0
        }
        baseActivity.showYearDialog(year) {
            editTextYearOfBirth.setText(it)
        }
    }

    private fun showGenderDialog() {
        val builder = AlertDialog.Builder(baseActivity)
        builder.setTitle(getString(R.string.gender))
        val arrays = resources.getStringArray(R.array.gender)
        // The chosen label is written as shown; performCreateProfile later turns it into an enum
        // by matching it against the same R.array.gender list.
        builder.setItems(arrays) { _, position ->
            editTextGender.setText(arrays[position])
        }
        builder.show()
    }
    //endregion

    //region action
    private fun performGetProfile() {
        // Set before the online check, so an offline failure also makes retry attempt a fetch.
        isGetProfile = true
        // If context is null nothing happens, and the view state is left unchanged.
        context?.let {
            if (AppUtil.isOnline(it)) {
                viewState = ViewState.PROGRESS
                updateViewState()
                // On success the form returns and is refilled from viewModel.getUser(). On failure
                // the message is shown as given. The third callback posts isInvalidToken to the
                // shared view model without changing viewState, so the progress panel stays up.
                viewModel.performGetProfile({
                    viewState = ViewState.VIEW
                    updateViewState()
                    setUserInfo()
                },
                    {
                        errorTitle = getString(R.string.error)
                        errorMessage = it
                        viewState = ViewState.ERROR
                        updateViewState()
                    },
                    {
                        mainViewModel.isInvalidToken.postValue(true)
                    })
            } else {
                errorTitle = getString(R.string.no_internet_title)
                errorMessage = getString(R.string.no_internet_message)
                viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    private fun performCreateProfile() {
        isGetProfile = false
        baseActivity.hideSoftKeyboard()
        // A validation failure only shows a toast and returns before any state change, so the form
        // stays visible while isGetProfile has already been reset.
        if (validate()) {
            context?.let {
                if (AppUtil.isOnline(it)) {
                    viewState = ViewState.PROGRESS
                    updateViewState()
                    val firstName = editTextFirstName.text.toString().trim()
                    val lastName = editTextLastName.text.toString().trim()
                    val yearOfBirth = editTextYearOfBirth.text.toString()
                    val gender = editTextGender.text.toString()
                    // Gender is sent as an enum found by matching the displayed label against the
                    // gender string array, so the label must come from that array.
                    val genders = resources.getStringArray(R.array.gender)
                    val genderEnum = AppUtil.getGenderEnum(gender, genders)
                    val height = AppUtil.getNumber(editTextHeight.text.toString().trim())
                    // Height is sent as read, in the unit shown as cm, while weight is scaled by
                    // 1000. If 70 is read from the weight field, the param carries 70000, matching
                    // the division by 1000 in setUserInfo.
                    val weight =
                        AppUtil.getNumber(editTextWeight.text.toString().trim()).times(1000)
                    val param =
                        ProfileParam(firstName, lastName, yearOfBirth, genderEnum, height, weight)
                    // Success leaves the screen through onBackPressed instead of showing the form.
                    // A failure passes through getErrorMessage so that a known server code becomes
                    // a localized message.
                    viewModel.performCreateProfile(param,
                        {
                            baseActivity.onBackPressed()
                        },
                        {
                            errorTitle = getString(R.string.error)
                            errorMessage = getErrorMessage(it)
                            viewState = ViewState.ERROR
                            updateViewState()
                        },
                        {
                            mainViewModel.isInvalidToken.postValue(true)
                        })
                } else {
                    errorTitle = getString(R.string.no_internet_title)
                    errorMessage = getString(R.string.no_internet_message)
                    viewState = ViewState.ERROR
                    updateViewState()
                }
            }
        }
    }
    //endregion

    //region validate
    private fun validate(): Boolean {
        // Checks run in field order and stop at the first empty field, so each attempt shows at
        // most one toast. First and last names are trimmed before their check, but the other
        // fields are not; height and weight are checked only for empty text.
        val firstName = editTextFirstName.text.toString().trim()
        if (firstName.isEmpty()) {
            val message = getString(R.string.first_name_required)
            baseActivity.showLongToast(message)
            return false
        }
        val lastName = editTextLastName.text.toString().trim()
        if (lastName.isEmpty()) {
            val message = getString(R.string.last_name_required)
            baseActivity.showLongToast(message)
            return false
        }
        val year = editTextYearOfBirth.text.toString()
        if (year.isEmpty()) {
            val message = getString(R.string.year_of_birth_required)
            baseActivity.showLongToast(message)
            return false
        }
        val gender = editTextGender.text.toString()
        if (gender.isEmpty()) {
            val message = getString(R.string.gender_required)
            baseActivity.showLongToast(message)
            return false
        }
        val height = editTextHeight.text.toString()
        if (height.isEmpty()) {
            val message = getString(R.string.height_required)
            baseActivity.showLongToast(message)
            return false
        }
        val weight = editTextWeight.text.toString()
        if (weight.isEmpty()) {
            val message = getString(R.string.weight_required)
            baseActivity.showLongToast(message)
            return false
        }
        return true
    }
    //endregion

    //region information
    private fun setUserInfo() {
        // Refills every form field from the view model's stored user. Weight above zero is divided
        // by 1000 for display, so a stored 70000 shows as 70 with the kg unit; zero or negative
        // weight or height leaves that field blank.
        val user = viewModel.getUser()
        editTextFirstName.setText(user.firstName)
        editTextLastName.setText(user.lastName)
        editTextYearOfBirth.setText(user.yearOfBirth)
        val gender = user.gender
        val arrays = resources.getStringArray(R.array.gender)
        // Shows the stored gender through AppUtil.getGender, using the same array that the gender
        // picker offers.
        editTextGender.setText(AppUtil.getGender(gender, arrays))
        val weight = if (user.weight > 0) {
            "${user.weight.div(1000)} ${getString(R.string.kg)}"
        } else {
            ""
        }
        editTextWeight.setText(weight)
        val height = if (user.height > 0) {
           "${user.height} ${getString(R.string.cm)}"
        } else {
            ""
        }
        editTextHeight.setText(height)
        editTextEmail.setText(user.email)
    }
    //endregion

    //region error
    private fun getErrorMessage(msg: String): String {
        // Only the code USER_NOT_FOUND is replaced with a localized string; any other message is
        // returned unchanged.
        var message = msg
        if (message == "USER_NOT_FOUND") {
            message = getString(R.string.user_not_found_message)
        }
        return message
    }
    //endregion

    //region update view state
    private fun updateViewState() {
        // Hides every panel and the save item first, then shows only the one for the current
        // state. Exactly one panel is visible, and saving is offered only in VIEW.
        viewMain.visibility = View.GONE
        viewError.visibility = View.GONE
        viewProgress.visibility = View.GONE
        saveMenu.isVisible = false
        when (viewState) {
            ViewState.VIEW -> {
                viewMain.visibility = View.VISIBLE
                saveMenu.isVisible = true
            }
            ViewState.ERROR -> {
                viewError.visibility = View.VISIBLE
                textViewErrorTitle.text = errorTitle
                textViewErrorMessage.text = errorMessage
            }
            ViewState.PROGRESS -> {
                viewProgress.visibility = View.VISIBLE
            }
        }
    }
    //endregion

    //region observers
    private fun observeLiveData() {

    }
    //endregion
}
