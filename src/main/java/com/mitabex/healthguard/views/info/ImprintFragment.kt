/*
 * Shows a web page inside a WebView, with a progress bar and a connection-error text as fallbacks.
 * The view is inflated first, then the views are looked up, the host screen's title, bottom
 * navigation and action bar are set through the activity-scoped view model, and the progress bar
 * is bound to the fragment's own showProgress flag. Each resume reloads the page and resets the
 * error state. The WebView client clears the progress flag when the page finishes and swaps in the
 * error text when the main page fails.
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
import com.mitabex.healthguard.viewmodels.ImprintViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel

class ImprintFragment : Fragment() {

    private lateinit var viewRoot: View

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var textViewConnectionError: TextView

    private val viewModel: ImprintViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewRoot = inflater.inflate(R.layout.fragment_imprint, container, false)
        return viewRoot
    }

    /**
     * Runs after onCreateView, so viewRoot is set before initView reads it; initView must come
     * before observeLiveData because the observer writes to progressBar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        setInitValue()
        observeLiveData()
    }

    /**
     * Each resume reloads the page from scratch and shows the WebView again, undoing any error
     * shown earlier.
     */
    override fun onResume() {
        super.onResume()
        loadWebView()
        showError(false)
    }

    private fun initView() {
        textViewConnectionError = viewRoot.findViewById(R.id.text_view_connection_error)
        webView = viewRoot.findViewById(R.id.web_view)
        progressBar = viewRoot.findViewById(R.id.image_view)
    }

    private fun setInitValue() {
        // mainViewModel is shared with the host activity, so these values change its title and
        // navigation, not just this fragment's.
        mainViewModel.title.value = getString(R.string.nav_title_imprint)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }

    private fun observeLiveData() {
        viewModel.showProgress.observe(viewLifecycleOwner, { progressBool ->
            if (progressBool) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        })
    }

    private fun loadWebView() {
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true

        // Clearing the cache and history makes each visit fetch fresh content, and leaves no back
        // history from earlier visits.
        webView.clearCache(true)
        webView.clearHistory()

        webView.webViewClient = object : WebViewClient() {

            // Loading the link here and returning true keeps navigation inside this WebView rather
            // than handing the URL to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewModel.showProgress.value = false
            }

            // A failed load of the page itself hides it for good; only the next onResume shows the
            // WebView again. A failed image or script of a loaded page is left to the page.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame != true) return
                viewModel.showProgress.value = false
                showError(true)
            }
        }

        webView.loadUrl(viewModel.url)
    }

    /**
     * Only one of the error text and the WebView is ever visible; the other is GONE, so it takes
     * no layout space.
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
