/*
 * Every request goes through handle, which logs it, routes it by path to the config, panel, stream
 * or image answers, and sends back the resulting Reply; any exception becomes a 500 carrying the
 * exception text. start creates the record lists, binds the port and stores the lists under a
 * system-property key. A second start in the same JVM therefore returns at once, and every
 * Robolectric copy of the object writes to the same lists. The data file is parsed once on first
 * use, with whole numbers turned back into Long. The WAV clip and each generated image are built
 * once and then reused.
 */
package com.example.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.GradientPaint
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

/**
 * Stand-in for the two servers the app talks to and that can't be had here:
 * - the Xtream-style IPTV panel: /player_api.php (login and catalogue actions) and the stream
 *   paths /live/USER/PASS/ID.ts, /movie/USER/PASS/ID.mp4, /series/USER/PASS/ID.mkv;
 * - the branding config endpoint /api.php (the JSON BrandingConfig parses, and action=ping).
 * Plus /img/NAME.png placeholder images for the logo, background, posters and channel icons.
 *
 * It answers from stubs/panel-data.json (accounts, categories, streams, film and series info,
 * EPG titles), checks credentials, filters by category_id, and records every request, every ping
 * and every stream request. A stream it accepts answers a generated WAV clip of stream_seconds
 * (video isn't decoded under Robolectric, PCM audio is played); refused_stream_ids answer 404.
 *
 * One server per JVM on 127.0.0.1:8089. Robolectric loads this class once per sandbox, so the
 * records live in a JVM-wide map (in the system properties) that every copy of this object reads.
 */
object PanelStandIn {
    const val BASE_URL = "http://127.0.0.1:8089"
    private const val PORT = 8089
    private const val GLOBAL_KEY = "com.example.stubs.PanelStandIn"
    private const val WAV_RATE = 8_000

    private val adapter = Moshi.Builder().build().adapter(Any::class.java)

    @Suppress("UNCHECKED_CAST")
    private val data: Map<String, Any?> by lazy {
        val text = PanelStandIn::class.java.getResourceAsStream("/panel-data.json")!!
            .bufferedReader().use { it.readText() }
        wholeNumbersAsLong(adapter.fromJson(text)) as Map<String, Any?>
    }

    private val images = ConcurrentHashMap<String, ByteArray>()

    val requests: List<String> get() = record("requests")
    val pings: List<Map<String, String>> get() = record("pings")
    val streamRequests: List<String> get() = record("streams")

    fun clearRecords() {
        shared()?.values?.forEach { it.clear() }
    }

    /** Starts the server unless one is already running in this JVM. */
    fun start() {
        val props = System.getProperties()
        synchronized(props) {
            if (props[GLOBAL_KEY] != null) return
            data // fail here, not in a request, if the data file is broken
            System.setProperty("java.awt.headless", "true")
            val records = ConcurrentHashMap<String, MutableList<Any>>()
            listOf("requests", "pings", "streams").forEach { records[it] = CopyOnWriteArrayList() }
            val server = bind()
            server.createContext("/") { exchange -> handle(exchange, records) }
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "panel-stand-in").apply { isDaemon = true } }
            server.start()
            props[GLOBAL_KEY] = records
        }
    }

    // Another test JVM on this machine may hold the port for a while: wait for it.
    private fun bind(): HttpServer {
        val deadline = System.currentTimeMillis() + 300_000
        while (true) {
            try {
                return HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                System.err.println("PanelStandIn: port $PORT busy, waiting")
                Thread.sleep(1000)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun shared() = System.getProperties()[GLOBAL_KEY] as Map<String, MutableList<Any>>?

    @Suppress("UNCHECKED_CAST")
    private fun <T> record(name: String): List<T> = shared()?.get(name)?.toList() as List<T>? ?: emptyList()

    private class Reply(val code: Int, val type: String, val body: ByteArray, val range: String? = null, val paced: Boolean = false)

    private fun handle(exchange: HttpExchange, records: Map<String, MutableList<Any>>) {
        val reply = try {
            val uri = exchange.requestURI
            records["requests"]!!.add("${exchange.requestMethod} $uri")
            val query = parseQuery(uri.rawQuery)
            val path = uri.path
            val stream = Regex("/(live|movie|series)/([^/]+)/([^/]+)/(\\d+)\\.(\\w+)").matchEntire(path)
            when {
                path == "/api.php" -> config(query, records)
                path == "/player_api.php" -> panel(query)
                stream != null -> {
                    records["streams"]!!.add(path)
                    val (kind, user, pass, id, ext) = stream.destructured
                    val from = exchange.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-").find(it) }
                    stream(kind, user, pass, id, ext, from?.groupValues?.get(1)?.toInt())
                }
                path.startsWith("/img/") && path.endsWith(".png") ->
                    Reply(200, "image/png", images.getOrPut(path) { png(path.removePrefix("/img/").removeSuffix(".png")) })
                else -> text(404, "not found")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            text(500, e.toString())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        reply.range?.let { exchange.responseHeaders.add("Content-Range", it) }
        exchange.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (!reply.paced) {
            exchange.responseBody.use { it.write(reply.body) }
            return
        }
        // A stream goes out at its play rate, a tenth of a second at a time, as a streaming server
        // sends it: Robolectric's audio output takes samples as fast as they come.
        val chunk = WAV_RATE / 10
        try {
            exchange.responseBody.use { out ->
                for (at in reply.body.indices step chunk) {
                    out.write(reply.body, at, minOf(chunk, reply.body.size - at))
                    out.flush()
                    Thread.sleep(100)
                }
            }
        } catch (e: IOException) {
            // The player closed the stream.
        }
    }

    private fun config(query: Map<String, String>, records: Map<String, MutableList<Any>>): Reply =
        when (query["action"]) {
            null -> json(200, data["config"])
            "ping" -> {
                records["pings"]!!.add(query)
                json(200, mapOf("ok" to true))
            }
            else -> json(400, mapOf("ok" to false, "error" to "unknown action"))
        }

    private fun panel(query: Map<String, String>): Reply {
        val account = account(query["username"], query["password"])
        val action = query["action"]
        if (account == null) return json(if (action == null) 200 else 401, mapOf("user_info" to mapOf("auth" to 0)))
        val category = query["category_id"]?.takeIf { it.isNotBlank() }
        return when (action) {
            null -> json(200, login(account))
            "get_live_categories" -> json(200, list("live_categories"))
            "get_vod_categories" -> json(200, list("vod_categories"))
            "get_series_categories" -> json(200, list("series_categories"))
            "get_live_streams" -> json(200, list("live_streams").filter { category == null || it["category_id"] == category })
            "get_vod_streams" -> json(200, list("vod_streams").filter { category == null || it["category_id"] == category })
            "get_series" -> json(200, list("series").filter { category == null || it["category_id"] == category })
            "get_vod_info" -> vodInfo(query["vod_id"])
            "get_series_info" -> seriesInfo(query["series_id"])
            "get_short_epg" -> json(200, mapOf("epg_listings" to shortEpg(query["stream_id"], query["limit"]?.toIntOrNull() ?: 4)))
            else -> json(400, mapOf("error" to "unknown action $action"))
        }
    }

    private fun account(user: String?, pass: String?): Map<String, Any?>? =
        list("accounts").firstOrNull { it["username"] == user && it["password"] == pass }

    private fun login(account: Map<String, Any?>): Map<String, Any?> {
        val now = System.currentTimeMillis() / 1000
        val expDays = (account["exp_days"] as Number).toLong()
        val userInfo = mapOf(
            "username" to account["username"],
            "password" to account["password"],
            "message" to "",
            "auth" to 1,
            "status" to account["status"],
            "exp_date" to (now + expDays * 86_400).toString(),
            "is_trial" to "0",
            "active_cons" to "0",
            "created_at" to (now - 365L * 86_400).toString(),
            "max_connections" to account["max_connections"],
            "allowed_output_formats" to listOf("m3u8", "ts")
        )
        @Suppress("UNCHECKED_CAST")
        val serverInfo = (data["server_info"] as Map<String, Any?>) + mapOf(
            "timestamp_now" to now,
            "time_now" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(now * 1000))
        )
        return mapOf("user_info" to userInfo, "server_info" to serverInfo)
    }

    @Suppress("UNCHECKED_CAST")
    private fun vodInfo(vodId: String?): Reply {
        val film = list("vod_streams").firstOrNull { it["stream_id"].toString() == vodId }
        val info = (data["vod_info"] as Map<String, Any?>)[vodId]
        if (film == null || info == null) return json(404, mapOf("error" to "no info for vod_id $vodId"))
        val movieData = mapOf(
            "stream_id" to film["stream_id"],
            "name" to film["name"],
            "container_extension" to film["container_extension"]
        )
        return json(200, mapOf("info" to info, "movie_data" to movieData))
    }

    @Suppress("UNCHECKED_CAST")
    private fun seriesInfo(seriesId: String?): Reply {
        val entry = (data["series_info"] as Map<String, Any?>)[seriesId] as Map<String, Any?>?
            ?: return json(404, mapOf("error" to "no series $seriesId"))
        val episodes = (entry["episodes"] as List<Map<String, Any?>>).groupBy { it["season"].toString() }
        val seasons = (entry["seasons"] as List<Map<String, Any?>>).map {
            it + ("episode_count" to (episodes[it["season_number"].toString()]?.size ?: 0))
        }
        return json(200, mapOf("seasons" to seasons, "info" to entry["info"], "episodes" to episodes))
    }

    // Programmes follow each other in fixed slots from the one running now, titles taken in turn
    // from the channel's list, so a given hour always shows the same programme.
    @Suppress("UNCHECKED_CAST")
    private fun shortEpg(streamId: String?, limit: Int): List<Map<String, Any?>> {
        val channel = list("live_streams").firstOrNull { it["stream_id"].toString() == streamId } ?: return emptyList()
        val titles = (data["epg"] as Map<String, Any?>)[streamId] as List<Map<String, Any?>>? ?: return emptyList()
        val slot = (data["epg_slot_minutes"] as Number).toLong() * 60
        val first = System.currentTimeMillis() / 1000 / slot
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return (first until first + limit).map { n ->
            val programme = titles[(n % titles.size).toInt()]
            val start = n * slot
            mapOf(
                "id" to "${streamId}_$start",
                "epg_id" to channel["epg_channel_id"],
                "title" to programme["title"],
                "description" to programme["description"],
                "lang" to "pt",
                "start" to format.format(Date(start * 1000)),
                "end" to format.format(Date((start + slot) * 1000)),
                "channel_id" to channel["epg_channel_id"],
                "start_timestamp" to start.toString(),
                "end_timestamp" to (start + slot).toString()
            )
        }
    }

    private fun stream(kind: String, user: String, pass: String, id: String, ext: String, from: Int?): Reply {
        val account = account(user, pass) ?: return text(401, "bad credentials")
        if (account["status"] != "Active") return text(403, "account ${account["status"]}")
        val found = when (kind) {
            "live" -> ext in listOf("ts", "m3u8") && list("live_streams").any { it["stream_id"].toString() == id }
            "movie" -> list("vod_streams").any { it["stream_id"].toString() == id && it["container_extension"] == ext }
            else -> seriesEpisodes().any { it["id"] == id && it["container_extension"] == ext }
        }
        @Suppress("UNCHECKED_CAST")
        val refused = (data["refused_stream_ids"] as List<Any?>).map { it.toString() }
        if (!found || id in refused) return text(404, "no $kind stream $id.$ext")
        // A seek asks for the rest of the clip from a byte offset.
        return when {
            from == null -> Reply(200, "audio/wav", clip, paced = true)
            from < clip.size -> Reply(206, "audio/wav", clip.copyOfRange(from, clip.size), "bytes $from-${clip.lastIndex}/${clip.size}", true)
            else -> Reply(416, "audio/wav", ByteArray(0), "bytes */${clip.size}")
        }
    }

    // Every accepted stream is the same clip, built once.
    private val clip: ByteArray by lazy { wav((data["stream_seconds"] as Number).toInt()) }

    // 8 kHz, 8-bit mono PCM with a quiet 440 Hz tone: PCM audio is played under Robolectric, video isn't.
    private fun wav(seconds: Int): ByteArray {
        val size = WAV_RATE * seconds
        fun le(v: Int, n: Int) = ByteArray(n) { (v shr (8 * it)).toByte() }
        val header = "RIFF".toByteArray() + le(36 + size, 4) + "WAVEfmt ".toByteArray() + le(16, 4) + le(1, 2) +
            le(1, 2) + le(WAV_RATE, 4) + le(WAV_RATE, 4) + le(1, 2) + le(8, 2) + "data".toByteArray() + le(size, 4)
        return header + ByteArray(size) { (128 + 16 * sin(2 * PI * 440 * it / WAV_RATE)).toInt().toByte() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun seriesEpisodes(): List<Map<String, Any?>> =
        (data["series_info"] as Map<String, Any?>).values.flatMap { (it as Map<String, Any?>)["episodes"] as List<Map<String, Any?>> }

    // A gradient in a colour taken from the name; "logo" gets a play sign on it.
    private fun png(name: String): ByteArray {
        val size = if (name.startsWith("fundo")) 320 else 128
        val img = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        val hue = Color.getHSBColor((name.hashCode() and 0xffff) / 65535f, 0.7f, 0.8f)
        g.paint = GradientPaint(0f, 0f, hue, size.toFloat(), size.toFloat(), hue.darker().darker())
        g.fillRect(0, 0, size, size)
        if (name.startsWith("logo")) {
            g.color = Color.WHITE
            g.fillPolygon(intArrayOf(44, 44, 92), intArrayOf(32, 96, 64), 3)
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    @Suppress("UNCHECKED_CAST")
    private fun list(key: String): List<Map<String, Any?>> = data[key] as List<Map<String, Any?>>

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    // Moshi reads every JSON number as a Double; ids and counts go back out as whole numbers.
    private fun wholeNumbersAsLong(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        is Map<*, *> -> value.mapValues { wholeNumbersAsLong(it.value) }
        is List<*> -> value.map { wholeNumbersAsLong(it) }
        else -> value
    }

    private fun json(code: Int, body: Any?) = Reply(code, "application/json; charset=utf-8", adapter.toJson(body).toByteArray())

    private fun text(code: Int, body: String) = Reply(code, "text/plain; charset=utf-8", body.toByteArray())
}
