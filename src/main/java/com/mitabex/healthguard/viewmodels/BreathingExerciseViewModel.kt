/*
 * Declares a ViewModel with no state or methods of its own.
 */
package com.mitabex.healthguard.viewmodels

import androidx.lifecycle.ViewModel

class BreathingExerciseViewModel : ViewModel()
