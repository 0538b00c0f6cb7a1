/*
 * Checks how panel JSON is read by XtreamService's Moshi instance and by a Retrofit built on
 * PermissiveGsonConverterFactory. It starts from literal strings, then moves to the PanelStandIn
 * HTTP server started before each test. The literal cases cover required fields, fields that take
 * numbers or strings, defaults and nulls. The server cases log in with both converters and call
 * each panel action once, asserting on the ids and counts PanelStandIn returns.
 */
package com.example.data

import com.example.stubs.PanelStandIn
import com.example.ui.PermissiveGsonConverterFactory
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class PanelJsonTest {
    /**
     * The shared Moshi from XtreamService, so these decoding rules are the ones the service itself
     * applies.
     */
    private val moshi = XtreamService.moshi

    @Before
    fun startPanel() = PanelStandIn.start()

    @Test
    fun missingRequiredFieldFails() {
        val adapter = moshi.adapter(XtreamLiveStream::class.java)
        // When required fields are missing, decoding throws JsonDataException instead of returning
        // a partial object.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"name":"Canal","category_id":"1"}""") }
        assertThrows(JsonDataException::class.java) { moshi.adapter(XtreamCategory::class.java).fromJson("""{"category_id":"1"}""") }
    }

    @Test
    fun anyFieldsTakeNumbersAndStrings() {
        val adapter = moshi.adapter(XtreamVodInfo::class.java)
        // The same fields arrive as numbers in one payload and as strings in the other, and the
        // safe accessors reduce both to one type: 5400 and "6420" become Ints, 8.1 and "7.4"
        // become Strings, and year 2019 stands in for a missing releasedate.
        val numbers = adapter.fromJson("""{"year":2019,"duration_secs":5400,"rating":8.1}""")!!
        val strings = adapter.fromJson("""{"releasedate":"2021-05-14","duration_secs":"6420","rating":"7.4"}""")!!
        assertEquals("2019", numbers.safeReleaseDate)
        assertEquals(5400, numbers.safeDurationSecs)
        assertEquals("8.1", numbers.safeRating)
        assertEquals("2021-05-14", strings.safeReleaseDate)
        assertEquals(6420, strings.safeDurationSecs)
        assertEquals("7.4", strings.safeRating)
        val series = moshi.adapter(XtreamSeriesInfo::class.java).fromJson("""{"name":1917,"description":"d"}""")!!
        // A number given for the name is read as a double, so 1917 comes back as "1917.0", and
        // description fills safePlot.
        assertEquals("1917.0", series.safeName)
        assertEquals("d", series.safePlot)
    }

    @Test
    fun categoryDefaultsAndEpgEndAndSeasonNumber() {
        val category = moshi.adapter(XtreamCategory::class.java)
        // An absent parent_id decodes to 0, but an explicit null stays null.
        assertEquals(0, category.fromJson("""{"category_id":"1","category_name":"N"}""")!!.parentId)
        assertNull(category.fromJson("""{"category_id":"1","category_name":"N","parent_id":null}""")!!.parentId)
        val listing = moshi.adapter(XtreamEpgListing::class.java).fromJson("""{"end_timestamp":"1700003600"}""")!!
        assertEquals("1700003600", listing.endTimestamp)
        // A season with no fields gets safeSeasonNumber 1.
        assertEquals(1, moshi.adapter(XtreamSeason::class.java).fromJson("{}")!!.safeSeasonNumber)
    }

    @Test
    fun userInfoReadsAuthAsNumberOrString() {
        val adapter = moshi.adapter(XtreamLoginResponse::class.java)
        val number = adapter.fromJson("""{"user_info":{"auth":1,"status":"Active","exp_date":1700000000}}""")!!
        val text = adapter.fromJson("""{"user_info":{"auth":"1","exp_date":null,"allowed_output_formats":["ts"]}}""")!!
        // auth and exp_date come back as strings whether they were sent as numbers or as text, and
        // a null exp_date stays null.
        assertEquals("1", number.userInfo?.auth)
        assertEquals("1700000000", number.userInfo?.expDate)
        assertEquals("1", text.userInfo?.auth)
        assertNull(text.userInfo?.expDate)
    }

    @Test
    fun bothConvertersDecodeTheLogin() = runBlocking {
        val gson = Retrofit.Builder().baseUrl(PanelStandIn.BASE_URL)
            .addConverterFactory(PermissiveGsonConverterFactory.create()).build().create(XtreamService::class.java)
        // The same assertions run for the Gson-based service and for the Moshi one from
        // XtreamService.create.
        for (service in listOf(gson, XtreamService.create(PanelStandIn.BASE_URL))) {
            val info = service.login("teste", "1234").userInfo!!
            assertEquals("1", info.auth)
            assertEquals("Active", info.status)
            // The expiry must lie in the future, compared in epoch seconds.
            assertTrue(info.expDate!!.toLong() > System.currentTimeMillis() / 1000)
            // A wrong password still gets a normal response, with auth "0", rather than an HTTP
            // error.
            assertEquals("0", service.login("teste", "errada").userInfo?.auth)
        }
        assertEquals("Sport TV", gson.getLiveStreams("teste", "1234").single { it.streamId == 103 }.name)
        // A Moshi @Json name that is not the field's snake_case form is read by Gson too.
        assertEquals("2022-03-01", gson.getSeriesInfo("teste", "1234", seriesId = 301).info?.safeReleaseDate)
    }

    @Test
    fun serviceReachesEveryPanelAction() = runBlocking {
        // The base address is given without a scheme, and the calls below still have to reach the
        // panel.
        val service = XtreamService.create("127.0.0.1:8089")
        val (u, p) = "teste" to "1234"
        assertEquals(listOf("1", "2", "3"), service.getLiveCategories(u, p).map { it.categoryId })
        assertEquals(4, service.getLiveStreams(u, p).size)
        assertEquals("Ação", service.getVodCategories(u, p).first().categoryName)
        assertEquals(4, service.getVodStreams(u, p).size)
        assertEquals(listOf("20", "21"), service.getSeriesCategories(u, p).map { it.categoryId })
        assertEquals(listOf(301, 302), service.getSeries(u, p).map { it.seriesId })
        assertEquals("Filme de Ação", service.getVodInfo(username = u, password = p, vodId = 201).info?.safeName)
        val series = service.getSeriesInfo(u, p, seriesId = 301)
        assertEquals(listOf(1, 2), series.seasons?.map { it.safeSeasonNumber })
        // Episodes are grouped under their season number as a string key.
        assertEquals(listOf("3011", "3012"), series.episodes?.get("1")?.map { it.id })
        val epg = service.getShortEpg(u, p, 101)["epg_listings"]!!
        // Every EPG entry must end after it starts, with the timestamps compared as numbers.
        assertTrue(epg.isNotEmpty() && epg.all { it.endTimestamp!!.toLong() > it.startTimestamp!!.toLong() })
        // The panel has no info for film 203: the call throws HttpException with code 404, wrapped
        // in its own runBlocking because assertThrows takes a plain lambda.
        assertEquals(404, assertThrows(HttpException::class.java) { runBlocking { service.getVodInfo(u, p, 203) } }.code())
    }
}
