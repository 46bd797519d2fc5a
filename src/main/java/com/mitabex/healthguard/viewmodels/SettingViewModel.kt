/*
 * An empty view model with no state or behaviour of its own.
 */
package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.ViewModel

class SettingViewModel : ViewModel()
