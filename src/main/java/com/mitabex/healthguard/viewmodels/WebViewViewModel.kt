/*
 * Holds a progress flag that starts true and maps a page tag to the terms or privacy address in
 * German or English.
 */
package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale

class WebViewViewModel : ViewModel() {

    val showProgress = MutableLiveData<Boolean>().apply {
        value = true
    }

    fun getUrl(tag: String): String {
        // Only the exact tag "terms" gives the terms page. Any other tag, including an empty or
        // misspelled one, gives the privacy page.
        return if (tag == "terms") {
            // The language test is the same as in TermViewModel: "Deutsch" picks German and
            // anything else picks English.
            if (Locale.getDefault().displayLanguage == "Deutsch") {
                "https://www.provider.example/de/terms"
            } else {
                "https://www.provider.example/en/terms"
            }
        } else {
            if (Locale.getDefault().displayLanguage == "Deutsch") {
                "https://www.provider.example/de/privacy"
            } else {
                "https://www.provider.example/en/privacy"
            }
        }
    }
}
