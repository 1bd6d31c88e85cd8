// Stand-in for the native video SDK (a JNI library that fronts a video server and vehicle devices,
// which are not rebuilt). It keeps the state of each handle it hands out, so that what one call sets a
// later call reads back. Calls return 0 for success; an unknown or closed handle gets -1.
package com.babelstar.gviewer

import java.io.File

class NetClient {
    fun SetJniEnv(): Int = 0

    private class Handle(val kind: Char, val devIdno: String, val channel: Int) {
        var started = false
        var paused = false
        var sound = false
        var mode = 0
        var rate = 1
        var playTime = 0
        var endTime = 0
        var server: String? = null
        var playFile = ByteArray(0)
        var downloaded: File? = null
        val audio = java.io.ByteArrayOutputStream()
    }

    companion object {
        const val FRAME_WIDTH = 64
        const val FRAME_HEIGHT = 48
        private const val AUDIO_CHUNK = 320
        private val handles = HashMap<Long, Handle>()
        private var nextHandle = 0x7f3a_0000_0000L
        private var logDir: String? = null
        private var dirServer: String? = null

        private fun open(kind: Char, devIdno: String, channel: Int): Long {
            if (logDir == null || (kind != 'P' && dirServer == null)) return 0L
            nextHandle += 0x40
            handles[nextHandle] = Handle(kind, devIdno, channel)
            return nextHandle
        }

        private inline fun on(handle: Long, kind: Char, action: Handle.() -> Int): Int =
            handles[handle]?.takeIf { it.kind == kind }?.action() ?: -1

        /** A started live or playback handle shows a solid frame, its shade set by the channel. */
        private fun frame(handle: Long, bufLen: Int, rgb: ByteArray, size: IntArray): Int {
            val h = handles[handle]?.takeIf { it.started && it.kind != 'T' } ?: return -1
            size[0] = FRAME_WIDTH
            size[1] = FRAME_HEIGHT
            if (bufLen < FRAME_WIDTH * FRAME_HEIGHT * 4) return -2
            for (i in 0 until FRAME_WIDTH * FRAME_HEIGHT) {
                rgb.fill((64 + h.channel * 32).toByte(), i * 4, i * 4 + 3)
                rgb[i * 4 + 3] = -1
            }
            return 0
        }

        private fun wavFormat(handle: Long, kind: Char, info: IntArray, first: Int, second: Int) = on(handle, kind) {
            info[0] = first; info[1] = second; info[2] = 16; info[3] = AUDIO_CHUNK; 0
        }

        /** Live and playback audio is silence, a chunk a call while it flows. */
        private fun silence(buf: ByteArray, len: Int): Int {
            val n = minOf(len, AUDIO_CHUNK)
            buf.fill(0, 0, n)
            return n
        }

        @JvmStatic fun Initialize(path: String): Int { logDir = path; return 0 }
        @JvmStatic fun UnInitialize(): Int { handles.clear(); logDir = null; dirServer = null; return 0 }
        @JvmStatic fun SetDirSvr(host: String, lanHost: String, port: Int, flag: Int): Int { dirServer = "$host:$port"; return 0 }

        @JvmStatic fun OpenRealPlay(devIdno: String, channel: Int, mode: Int, cntMode: Int): Long =
            open('L', devIdno, channel).also { handles[it]?.mode = mode }
        @JvmStatic fun StartRealPlay(handle: Long) = on(handle, 'L') { started = true; 0 }
        @JvmStatic fun StopRealPlay(handle: Long) = on(handle, 'L') { started = false; 0 }
        @JvmStatic fun CloseRealPlay(handle: Long) = on(handle, 'L') { handles.remove(handle); 0 }
        @JvmStatic fun GetRPlayStatus(handle: Long) = on(handle, 'L') { if (started) 1 else 0 }
        @JvmStatic fun SetStreamMode(handle: Long, mode: Int) = on(handle, 'L') { this.mode = mode; 0 }
        @JvmStatic fun SetVideoProcol(handle: Long, protocol: Int) = on(handle, 'L') { 0 }
        @JvmStatic fun GetRPlayImage(handle: Long, bufLen: Int, rgb: ByteArray, size: IntArray, codec: Int) = frame(handle, bufLen, rgb, size)
        @JvmStatic fun PBGetRPlayImage(handle: Long, bufLen: Int, rgb: ByteArray, size: IntArray, codec: Int) = frame(handle, bufLen, rgb, size)
        @JvmStatic fun RPlayPlaySound(handle: Long, isPlay: Int) = on(handle, 'L') { sound = isPlay != 0; 0 }
        @JvmStatic fun GetWavFormat(handle: Long, info: IntArray) = wavFormat(handle, 'L', info, 1, 8000)
        @JvmStatic fun GetWavData(handle: Long, buf: ByteArray, len: Int) = on(handle, 'L') { if (started && sound) silence(buf, len) else 0 }

        @JvmStatic fun CaptureBMP(handle: Long, path: String): Int {
            val rgba = ByteArray(FRAME_WIDTH * FRAME_HEIGHT * 4)
            if (frame(handle, rgba.size, rgba, IntArray(2)) != 0) return -1
            val row = FRAME_WIDTH * 3
            val bmp = java.nio.ByteBuffer.allocate(54 + row * FRAME_HEIGHT).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            bmp.put('B'.code.toByte()).put('M'.code.toByte()).putInt(bmp.capacity()).putInt(0).putInt(54)
                .putInt(40).putInt(FRAME_WIDTH).putInt(FRAME_HEIGHT).putShort(1).putShort(24).putInt(0)
                .putInt(row * FRAME_HEIGHT).putInt(2835).putInt(2835).putInt(0).putInt(0)
            for (y in FRAME_HEIGHT - 1 downTo 0) for (x in 0 until FRAME_WIDTH) {
                val p = (y * FRAME_WIDTH + x) * 4
                bmp.put(rgba[p + 2]).put(rgba[p + 1]).put(rgba[p])
            }
            File(path).writeBytes(bmp.array())
            return 0
        }

        @JvmStatic fun TBOpenTalkback(devIdno: String, channel: Int, cntMode: Int): Long = open('T', devIdno, channel)
        @JvmStatic fun TBStartTalkback(handle: Long, is1078Dev: Boolean) = on(handle, 'T') { started = true; 0 }
        @JvmStatic fun TBSetTalkbackMsgCallBack(handle: Long) = on(handle, 'T') { if (started) 0 else -1 }
        @JvmStatic fun TBSendWavData(handle: Long, data: ByteArray, len: Int) = on(handle, 'T') { if (started) { audio.write(data, 0, len); len } else -1 }
        @JvmStatic fun TBStopTalkback(handle: Long) = on(handle, 'T') { started = false; 0 }
        @JvmStatic fun TBCloseTalkback(handle: Long) = on(handle, 'T') { handles.remove(handle); 0 }
        @JvmStatic fun TBGetWavFormat(handle: Long, info: IntArray) = wavFormat(handle, 'T', info, 8000, 1)

        /** Talkback audio comes back as it was sent, oldest first. */
        @JvmStatic fun TBGetWavData(handle: Long, buf: ByteArray, len: Int) = on(handle, 'T') {
            val sent = audio.toByteArray()
            val n = minOf(len, sent.size)
            sent.copyInto(buf, 0, 0, n)
            audio.reset()
            audio.write(sent, n, sent.size - n)
            n
        }

        @JvmStatic fun PBOpenPlayBackEx(tmpPath: String): Long = open('P', tmpPath, 0)
        @JvmStatic fun PBSetRealServer(handle: Long, host: String, port: Int, session: String) = on(handle, 'P') { server = "$host:$port/$session"; 0 }

        /** Throws, as the native call does, when no playback server was set on the handle. */
        @JvmStatic fun PBStartPlaybackEx(handle: Long, file: ByteArray, len: Int, channel: Int, beg: Int, end: Int, iFrameOnly: Int, devIdno: String) =
            on(handle, 'P') {
                checkNotNull(server) { "no playback server for handle $handle" }
                playFile = file.copyOf(len); playTime = beg; endTime = end; started = true; paused = false; 0
            }
        @JvmStatic fun PBPause(handle: Long, pause: Int) = on(handle, 'P') { if (started) { paused = pause != 0; 0 } else -1 }
        @JvmStatic fun PBStopPlayback(handle: Long) = on(handle, 'P') { started = false; 0 }
        @JvmStatic fun PBClosePlayback(handle: Long) = on(handle, 'P') { handles.remove(handle); 0 }
        @JvmStatic fun PBSetPlayTime(handle: Long, seconds: Int) = on(handle, 'P') { playTime = seconds; 0 }
        @JvmStatic fun PBGetPlayTime(handle: Long) = on(handle, 'P') { playTime }
        @JvmStatic fun PBSetPlayRate(handle: Long, rate: Int) = on(handle, 'P') { this.rate = rate; 0 }
        @JvmStatic fun PBGetRPlayStatus(handle: Long) = on(handle, 'P') { if (!started) 0 else if (paused) 2 else 1 }
        @JvmStatic fun PBGetFlowRate(handle: Long) = on(handle, 'P') { if (started && !paused) 64 * rate else 0 }
        @JvmStatic fun PBIsPlayFinished(handle: Long) = on(handle, 'P') { if (playTime >= endTime) 1 else 0 }
        @JvmStatic fun PBGetWavFormat(handle: Long, info: IntArray) = wavFormat(handle, 'P', info, 1, 8000)
        @JvmStatic fun PBGetWavData(handle: Long, buf: ByteArray, len: Int) = on(handle, 'P') { if (started && !paused) silence(buf, len) else 0 }

        /** Writes the started playback's file under recPath at once. */
        @JvmStatic fun PBStartDownloadEx(handle: Long, recPath: String, devName: String, time: String, chn: Int, fileType: Int) =
            on(handle, 'P') {
                if (!started) return@on -1
                downloaded = File(recPath, "${devName}_${chn}_${time.filter { it.isDigit() }}.${if (fileType == 0) "mp4" else "avi"}")
                    .also { it.parentFile?.mkdirs(); it.writeBytes(playFile) }
                0
            }
        @JvmStatic fun PBIsDownFinished(handle: Long) = on(handle, 'P') { if (downloaded != null) 1 else 0 }
        @JvmStatic fun PBGetDownTime(handle: Long) = on(handle, 'P') { if (downloaded != null) endTime - playTime else 0 }
        @JvmStatic fun PBEndDownloadWithFilePath(handle: Long, buf: ByteArray, len: Int) = on(handle, 'P') {
            val path = (downloaded ?: return@on -1).path.toByteArray()
            path.copyInto(buf, 0, 0, minOf(path.size, len - 1))
            buf[minOf(path.size, len - 1)] = 0
            0
        }
    }
}
