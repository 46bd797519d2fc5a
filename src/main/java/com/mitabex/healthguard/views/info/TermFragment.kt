/*
 * Shows a terms page in a WebView and reports load progress and connection errors. onCreateView
 * inflates the layout, and onActivityCreated binds the child views, sets the host activity's title
 * and bars through the shared MainViewModel, and starts observing the progress LiveData. Each
 * onResume reloads the page from TermViewModel's url and hides any earlier error. WebViewClient
 * callbacks write TermViewModel.showProgress, and its observer toggles the progress bar.
 */
package com.mitabex.healthguard.views.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.mitabex.healthguard.R
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.viewmodels.TermViewModel

class TermFragment : Fragment() {

    /**
     * Kept from onCreateView so initView can look up the child views later.
     */
    private lateinit var viewRoot: View

    private val viewModel: TermViewModel by viewModels()
    /**
     * Scoped to the host activity, so the title, bottom-nav and action-bar values set here change
     * the activity's own chrome.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var textViewConnectionError: TextView
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewRoot = inflater.inflate(R.layout.fragment_term, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initView must run first: the observer and both callbacks use the views it assigns.
        initView()
        setInitValue()
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()

        // The page reloads on every resume. Error callbacks arrive asynchronously after
        // showError(false) clears a previous error, so a new failure shows the message again.
        loadWebView()
        showError(false)
    }

    private fun initView() {
        textViewConnectionError = viewRoot.findViewById(R.id.text_view_connection_error)
        webView = viewRoot.findViewById(R.id.web_view)
        progressBar = viewRoot.findViewById(R.id.image_view)
    }

    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_term)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    private fun observeLiveData() {
        viewModel.showProgress.observe(viewLifecycleOwner) { shouldShowProgress ->
            if (shouldShowProgress) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun loadWebView() {
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true

        // Clearing the cache and history before each load makes the page come from the network and
        // keeps back navigation from reaching earlier sessions.
        webView.clearCache(true)
        webView.clearHistory()

        @Suppress("DEPRECATION")
        webView.webViewClient = object : WebViewClient() {
            // Keeps link navigation inside this WebView
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Progress is hidden on finish whether or not the load succeeded.
                viewModel.showProgress.value = false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only the page itself counts: a failed image or script leaves the page shown.
                if (request?.isForMainFrame != true) return
                viewModel.showProgress.value = false
                // Hides the WebView so the connection-error text replaces the failed page.
                showError(true)
            }
        }
        webView.loadUrl(viewModel.url)
    }

    private fun showError(show: Boolean) {
        if (show) {
            textViewConnectionError.visibility = View.VISIBLE
            webView.visibility = View.GONE
        } else {
            textViewConnectionError.visibility = View.GONE
            webView.visibility = View.VISIBLE
        }
    }
}
