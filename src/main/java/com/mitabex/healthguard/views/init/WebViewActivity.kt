/*
 * Loads one web page into a WebView and switches between the progress bar, the page and the error
 * text as the load goes. WebViewViewModel supplies the URL for the intent's tag and holds the
 * progress flag, and the WebViewClient callbacks clear that flag. The observer is registered
 * before loadUrl, so the first progress change from a callback is not missed.
 */
package com.mitabex.healthguard.views.init

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.mitabex.healthguard.R
import com.mitabex.healthguard.viewmodels.WebViewViewModel

/**
 * Shows the terms or the privacy page, chosen by the extra "TAG" ("terms" or "privacy").
 */
class WebViewActivity : AppCompatActivity() {

    private val viewModel: WebViewViewModel by viewModels()

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var textViewConnectionError: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        webView = findViewById(R.id.web_view)
        progressBar = findViewById(R.id.image_view)
        textViewConnectionError = findViewById(R.id.text_view_connection_error)

        // The observer is tied to this activity's lifecycle and stops when it is destroyed.
        viewModel.showProgress.observe(this) {
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
        }

        // These settings are applied before the URL is loaded, so the first page already runs with
        // scripts and DOM storage.
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        // Only the finish and error callbacks are overridden; link handling keeps the
        // WebViewClient default.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewModel.showProgress.value = false
            }

            // A failed load swaps the page for the connection error text.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // This callback is reached for each failed request the WebView reports, and
                // nothing in this activity makes the WebView visible again.
                viewModel.showProgress.value = false
                textViewConnectionError.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }
        }
        // A missing extra is passed to getUrl as an empty string rather than null.
        webView.loadUrl(viewModel.getUrl(intent.getStringExtra("TAG") ?: ""))
    }
}
