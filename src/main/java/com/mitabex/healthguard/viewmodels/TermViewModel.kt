/*
 * Holds a progress flag that starts true and chooses a German or English terms address from the
 * device locale.
 */
package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale

class TermViewModel : ViewModel() {
    val showProgress = MutableLiveData<Boolean>().apply {
        value = true
    }

    val url: String get() {
        // A German default locale reports "Deutsch" here, and every other language falls back to
        // English.
        return if (Locale.getDefault().displayLanguage == "Deutsch") {
            "https://www.provider.example/de/terms"
        } else {
            "https://www.provider.example/en/terms"
        }
    }
}
