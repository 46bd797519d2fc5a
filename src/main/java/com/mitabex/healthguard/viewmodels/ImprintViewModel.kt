/*
 * Supplies the imprint page address for the device's default locale, along with a progress flag
 * that starts out true.
 */
package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale

class ImprintViewModel : ViewModel() {
    val showProgress : MutableLiveData<Boolean> = MutableLiveData(true)

    val url: String
        get() {
            var url = "https://www.provider.example/en/imprint"
            // Only an exact "Deutsch" display name selects the German page; every other language
            // falls back to English.
            if(Locale.getDefault().displayLanguage == "Deutsch") {
                url = "https://www.provider.example/de/impressum"
            }
            return url
        }
}
