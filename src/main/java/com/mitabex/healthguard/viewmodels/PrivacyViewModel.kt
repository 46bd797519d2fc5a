/*
 * Supplies the privacy policy page, choosing the German address when the default locale's language
 * name reads "Deutsch" and the English one otherwise; showProgress starts as true.
 */
package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale

class PrivacyViewModel: ViewModel() {

    val showProgress = MutableLiveData<Boolean>().apply { value = true }

    val url: String get() {
        if (Locale.getDefault().displayLanguage == "Deutsch")
            return "https://www.provider.example/unternehmen/netzservice/produkte/arbeitssicherheit-health-guard/datenschutzinformation"
        return "https://www.provider.example/en/for-your-business/netservice/products/work-safety-health-guard/data-privacy-policy"
    }


}
