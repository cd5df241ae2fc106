/*
 * Robolectric tests that drive AppRepository requests against the stub server. The await helper
 * turns each Rx stream into a plain result by subscribing and waiting on the main looper. The
 * tests check paging, search, detail unwrapping, the offline failure and the error-to-message
 * mapping.
 */
package com.brironia

import android.content.Context
import android.net.ConnectivityManager
import app.net.api.AppRepository
import com.brironia.model.net.bean.ApiException
import com.brironia.utils.rx.RxTransformers
import com.google.gson.JsonParseException
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** The API client (ApiManager, AppRepository, the Rx steps) against the stub API server. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * The Robolectric application serves as the context for requests and string lookups.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = deviceSetup()

    /** Subscribes, runs the main looper until the stream ends, and gives its item or its error. */
    private fun <T : Any> Observable<T>.await(): Pair<T?, ApiException?> {
        var item: T? = null
        var error: ApiException? = null
        var done = false
        // Only onError and onComplete end the wait. onNext just stores the item, so a later item
        // replaces an earlier one, and a non-ApiException error is wrapped the way RxObserver
        // wraps it.
        subscribe({ item = it }, { error = it as? ApiException ?: ApiException(it.message, it); done = true }, { done = true })
        waitUntil { done }
        // Success gives (item, null); a failure with nothing emitted before it gives (null,
        // error).
        return item to error
    }

    @Test
    fun pagedListSaysWhetherMoreFollows() {
        val first = AppRepository.loadTopApps(context, 1).await().first!!
        // Page 1 is full at 20 items and says more follow.
        assertEquals(20, first.data!!.size)
        assertTrue(first.hasMore!!)
        val last = AppRepository.loadTopApps(context, 2).await().first!!
        // Page 2 holds the remaining 8 and ends the list.
        assertEquals(8, last.data!!.size)
        assertFalse(last.hasMore!!)
        val games = AppRepository.loadTopGames(context, 1).await().first!!
        // The games list shares no package with the apps' last page, so the two calls reach
        // different lists.
        assertTrue(games.data!!.none { app -> last.data!!.any { it.packageName == app.packageName } })
    }

    @Test
    fun searchFindsTheKeyword() {
        val result = AppRepository.searchApps(context, "Photo", 1).await().first!!.data!!
        // "Photo" matches 7 apps.
        assertEquals(7, result.size)
        val suggestions = AppRepository.loadSearchSuggestions(context, "ca").await().first!!
        // Suggestions for "ca" keep the server's order.
        assertEquals(listOf("calendar", "camera"), suggestions.map { it.keyword })
    }

    @Test
    fun detailUnwrapsOrFailsWithTheServersMessage() {
        val detail = AppRepository.loadAppDetail(context, "com.example.notes").await().first!!
        assertEquals("google_play", detail.source!!.id)
        // Screenshot URLs point at the stub server's image path.
        assertTrue(detail.screenshots!!.all { it.startsWith("http://127.0.0.1:8090/img/") })

        val (item, error) = AppRepository.loadAppDetail(context, "com.example.nope").await()
        assertEquals(null, item)
        // The server's own message reaches displayMessage unchanged.
        assertEquals("App not found: com.example.nope", error!!.displayMessage)
    }

    @Test
    fun withoutNetworkTheRequestFailsWithItsMessage() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the checkNetwork step fails before any request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val error = AppRepository.loadRecommendedApps(context, 1).await().second!!
        assertEquals(context.getString(R.string.error_no_network), error.displayMessage)
    }

    @Test
    fun failuresMapToMessagesForTheUser() {
        // Runs one error through errorResult alone and returns the message it maps to.
        fun mapped(e: Throwable) = Observable.error<Int>(e).compose(RxTransformers.errorResult(context)).await().second!!.displayMessage
        // A 404 response with an empty body.
        val notFound = HttpException(Response.error<Int>(404, ResponseBody.create(MediaType.get("text/plain"), "")))
        assertEquals(context.getString(R.string.error_server, 404), mapped(notFound))
        assertEquals(context.getString(R.string.error_network), mapped(IOException("reset")))
        assertEquals(context.getString(R.string.error_data), mapped(JsonParseException("bad")))
        // An ApiException keeps its own message.
        assertEquals("kept", mapped(ApiException("kept")))
    }
}
