/*
 * Holds one observable date, reportDate, which starts as the moment this view model is created.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.Date

class ReportViewModel(application: Application) : AndroidViewModel(application) {

    val reportDate = MutableLiveData<Date>().apply {
        value = Date()
    }

}
