/*
 * An empty view model with no state or methods of its own.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class ReportMainViewModel(application: Application) : AndroidViewModel(application) {
}
