package com.liulishuo.vira.web.ui

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.liulishuo.vira.web.R
import com.liulishuo.vira.web.WebPlugin
import com.liulishuo.vira.web.WebTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun aLinkOpensThePageWhichSetsTheScreensTitleAndShareButton() {
        val server = WebTestEnv.setUp()
        val screen = WebTestEnv.open(mapOf("url" to server.baseUrl() + "h5/notes", "title" to "Notes"))
        val title = screen.findViewById<TextView>(R.id.tv_toolbar_title)
        // Before the page configures anything, the toolbar shows the title extra with its letters
        // separated by spaces.
        assertEquals("N o t e s", title.text.toString())

        // The page comes through LingoWeb's entrance loader, with the app's common params.
        val page = WebTestEnv.pageOf(screen.findViewById(R.id.web_view_container))
        assertEquals("text/html", shadowOf(page.webView).lastLoadData.mimeType)

        // The page's configNavbar call replaces the title from the extras and turns on the share
        // button.
        page.call("configNavbar", """{"title": "My notes", "hasShareBtn": true}""")
        assertEquals("My notes", title.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_share).visibility)

        // lls://back, the page's own link back, closes the screen.
        assertFalse(shadowOf(page.webView).webViewClient.shouldOverrideUrlLoading(page.webView, "lls://back"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPageThatFailsToLoadShowsTheRetryPanel() {
        val server = WebTestEnv.setUp()
        val screen = WebTestEnv.open(mapOf("url" to server.baseUrl() + "h5/offline"))
        val page = WebTestEnv.pageOf(screen.findViewById(R.id.web_view_container))

        @Suppress("DEPRECATION")
        shadowOf(page.webView).webViewClient.onReceivedError(page.webView, -2, "offline", server.baseUrl() + "h5/offline")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.load_failed_view).visibility)
    }

    @Test
    fun grantingStorageInTheSystemDialogShowsThePageOnce() {
        val server = WebTestEnv.setUp()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Storage is denied before the screen opens, so the fragment waits for a permission result
        // before showing the page.
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = WebTestEnv.open(mapOf("url" to server.baseUrl() + "h5/notes"))
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.web_view_container) as WebViewFragment

        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The result is delivered by hand with request code 1, since Robolectric shows no system
        // dialog.
        fragment.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        WebTestEnv.idle()
        // Exactly one child is expected, so a granted result adds the page once and not a second
        // time.
        assertEquals(1, screen.findViewById<FrameLayout>(R.id.fl_container).childCount)
    }

    @Test
    fun pagesTheServerKeepsOffX5AreLeftToTheSystemWebView() {
        val server = WebTestEnv.setUp()
        // The server is told to list blocked.example as a host and /h5/old as a path, with false
        // as the first argument.
        server.disableX5Pages(false, listOf("blocked.example"), listOf("/h5/old"))
        val plugin = WebPlugin()

        plugin.initX5()
        // initX5 loads that list in the background, so the test waits until the blocked host is
        // refused before checking paths.
        WebTestEnv.waitUntil { !plugin.canHandle(Uri.parse("https://blocked.example/any")) }
        // A listed path on the test server's own host is refused as well.
        assertFalse(plugin.canHandle(Uri.parse(server.baseUrl() + "h5/old")))
        // Paths that are not listed on the same host are still handled by the plugin.
        assertTrue(plugin.canHandle(Uri.parse(server.baseUrl() + "h5/new")))
    }

    @Test
    fun theFavouritesVariantTracksTouchesOnItsScreen() {
        val server = WebTestEnv.setUp()
        // key_type 1 picks the favourites fragment in place of the plain web view fragment.
        val screen = WebTestEnv.open(mapOf("url" to server.baseUrl() + "h5/favorites", "key_type" to 1))

        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.web_view_container) is FavoritesWebViewFragment)
        // The favourites screen sets up the subject that its touches are dispatched to.
        assertNotNull(screen.mDispatchTouchSubject)
    }

    @Test
    fun aLinkWithABarInItsQueryOpensThatPage() {
        val server = WebTestEnv.setUp()
        // The bar in the query is left unencoded, and the assertion below expects this exact
        // string as the loaded URL.
        val url = server.baseUrl() + "h5/notes?tags=news|books"
        val screen = WebTestEnv.open(mapOf("url" to url))

        val page = WebTestEnv.pageOf(screen.findViewById(R.id.web_view_container))
        assertEquals(url, shadowOf(page.webView).lastLoadedUrl)
    }
}
