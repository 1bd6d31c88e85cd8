/*
 * Bridges a Flutter method channel to the static functions of NetClient: each Dart method name
 * maps to one branch of onMethodCall, which reads typed arguments, calls one or two NetClient
 * functions and replies once through the Result. The open calls for live view, talkback and
 * playback return a handle, and later calls pass that handle back in, so the plugin itself keeps
 * no per-session state. The only shared state is the channel field, set on attach and unhooked on
 * detach. Buffers for frames, audio and paths are allocated fresh on every call and sent back to
 * Dart whole.
 */
package ralvizo.plugin

import com.babelstar.gviewer.NetClient
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.io.File

/**
 * Acts both as the plugin registered with the engine and as the handler for its own channel.
 */
class Cmsv6Plugin : FlutterPlugin, MethodCallHandler {
    /**
     * Assigned only in onAttachedToEngine; onDetachedFromEngine reads it, so a detach without a
     * prior attach throws UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Every Dart call on the "ralvizo_sdk" channel arrives here. Each branch reads its arguments
        // with a fallback default, so a missing argument is replaced rather than reported; a
        // handle that was never sent becomes 0L.
        channel = MethodChannel(binding.binaryMessenger, "ralvizo_sdk")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removes this instance as handler so no further calls reach it; the channel field itself
        // is left assigned.
        channel.setMethodCallHandler(null)
    }

    /**
     * Dispatches on the method name, and each branch replies exactly once. Most branches hand
     * NetClient's return value to success unchanged, so a success reply carries the native return
     * code and does not by itself mean the operation worked.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                val logPath = call.argument<String>("logPath") ?: ""
                val logDir = File(logPath)
                // Creates the directory and any missing parents; with the default empty path
                // exists() is false, mkdirs() creates nothing, and the empty string is still
                // passed on to Initialize.
                if (!logDir.exists()) logDir.mkdirs()

                // The static Initialize runs before a NetClient instance is built, and SetJniEnv
                // is called on that instance right after; the instance is not kept anywhere.
                NetClient.Initialize(logPath)
                val client = NetClient()
                client.SetJniEnv()

                result.success(true)
            }
            "uninitialize" -> {
                NetClient.UnInitialize()
                result.success(true)
            }
            "setDirServer" -> {
                val host = call.argument<String>("host") ?: ""
                val port = call.argument<Int>("port") ?: 6605
                // The host is passed in both of the first two positions and the last argument is
                // fixed at 0.
                NetClient.SetDirSvr(host, host, port, 0)
                result.success(true)
            }
            "openLive" -> {
                val devIdno = call.argument<String>("devIdno") ?: ""
                // This local shadows the channel field for the rest of the branch.
                val channel = call.argument<Int>("channel") ?: 0
                val mode = call.argument<Int>("mode") ?: 2
                val cntMode = call.argument<Int>("cntMode") ?: 0
                // The handle goes to Dart unchanged; startLive, getLiveFrame, stopLive and
                // closeLive expect it back under "handle".
                val handle = NetClient.OpenRealPlay(devIdno, channel, mode, cntMode)
                result.success(handle)
            }
            "getFrame" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val bufLen = call.argument<Int>("rgbLength") ?: 1628160
                // A new buffer of bufLen bytes is allocated each call and the whole array is
                // returned regardless of the image size; size receives the width at index 0 and
                // the height at index 1.
                val rgb = ByteArray(bufLen)
                val size = IntArray(2)
                // Unlike getLiveFrame, the format is fixed here instead of read from the
                // arguments, and the call goes to PBGetRPlayImage, not GetRPlayImage.
                val codecID = 3

                val ret = NetClient.PBGetRPlayImage(handle, bufLen, rgb, size, codecID)

                if (ret == 0) {
                    result.success(mapOf("rgb" to rgb, "width" to size[0], "height" to size[1]))
                } else {
                    result.error("NO_FRAME", "No frame available", null)
                }
            }
            "getLiveFrame" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val bufLen = call.argument<Int>("rgbLength") ?: 1628160
                val codecId = call.argument<Int>("format") ?: 3
                val rgb = ByteArray(bufLen)
                val size = IntArray(2)
                val ret = NetClient.GetRPlayImage(handle, bufLen, rgb, size, codecId)
                if (ret == 0) {
                    result.success(mapOf("rgb" to rgb, "width" to size[0], "height" to size[1]))
                } else {
                    val w = size[0]
                    val h = size[1]
                    // On a nonzero return the size array may still be filled; then the reply is a
                    // success map without an "rgb" key, for example width 640 and height 480, so
                    // Dart has to check for "rgb" before decoding. NO_FRAME is reported only when
                    // either dimension is 0 or less.
                    if (w > 0 && h > 0) {
                        result.success(mapOf("width" to w, "height" to h))
                    } else {
                        result.error("NO_FRAME", "No frame available", null)
                    }
                }
            }
            "stopLive" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.StopRealPlay(handle)
                result.success(ret)
            }
            "setStreamMode" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val mode = call.argument<Int>("mode") ?: 2
                val ret = NetClient.SetStreamMode(handle, mode)
                result.success(ret)
            }
            "getLiveStatus" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val status = NetClient.GetRPlayStatus(handle)
                result.success(status)
            }
            "closeLive" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.CloseRealPlay(handle)
                result.success(ret)
            }
            "startLive" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.StartRealPlay(handle)
                result.success(ret)
            }
            "openTalkback" -> {
                val devIdno = call.argument<String>("devIdno") ?: ""
                val channel = call.argument<Int>("channel") ?: 0
                val cntMode = call.argument<Int>("cntMode") ?: 0
                val handle = NetClient.TBOpenTalkback(devIdno, channel, cntMode)
                result.success(handle)
            }
            "startTalkback" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val is1078Dev = call.argument<Boolean>("is1078Dev") ?: false
                val ret = NetClient.TBStartTalkback(handle, is1078Dev)
                // The message callback is registered after the start call and whatever that call
                // returned.
                NetClient.TBSetTalkbackMsgCallBack(handle)
                result.success(ret)
            }
            "sendTalkbackWavData" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val wavData = call.argument<ByteArray>("wavData") ?: ByteArray(0)
                // The length passed is the array's own size, so an absent argument sends an empty
                // array with length 0.
                val ret = NetClient.TBSendWavData(handle, wavData, wavData.size)
                result.success(ret)
            }
            "stopTalkback" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.TBStopTalkback(handle)
                result.success(ret)
            }
            "closeTalkback" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.TBCloseTalkback(handle)
                result.success(ret)
            }
            "captureLiveBMP" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val filePath = call.argument<String>("fileName") ?: ""
                val ret = NetClient.CaptureBMP(handle, filePath)
                result.success(ret)
            }
            "getLiveWavFormat" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                // The native call fills four ints; this branch reads channels from index 0, sample
                // rate from 1, bits per sample from 2 and buffer length from 3.
                val wavInfo = IntArray(4)
                val ret = NetClient.GetWavFormat(handle, wavInfo)
                result.success(
                    mapOf(
                        "res" to ret,
                        "sampleRate" to wavInfo[1],
                        "channels" to wavInfo[0],
                        "bitsPerSample" to wavInfo[2],
                        "bufLen" to wavInfo[3]
                    )
                )
            }
            "getLiveWavData" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val bufLen = call.argument<Int>("bufLen") ?: 4096
                val wavData = ByteArray(bufLen)
                val read = NetClient.GetWavData(handle, wavData, bufLen)
                // read is the native return value, but the full bufLen-byte array is sent
                // regardless, so Dart has to take the valid byte count from read.
                result.success(mapOf("read" to read, "data" to wavData))
            }
            "playLiveSound" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                // isPlay travels as an Int, not a Boolean, and defaults to 1.
                val isPlay = call.argument<Int>("isPlay") ?: 1
                val ret = NetClient.RPlayPlaySound(handle, isPlay)
                result.success(ret)
            }
            "setRealServer" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val host = call.argument<String>("host") ?: ""
                val port = call.argument<Int>("port") ?: 6688
                val session = call.argument<String>("session") ?: ""
                val ret = NetClient.PBSetRealServer(handle, host, port, session)
                result.success(ret)
            }
            "openPlayback" -> {
                val tmp = call.argument<String>("tmpPath") ?: ""
                // The returned handle is what the playback, download, pause and status branches
                // expect under "handle".
                val handle = NetClient.PBOpenPlayBackEx(tmp)
                result.success(handle)
            }
            "startPlayback" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                // The play file arrives as raw bytes and its length is taken from the array
                // itself, so the length and the data always match.
                val playFile = call.argument<ByteArray>("playFileBytes") ?: ByteArray(0)
                val fileLen = playFile.size
                val playChannel = call.argument<Int>("playChannel") ?: 0
                val begTime = call.argument<Int>("begMinSecond") ?: 0
                val endTime = call.argument<Int>("endMinSecond") ?: 0
                val playOnlyIFrame = call.argument<Int>("playOnlyIFrame") ?: 0
                val devIdno = call.argument<String>("devIdno") ?: ""
                // This branch and startPlaybackForDownload are the only ones that turn an
                // exception into a NATIVE_EXCEPTION error reply; elsewhere an exception leaves
                // onMethodCall without any reply.
                try {
                    val ret = NetClient.PBStartPlaybackEx(
                        handle,
                        playFile,
                        fileLen,
                        playChannel,
                        begTime,
                        endTime,
                        playOnlyIFrame,
                        devIdno
                    )
                    result.success(ret)
                } catch (e: Exception) {
                    result.error("NATIVE_EXCEPTION", e.message, null)
                }
            }
            "startPlaybackForDownload" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val playFile = call.argument<ByteArray>("playFileBytes") ?: ByteArray(0)
                val fileLen = playFile.size
                val playChannel = call.argument<Int>("playChannel") ?: 0
                val begTime = call.argument<Int>("begMinSecond") ?: 0
                val endTime = call.argument<Int>("endMinSecond") ?: 0
                val devIdno = call.argument<String>("devIdno") ?: ""
                try {
                    // Same call as startPlayback except that the I-frame-only argument is fixed at
                    // 0 and never read from Dart.
                    val ret = NetClient.PBStartPlaybackEx(
                        handle,
                        playFile,
                        fileLen,
                        playChannel,
                        begTime,
                        endTime,
                        0,
                        devIdno
                    )
                    result.success(ret)
                } catch (e: Exception) {
                    result.error("NATIVE_EXCEPTION", e.message, null)
                }
            }
            "stop" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.PBStopPlayback(handle)
                result.success(ret)
            }
            "closePlayback" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                // Stops before closing; the stop result is discarded and only the close result is
                // returned.
                NetClient.PBStopPlayback(handle)
                val ret = NetClient.PBClosePlayback(handle)
                result.success(ret)
            }
            "resume" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                // resume and pause share PBPause, passing 0 and 1 respectively.
                val ret = NetClient.PBPause(handle, 0)
                result.success(ret)
            }
            "pause" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.PBPause(handle, 1)
                result.success(ret)
            }
            "startDownload" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val recordPath = call.argument<String>("recPath") ?: ""
                val devName = call.argument<String>("devName") ?: ""
                val time = call.argument<String>("time") ?: ""
                val chn = call.argument<Int>("chn") ?: 0
                val fileType = call.argument<Int>("fileType") ?: 0
                // All six arguments go straight through; a later endDownloadWithFilePath call with
                // the same handle reads back a path.
                val ret = NetClient.PBStartDownloadEx(handle, recordPath, devName, time, chn, fileType)
                result.success(ret)
            }
            "endDownloadWithFilePath" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                // The native call writes into this fixed 4096-byte buffer, which is zero-filled on
                // allocation.
                val path = ByteArray(4096)
                NetClient.PBEndDownloadWithFilePath(handle, path, path.size)
                // 找到第一个为 0 的字节作为字符串结束
                var len = -1
                for (i in path.indices) {
                    if (path[i].toInt() == 0) { len = i; break }
                }
                // If the first byte is 0, len becomes 0 and the whole buffer is decoded; the
                // cleanup loop then stops at the leading NUL and returns an empty string. With no
                // 0 byte at all, len stays -1 and all 4096 bytes are decoded. Decoding uses the
                // platform default charset.
                val raw = if (len > 0) String(path, 0, len) else String(path)
                // 截断到第一个非常见文件路径字符处
                val trimmed = raw.trim()
                var clean = trimmed
                for (i in trimmed.indices) {
                    val c = trimmed[i]
                    // Keeps letters, digits, '/', '.', '-' and '_'. For example
                    // "/sdcard/rec/a_1.mp4" survives whole, while "/sdcard/my rec.mp4" is cut to
                    // "/sdcard/my" at the space. isLetterOrDigit is Unicode-aware, so non-ASCII
                    // letters are kept too.
                    val keep = c.isLetterOrDigit() || c == '/' || c == '.' || c == '-' || c == '_'
                    if (!keep) { clean = trimmed.substring(0, i); break }
                }
                // When every character passes, clean is still the full trimmed string.
                result.success(clean)
            }
            "isDownFinished" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.PBIsDownFinished(handle)
                result.success(ret)
            }
            "isPlayFinished" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val ret = NetClient.PBIsPlayFinished(handle)
                result.success(ret)
            }
            "getPlayStatus" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val status = NetClient.PBGetRPlayStatus(handle)
                result.success(status)
            }
            "getFlowRate" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val rate = NetClient.PBGetFlowRate(handle)
                result.success(rate)
            }
            "getDownTime" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val time = NetClient.PBGetDownTime(handle)
                result.success(time)
            }
            "setPlayTime" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val time = call.argument<Int>("seconds") ?: 0
                val ret = NetClient.PBSetPlayTime(handle, time)
                result.success(ret)
            }
            "getPlayTime" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val time = NetClient.PBGetPlayTime(handle)
                result.success(time)
            }
            "setPlayRate" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val playRate = call.argument<Int>("playRate") ?: 1
                val ret = NetClient.PBSetPlayRate(handle, playRate)
                result.success(ret)
            }
            "setVideoProtocol" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val protocol = call.argument<Int>("protocol") ?: 0
                val ret = NetClient.SetVideoProcol(handle, protocol)
                result.success(ret)
            }
            "getPlaybackWavData" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val bufLen = call.argument<Int>("bufLen") ?: 4096
                val wavData = ByteArray(bufLen)
                // Same contract as getLiveWavData: the whole bufLen-byte array is returned, and
                // read gives the count.
                val read = NetClient.PBGetWavData(handle, wavData, bufLen)
                result.success(mapOf("read" to read, "data" to wavData))
            }
            "getPlaybackWavFormat" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val wavInfo = IntArray(4)
                // Same index layout as getLiveWavFormat: channels at 0 and sample rate at 1.
                val ret = NetClient.PBGetWavFormat(handle, wavInfo)
                result.success(
                    mapOf(
                        "res" to ret,
                        "sampleRate" to wavInfo[1],
                        "channels" to wavInfo[0],
                        "bitsPerSample" to wavInfo[2],
                        "bufLen" to wavInfo[3]
                    )
                )
            }
            "getTalkbackWavFormat" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val wavInfo = IntArray(4)
                // This branch reads sample rate from index 0 and channels from index 1, the
                // reverse of the live and playback format branches; bitsPerSample and bufLen come
                // from indices 2 and 3 in all three.
                val ret = NetClient.TBGetWavFormat(handle, wavInfo)
                result.success(
                    mapOf(
                        "res" to ret,
                        "sampleRate" to wavInfo[0],
                        "channels" to wavInfo[1],
                        "bitsPerSample" to wavInfo[2],
                        "bufLen" to wavInfo[3]
                    )
                )
            }
            "getTalkbackWavData" -> {
                val handle = call.argument<Long>("handle") ?: 0L
                val bufLen = call.argument<Int>("bufLen") ?: 4096
                val wavData = ByteArray(bufLen)
                val read = NetClient.TBGetWavData(handle, wavData, bufLen)
                result.success(mapOf("read" to read, "data" to wavData))
            }
            else -> result.notImplemented()
        }
    }
}
