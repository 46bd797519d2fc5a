package com.mitabex.healthguard.views.info

import android.webkit.WebView
import com.google.android.material.navigation.NavigationView
import com.mitabex.healthguard.R
import com.mitabex.healthguard.host.MainScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoPagesTest : MainScreenTest() {

    private fun legalShown() = view<NavigationView>(R.id.drawer_nav_view).menu.let { menu ->
        listOf(R.id.navigation_imprint, R.id.navigation_term, R.id.navigation_privacy).map { menu.findItem(it).isVisible }.distinct().single()
    }

    /** Picks [item] in the drawer and returns the page its web view loads, then goes back. */
    private fun page(item: Int): String {
        drawer(item)
        assertEquals(item, destination)
        return shadowOf(view<WebView>(R.id.web_view)).lastLoadedUrl.also {
            main.onBackPressed()
            idle()
        }
    }

    /** J33 */
    @Test
    fun aboutHelpAndTheLegalPagesOpenFromTheDrawer() {
        signIn()
        drawer(R.id.navigation_about)
        assertEquals(listOf("About", "HealthGuard"), texts().take(2))
        main.onBackPressed()
        idle()
        assertEquals("https://www.provider.example/en/help-and-support", page(R.id.navigation_help_support))

        assertFalse(legalShown())
        drawer(R.id.navigation_legal)
        assertTrue(legalShown())
        assertEquals("https://www.provider.example/en/imprint", page(R.id.navigation_imprint))
        assertEquals("https://www.provider.example/en/terms", page(R.id.navigation_term))
        assertEquals("https://www.provider.example/en/for-your-business/netservice/products/work-safety-health-guard/data-privacy-policy",
            page(R.id.navigation_privacy))
        drawer(R.id.navigation_legal)
        assertFalse(legalShown())
    }
}
