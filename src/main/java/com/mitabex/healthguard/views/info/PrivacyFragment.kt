/*
 * Loads the view model's url into a WebView and swaps the page for a connection-error text when
 * the page itself fails to load. Views are inflated in onCreateView and looked up in initView;
 * they are lateinit, so initView must run before anything that touches them. The fragment also
 * writes title, bottom-nav and action-bar state into the activity-scoped MainViewModel. The
 * WebViewClient callbacks set the showProgress flag, and the observer turns it into progress bar
 * visibility.
 */
package com.mitabex.healthguard.views.info

import android.annotation.SuppressLint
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
import com.mitabex.healthguard.viewmodels.PrivacyViewModel

class PrivacyFragment : Fragment() {
    private lateinit var viewRoot: View
    private lateinit var textViewConnectionError: TextView
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private val viewModel: PrivacyViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewRoot = inflater.inflate(R.layout.fragment_privacy, container, false)

        return viewRoot
    }

    /**
     * Runs after onCreateView, so viewRoot is already inflated when initView looks up its
     * children.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        setInitValue()
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()

        // The page is reloaded on every resume, and showError(false) resets any earlier error
        // screen; a new main-frame failure can show it again later.
        loadWebView()
        showError(false)
    }

    private fun initView() {
        textViewConnectionError = viewRoot.findViewById(R.id.text_view_connection_error)
        webView = viewRoot.findViewById(R.id.web_view)
        progressBar = viewRoot.findViewById(R.id.image_view)
    }

    private fun setInitValue() {
        //set actionBar title
        mainViewModel.title.value = getString(R.string.nav_title_privacy)
        //hide bottomNav
        mainViewModel.showBottomNav.value = false
        //hide actionBar
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    private fun observeLiveData() {
        // Bound to viewLifecycleOwner, so the observer stops when the fragment's view is
        // destroyed.
        viewModel.showProgress.observe(viewLifecycleOwner, { value ->
            if (value) progressBar.visibility = View.VISIBLE else progressBar.visibility = View.GONE
        })
    }

    /**
     * `loadWebView` is method which load web view url from view model
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebView() {
        //web settings
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        // Clearing cache and history makes each resume fetch a fresh copy with no back stack from
        // earlier visits.
        webView.clearCache(true)
        webView.clearHistory()

        webView.webViewClient = object : WebViewClient() {
            // Loads every link inside this WebView instead of handing it to another app; returning
            // true tells WebView the navigation is already handled.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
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
                // Hides the spinner and replaces the WebView with the error text.
                viewModel.showProgress.value = false
                showError(true)
            }
        }
        webView.loadUrl(viewModel.url)
    }

    /**
     * Keeps the error text and the WebView mutually exclusive: exactly one of them is visible.
     */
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
