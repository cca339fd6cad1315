package com.app.wifi.ui.speed.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.remote.api.HostUrls
import com.app.wifi.ui.speed.data.model.SpeedResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Measures the network against the speed-test server (system property backend.url, else the app's
 * own host): the delay from timed requests (code 3), then the download speed while the test file is
 * read (code 5 samples) and the average over the whole download (code 6, the end).
 * Each load() gives a fresh LiveData, so an observer of an earlier run gets nothing of this one.
 */
class SpeedTestViewModel : ViewModel() {
    private var results = MutableLiveData<SpeedResult?>()
    private var job: Job? = null
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    fun resultLiveData(): LiveData<SpeedResult?> = results

    fun load() {
        job?.cancel()
        val data = MutableLiveData<SpeedResult?>()
        results = data
        val base = baseUrl()
        job = viewModelScope.launch {
            val delay = withContext(Dispatchers.IO) { measureDelay(base + PING_PATH) }
            data.value = SpeedResult(CODE_DELAY, delay)
            val average = withContext(Dispatchers.IO) {
                measureDownload(base + DOWNLOAD_PATH) { sample ->
                    withContext(Dispatchers.Main) { data.value = SpeedResult(CODE_SPEED, sample) }
                }
            }
            data.value = SpeedResult(CODE_AVERAGE, average)
        }
    }

    /** Mean time of PINGS requests in ms (at least 1), or -1 when the server cannot be reached. */
    private fun measureDelay(url: String): Long {
        var total = 0L
        try {
            repeat(PINGS) {
                val start = System.nanoTime()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) return -1
                    response.body?.bytes()
                }
                total += System.nanoTime() - start
            }
        } catch (e: IOException) {
            return -1
        }
        return maxOf(1L, TimeUnit.NANOSECONDS.toMillis(total / PINGS))
    }

    /** Reads the test file, reporting bytes/s every SAMPLE_MS; returns the average bytes/s (0 on failure). */
    private suspend fun measureDownload(url: String, onSample: suspend (Long) -> Unit): Long {
        var samples = 0
        var totalBytes = 0L
        val start = System.nanoTime()
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val input = response.body?.byteStream() ?: throw IOException("empty body")
                val buffer = ByteArray(32 * 1024)
                var windowStart = start
                var windowBytes = 0L
                while (System.nanoTime() - start < MAX_NANOS) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    totalBytes += n
                    windowBytes += n
                    val now = System.nanoTime()
                    if (now - windowStart >= TimeUnit.MILLISECONDS.toNanos(SAMPLE_MS)) {
                        onSample(perSecond(windowBytes, now - windowStart))
                        samples++
                        windowStart = now
                        windowBytes = 0
                    }
                }
            }
        } catch (e: IOException) {
            if (samples == 0) onSample(0)
            return 0
        }
        val average = perSecond(totalBytes, System.nanoTime() - start)
        if (samples == 0) onSample(average)
        return average
    }

    private fun perSecond(bytes: Long, nanos: Long) = if (nanos <= 0) 0 else bytes * 1_000_000_000L / nanos

    private fun baseUrl(): String {
        val url = System.getProperty("backend.url")?.takeIf { it.isNotEmpty() } ?: HostUrls.hostFor(1)
        return if (url.endsWith("/")) url else "$url/"
    }

    companion object {
        const val CODE_DELAY = 3
        const val CODE_SPEED = 5
        const val CODE_AVERAGE = 6
        const val PING_PATH = "speed/ping"
        const val DOWNLOAD_PATH = "speed/download"
        private const val PINGS = 3
        private const val SAMPLE_MS = 200L
        private val MAX_NANOS = TimeUnit.SECONDS.toNanos(10)
    }
}
