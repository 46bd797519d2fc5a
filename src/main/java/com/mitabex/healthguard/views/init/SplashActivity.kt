/*
 * Runs SplashViewModel's start-up calls in a fixed order, then picks the first screen and
 * finishes, so Back never returns to the splash.
 */
package com.mitabex.healthguard.views.init

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.mitabex.healthguard.viewmodels.SplashViewModel
import com.mitabex.healthguard.views.main.MainActivity

/**
 * The launcher: prepares the master key, the setting and view-model rows, then opens the first
 * screen.
 */
class SplashActivity : AppCompatActivity() {

    private val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.checkKeyStore()
        viewModel.setDefaultSetting()
        viewModel.initViewModelData()
        viewModel.deleteTempData()
        // The introduction comes before login state, so a logged-in user who should still see it
        // goes there and not to MainActivity; LoginActivity opens only when neither check holds.
        val next = when {
            viewModel.isShowIntroduction() -> IntroductionActivity::class.java
            viewModel.isLoggedIn() -> MainActivity::class.java
            else -> LoginActivity::class.java
        }
        startActivity(Intent(this, next))
        finish()
    }
}
