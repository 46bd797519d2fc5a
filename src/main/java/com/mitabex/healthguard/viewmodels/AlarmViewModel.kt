package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.ViewModel

class AlarmViewModel : ViewModel() {

}
