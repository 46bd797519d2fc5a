/*
 * Sets up the about screen by inflating its layout and, once the host activity is created, writing
 * this screen's title, a hidden bottom navigation and an action bar type of NOTHING into the
 * activity-scoped MainViewModel.
 */
package com.mitabex.healthguard.views.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.viewmodels.AboutViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel

class AboutFragment : Fragment() {

    private val viewModel: AboutViewModel by viewModels()
    /**
     * Scoped to the host activity, so the values written in setInitValue go to the activity's
     * shared state rather than to a copy owned by this fragment.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var viewRoot: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_about, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        // Runs after super.onActivityCreated, so the host activity already exists when its shared
        // values are written.
        setInitValue()
        observeLiveData()
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_about)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    private fun initView() {

    }

    private fun observeLiveData() {

    }
}
