/*
 * Supplies the help-and-support page address for the device's default locale, along with a
 * progress flag that starts out true.
 */
package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale

class HelpSupportViewModel : ViewModel() {
    val showProgress : MutableLiveData<Boolean> = MutableLiveData(true)

    val url: String
        get() {
            var url = "https://www.provider.example/en/help-and-support"
            // Compares the language's display name in the default locale, so only a locale whose
            // language reads exactly "Deutsch" gets the German page.
            if(Locale.getDefault().displayLanguage == "Deutsch") {
                url = "https://www.provider.example/de/hilfe-und-support"
            }
            return url
        }
}
