/*
 * Exercises Cmsv6Plugin end to end by invoking its methods on the "ralvizo_sdk" MethodChannel over
 * the binding's messenger, as Dart would, and asserting on each answer. Before each test the
 * plugin attaches to that binding, and after each test it is asked to uninitialize. That reset
 * matters because the SDK keeps its log path, server and open handles in shared state that would
 * otherwise carry into the next test. Most tests set up the SDK through setUpSdk, then follow one
 * handle through open, start, reads, stop and close. They check codes of 0 for success and -1 for
 * an unknown or closed handle.
 */
package ralvizo.plugin

import engine.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

/** Drives the plug-in as Dart does: calls on the "ralvizo_sdk" channel of the engine's messenger. */
class Cmsv6PluginTest {
    /**
     * Gives each test a fresh root folder for log, BMP and download files.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The channel below uses this same messenger, so the handler that attach registers receives
     * its calls.
     */
    private val binding = FlutterPlugin.FlutterPluginBinding(DartMessenger())
    private val plugin = Cmsv6Plugin()
    private val channel = MethodChannel(binding.binaryMessenger, "ralvizo_sdk")

    /**
     * Collapses the three Result callbacks into one comparable value, so tests can compare answers
     * with plain values or strings.
     */
    private fun call(method: String, vararg args: Pair<String, Any?>): Any? {
        // This value stays only if no callback runs before invokeMethod returns, so call relies on
        // the messenger answering synchronously.
        var answer: Any? = "no answer"
        // Arguments travel as a map, so a key left out is absent and the plugin's own default
        // applies, as with openLive without a channel.
        channel.invokeMethod(method, mapOf(*args), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            // Errors become "error CODE", so tests compare them with strings such as "error
            // NO_FRAME".
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
            override fun notImplemented() { answer = "not implemented" }
        })
        return answer
    }

    private fun setUpSdk() {
        call("initialize", "logPath" to File(tmp.root, "logs/sdk").path)
        call("setDirServer", "host" to "127.0.0.1")
    }

    @Before
    fun attach() = plugin.onAttachedToEngine(binding)

    @After
    fun release() { call("uninitialize") }

    @Test
    fun setUpCreatesLogFolderAndOpensOnlyAfterServerIsSet() {
        assertEquals(true, call("initialize", "logPath" to File(tmp.root, "logs/sdk").path))
        assertTrue(File(tmp.root, "logs/sdk").isDirectory)
        // Opening live video gives handle 0 until a directory server is set.
        assertEquals(0L, call("openLive", "devIdno" to "10001"))
        assertEquals(true, call("setDirServer", "host" to "127.0.0.1", "port" to 6605))
        assertTrue(call("openLive", "devIdno" to "10001") as Long != 0L)
        assertEquals(true, call("uninitialize"))
    }

    @Test
    fun liveVideoGivesFramesOnlyWhileStarted() {
        setUpSdk()
        val h = call("openLive", "devIdno" to "10001", "channel" to 1) as Long
        // No frame exists before startLive, so the plugin answers with the NO_FRAME error.
        assertEquals("error NO_FRAME", call("getFrame", "handle" to h))
        assertEquals(0, call("startLive", "handle" to h))
        assertEquals(0, call("setStreamMode", "handle" to h, "mode" to 1))
        assertEquals(0, call("setVideoProtocol", "handle" to h, "protocol" to 1))
        // A status of 1 means the live handle is started.
        assertEquals(1, call("getLiveStatus", "handle" to h))
        val frame = call("getFrame", "handle" to h) as Map<*, *>
        val w = frame["width"] as Int
        val h2 = frame["height"] as Int
        // Checks the first colour byte of the last pixel, at index (w*h-1)*4; with channel 1 the
        // shade is 64 + 1*32 = 96.
        assertEquals(96.toByte(), (frame["rgb"] as ByteArray)[(w * h2 - 1) * 4])
        // A 16-byte buffer is too small for a frame, yet the expected answer still carries the
        // frame's width and height.
        assertEquals(mapOf("width" to w, "height" to h2), call("getLiveFrame", "handle" to h, "rgbLength" to 16))
        val bmp = File(tmp.root, "shot.bmp")
        assertEquals(0, call("captureLiveBMP", "handle" to h, "fileName" to bmp.path))
        // Expects a 54-byte header plus 3 bytes per pixel with no row padding, so a 64x48 frame
        // gives 54 + 192*48 = 9270 bytes.
        assertEquals(54 + w * 3 * h2, bmp.length().toInt())
        assertEquals(0, call("stopLive", "handle" to h))
        assertEquals("error NO_FRAME", call("getLiveFrame", "handle" to h, "rgbLength" to 16))
        assertEquals(0, call("closeLive", "handle" to h))
        assertEquals(-1, call("getLiveStatus", "handle" to h))
    }

    @Test
    fun liveAudioFlowsOnceSoundIsOn() {
        setUpSdk()
        val h = call("openLive", "devIdno" to "10001") as Long
        call("startLive", "handle" to h)
        assertEquals(mapOf("res" to 0, "sampleRate" to 8000, "channels" to 1, "bitsPerSample" to 16, "bufLen" to 320),
            call("getLiveWavFormat", "handle" to h))
        // No audio is read until playLiveSound turns sound on.
        assertEquals(0, (call("getLiveWavData", "handle" to h) as Map<*, *>)["read"])
        assertEquals(0, call("playLiveSound", "handle" to h))
        // Asking for 1000 bytes reads one 320-byte chunk, while the returned array keeps the
        // requested size.
        val data = call("getLiveWavData", "handle" to h, "bufLen" to 1000) as Map<*, *>
        assertEquals(320, data["read"])
        assertEquals(1000, (data["data"] as ByteArray).size)
    }

    @Test
    fun talkbackSendsAudioAndReadsItBack() {
        setUpSdk()
        val h = call("openTalkback", "devIdno" to "10001", "channel" to 0) as Long
        // Sending before startTalkback is refused with -1.
        assertEquals(-1, call("sendTalkbackWavData", "handle" to h, "wavData" to byteArrayOf(1, 2, 3)))
        assertEquals(0, call("startTalkback", "handle" to h, "is1078Dev" to true))
        assertEquals(3, call("sendTalkbackWavData", "handle" to h, "wavData" to byteArrayOf(1, 2, 3)))
        val format = call("getTalkbackWavFormat", "handle" to h) as Map<*, *>
        assertEquals(8000, format["sampleRate"])
        assertEquals(1, format["channels"])
        // Reads back the first two bytes in the order they were sent; the third stays queued.
        val read = call("getTalkbackWavData", "handle" to h, "bufLen" to 2) as Map<*, *>
        assertEquals(2, read["read"])
        assertArrayEquals(byteArrayOf(1, 2), read["data"] as ByteArray)
        assertEquals(0, call("stopTalkback", "handle" to h))
        assertEquals(0, call("closeTalkback", "handle" to h))
        // A handle that is already closed gives -1.
        assertEquals(-1, call("closeTalkback", "handle" to h))
    }

    @Test
    fun playbackNeedsItsServerAndKeepsItsState() {
        setUpSdk()
        val h = call("openPlayback", "tmpPath" to tmp.root.path) as Long
        // Without setRealServer the SDK throws, and the plugin reports that as the
        // NATIVE_EXCEPTION error.
        assertEquals("error NATIVE_EXCEPTION", call("startPlayback", "handle" to h))
        assertEquals(0, call("setRealServer", "handle" to h, "host" to "127.0.0.1", "session" to "s1"))
        assertEquals(0, call("startPlayback", "handle" to h, "playFileBytes" to byteArrayOf(7), "begMinSecond" to 10, "endMinSecond" to 70))
        // Play time starts at begMinSecond.
        assertEquals(10, call("getPlayTime", "handle" to h))
        assertEquals(0, call("pause", "handle" to h))
        // Status 2 means paused; flow rate and audio are then 0.
        assertEquals(2, call("getPlayStatus", "handle" to h))
        assertEquals(0, call("getFlowRate", "handle" to h))
        assertEquals(0, (call("getPlaybackWavData", "handle" to h) as Map<*, *>)["read"])
        assertEquals(0, call("resume", "handle" to h))
        assertEquals(0, call("setPlayRate", "handle" to h, "playRate" to 2))
        // Flow rate is 64 per unit of play rate, so rate 2 gives 128.
        assertEquals(128, call("getFlowRate", "handle" to h))
        assertEquals(1, (call("getPlaybackWavFormat", "handle" to h) as Map<*, *>)["channels"])
        assertEquals(320, (call("getPlaybackWavData", "handle" to h) as Map<*, *>)["read"])
        assertEquals(0, call("isPlayFinished", "handle" to h))
        assertEquals(0, call("setPlayTime", "handle" to h, "seconds" to 70))
        // Playback counts as finished once play time reaches endMinSecond, here 70.
        assertEquals(1, call("isPlayFinished", "handle" to h))
        assertEquals(0, call("stop", "handle" to h))
        assertEquals(0, call("getPlayStatus", "handle" to h))
        assertEquals(0, call("closePlayback", "handle" to h))
        assertEquals(-1, call("getPlayStatus", "handle" to h))
    }

    @Test
    fun downloadWritesFileAndHandsBackItsCutPath() {
        setUpSdk()
        // Playback opens without a tmpPath.
        val h = call("openPlayback") as Long
        call("setRealServer", "handle" to h, "host" to "127.0.0.1")
        assertEquals(0, call("startPlaybackForDownload", "handle" to h, "playFileBytes" to byteArrayOf(5, 6), "endMinSecond" to 30))
        assertEquals(0, call("isDownFinished", "handle" to h))
        val dir = File(tmp.root, "rec")
        // Writes the playback bytes to a file under recPath, named from devName, chn and the
        // digits of time.
        assertEquals(0, call("startDownload", "handle" to h, "recPath" to dir.path, "devName" to "bus7", "time" to "2026-12-15", "chn" to 2))
        assertEquals(1, call("isDownFinished", "handle" to h))
        // endMinSecond 30 less a start of 0, since begMinSecond was left out.
        assertEquals(30, call("getDownTime", "handle" to h))
        val path = call("endDownloadWithFilePath", "handle" to h) as String
        assertArrayEquals(byteArrayOf(5, 6), File(path).readBytes())
        call("startDownload", "handle" to h, "recPath" to dir.path, "devName" to "bus 7")
        // With a space in the device name, the returned path is expected to stop before the space.
        assertEquals(File(dir, "bus").path, call("endDownloadWithFilePath", "handle" to h))
    }

    @Test
    fun unknownMethodIsNotImplementedAndDetachStopsCalls() {
        assertEquals("not implemented", call("reboot"))
        plugin.onDetachedFromEngine(binding)
        // After detach the channel has no handler, so every call answers not implemented.
        assertEquals("not implemented", call("initialize"))
    }
}
