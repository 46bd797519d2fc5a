/*
 * Checks the drawer's info pages: About, help, and the three legal pages. Each is opened from the
 * drawer, checked for its destination and the URL its web view loaded, then left with back. The
 * legal entry toggles whether the three legal items are visible. A second test feeds the web view
 * client failed loads, one for an image and one for the page itself, and checks whether the web
 * view or the connection error is shown.
 */
package com.mitabex.healthguard.views.info

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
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

    /**
     * The three legal items must share one visibility; single throws if they differ, so a
     * half-shown group fails the test.
     */
    private fun legalShown() = view<NavigationView>(R.id.drawer_nav_view).menu.let { menu ->
        listOf(R.id.navigation_imprint, R.id.navigation_term, R.id.navigation_privacy).map { menu.findItem(it).isVisible }.distinct().single()
    }

    /** Picks [item] in the drawer and returns the page its web view loads, then goes back. */
    private fun page(item: Int): String {
        // Picks the item and checks it became the destination, then reads the web view's last
        // loaded URL and goes back, idling before the URL is returned.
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
        // Help and support opens from the drawer without unfolding the legal group.
        assertEquals("https://www.provider.example/en/help-and-support", page(R.id.navigation_help_support))

        assertFalse(legalShown())
        // Picking the legal entry shows the three legal items, and picking it again at the end
        // hides them.
        drawer(R.id.navigation_legal)
        assertTrue(legalShown())
        assertEquals("https://www.provider.example/en/imprint", page(R.id.navigation_imprint))
        assertEquals("https://www.provider.example/en/terms", page(R.id.navigation_term))
        assertEquals("https://www.provider.example/en/for-your-business/netservice/products/work-safety-health-guard/data-privacy-policy",
            page(R.id.navigation_privacy))
        drawer(R.id.navigation_legal)
        assertFalse(legalShown())
    }

    /** The web view's report of a failed load, of the page itself or of one of its images. */
    private fun failedLoad(mainFrame: Boolean) = object : WebResourceRequest {
        // Both cases use the same URL, so only isForMainFrame tells a page from an image.
        override fun getUrl() = Uri.parse("https://www.provider.example/logo.png")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * An error carrying the host lookup code, as a failed name resolution reports it.
     */
    private val hostNotFound = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    @Test
    fun aFailedImageLeavesThePageShownAndAFailedPageShowsTheConnectionError() {
        signIn()
        // The legal items are unfolded first so that all four pages can be picked in the loop.
        drawer(R.id.navigation_legal)
        for (item in listOf(R.id.navigation_help_support, R.id.navigation_imprint, R.id.navigation_term, R.id.navigation_privacy)) {
            drawer(item)
            val web = view<WebView>(R.id.web_view)
            val shown = { web.isShown to view<View>(R.id.text_view_connection_error).isShown }
            // A failed subresource keeps the web view shown and the error hidden.
            shadowOf(web).webViewClient.onReceivedError(web, failedLoad(false), hostNotFound)
            assertEquals(true to false, shown())
            // A failed main frame hides the web view and shows the connection error.
            shadowOf(web).webViewClient.onReceivedError(web, failedLoad(true), hostNotFound)
            assertEquals(false to true, shown())
            // Goes back and idles before the next item is picked.
            main.onBackPressed()
            idle()
        }
    }
}
