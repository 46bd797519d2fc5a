/*
 * Empty ViewModel subclass that holds no state and adds no members to ViewModel.
 */
package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.ViewModel

class AboutViewModel : ViewModel() {

}
