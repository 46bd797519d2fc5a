/*
 * Runs a four-page introduction pager with dot indicators and previous/next buttons, then opens
 * the login screen. The pager's page-change callback is the one place that updates currentPage and
 * the indicators. Button clicks only change the pager's current item and let the callback follow.
 * On the last page, next records the finished introduction through the view model and opens
 * LoginActivity.
 */
package com.mitabex.healthguard.views.init

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.mitabex.healthguard.R
import com.mitabex.healthguard.adapters.IntroductionViewPagerAdapter
import com.mitabex.healthguard.viewmodels.IntroductionViewModel

class IntroductionActivity : AppCompatActivity(), View.OnClickListener {

    val viewModel: IntroductionViewModel by viewModels()

    private lateinit var viewPager: ViewPager2

    private lateinit var viewDot1: View
    private lateinit var viewDot2: View
    private lateinit var viewDot3: View
    private lateinit var viewDot4: View

    private lateinit var viewPrevious: View
    private lateinit var viewNext: View

    private lateinit var textViewPrevious: TextView
    private lateinit var textViewNext: TextView

    /**
     * Index of the page the pager last reported as selected; onClick reads it to decide whether to
     * step or finish.
     */
    private var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduction)

        // initView must run first because it binds the lateinit views that the next two calls use;
        // otherwise they would throw.
        initWindow()
        initView()
        showPageInViewPager()
        // Sets the first-page state directly, so dots and buttons are right before the pager
        // reports any selection.
        resetButtonAndDotIndicator(0)
        observeLiveData()
    }

    private fun initWindow() {
        // On API 30 and above, content draws behind the system bars while they stay shown; older
        // versions use the legacy layout flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.show(WindowInsets.Type.systemBars())
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorGreen)
    }

    private fun initView() {
        viewPager = findViewById(R.id.view_pager)

        viewDot1 = findViewById(R.id.view_dot1)
        viewDot2 = findViewById(R.id.view_dot2)
        viewDot3 = findViewById(R.id.view_dot3)
        viewDot4 = findViewById(R.id.view_dot4)

        viewPrevious = findViewById(R.id.view_previous)
        viewNext = findViewById(R.id.view_next)

        textViewPrevious = findViewById(R.id.text_view_previous)
        textViewNext = findViewById(R.id.text_view_next)

        currentPage = 0

        viewPrevious.setOnClickListener(this)
        viewNext.setOnClickListener(this)
    }

    private fun showPageInViewPager() {
        // Each selection, whether from a swipe or from onClick, redraws the indicators and then
        // stores the new index.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                resetButtonAndDotIndicator(position)
                currentPage = position
            }
        })
        viewPager.adapter = IntroductionViewPagerAdapter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_previous -> {
                if (currentPage > 0) {
                    viewPager.currentItem = currentPage - 1
                }
            }
            R.id.view_next -> {
                // Pages run 0 to 3, so next moves from 2 to 3, and on 3 it finishes instead of
                // advancing.
                if (currentPage < 3) {
                    viewPager.currentItem = currentPage + 1
                } else {
                    viewModel.setShowIntroduction()
                    startLoginActivity()
                }
            }
        }
    }

    /**
     * Clears all dots and restores the default buttons first, so each case sets only what differs.
     * Position 3, or any higher value, falls into else and shows the finalize label.
     */
    private fun resetButtonAndDotIndicator(position: Int) {
        viewDot1.setBackgroundResource(R.drawable.shape_dot_inactive)
        viewDot2.setBackgroundResource(R.drawable.shape_dot_inactive)
        viewDot3.setBackgroundResource(R.drawable.shape_dot_inactive)
        viewDot4.setBackgroundResource(R.drawable.shape_dot_inactive)
        viewPrevious.visibility = View.VISIBLE
        textViewNext.setText(R.string.next)
        when (position) {
            0 -> {
                viewDot1.setBackgroundResource(R.drawable.shape_dot_active)
                viewPrevious.visibility = View.INVISIBLE
            }
            1 -> {
                viewDot2.setBackgroundResource(R.drawable.shape_dot_active)
            }
            2 -> {
                viewDot3.setBackgroundResource(R.drawable.shape_dot_active)
            }
            else -> {
                viewDot4.setBackgroundResource(R.drawable.shape_dot_active)
                textViewNext.setText(R.string.finalize)
            }
        }
    }

    private fun startLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        // Closing this activity keeps back navigation from returning to the introduction.
        finish()
    }

    private fun observeLiveData() {

    }
}
