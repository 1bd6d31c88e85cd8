/*
 * Robolectric tests that drive ChannelHandler through its numbered kinds, mostly over method
 * channels on one DartMessenger, checking the reply envelope each time. Each test builds a handler
 * for one kind along with the state that kind needs. It then checks the replies, the changes made
 * to that state, or values the handler computes directly. Some tests change process-wide statics
 * (SDK_INT, the application context, the singleton instance, a static field) and set them before
 * or after use so results do not depend on test order.
 */
package app.channel

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PointerIcon
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.k0_2
import animation.AnimationVector
import appcontext.ContextHolder
import cache.CacheKey
import components.*
import descriptors.Descriptor
import embedding.ContextView
import engine.DartMessenger
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.common.*
import io.flutter.plugin.platform.*
import java.time.Duration
import kotlin.math.*
import kotlinx.coroutines.*
import menu.*
import nfc.NFCCardManager
import offsets.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.util.ReflectionHelpers
import shared.Holder
import support.Delegate
import tasks.TaskImpl

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    /**
     * JUnit creates a new test instance per test, so every test starts with a fresh messenger. The
     * handlers registered by on and the calls sent by call meet on it by channel name.
     */
    private val messenger = DartMessenger()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Registers handler on channel with the standard codec unless another codec is given.
     */
    private fun on(channel: String, handler: ChannelHandler, codec: MethodCodec = StandardMethodCodec.INSTANCE) =
        MethodChannel(messenger, channel, codec).setMethodCallHandler(handler)

    /** Dart's call, answered as the envelope [result], [code, message, details] or null; "none" if no answer. */
    private fun call(channel: String, method: String, args: Any? = null): Any? {
        var reply: Any? = "none"
        // The reply is read as soon as invokeMethod returns, so this helper only sees answers the
        // messenger delivers synchronously.
        MethodChannel(messenger, channel).invokeMethod(method, args, ResultReply { reply = it })
        return reply
    }

    /**
     * Overwrites Build.VERSION.SDK_INT by reflection so the handler's version checks take the
     * branch for level. Callers must put the level back afterwards.
     */
    private fun sdk(level: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)

    @Test
    fun engineChannels() {
        // Building kinds 4 and 1 with the messenger is enough for later calls on their channels to
        // be answered, with no on call needed.
        ChannelHandler(messenger, 4)
        call("flutter/sensitivecontent", "SensitiveContent.setContentSensitivity", 1)
        // The sensitivity written just before is read back inside the success envelope [1].
        assertEquals(listOf(1), call("flutter/sensitivecontent", "SensitiveContent.getContentSensitivity"))
        var got: Any? = null
        // Captures whatever kind 5 sends on flutter/system, decoded with the same JSON codec it
        // encodes with.
        messenger.setMessageHandler("flutter/system") { m, _ -> got = JSONMessageCodec.INSTANCE.decodeMessage(m) }
        (ChannelHandler(messenger, 5).payload as Delegate).send(mapOf("type" to "memoryPressure"))
        assertEquals("memoryPressure", (got as org.json.JSONObject).getString("type"))
        ChannelHandler(messenger, 1)
        // The route update is acknowledged with a null success.
        assertEquals(listOf(null), call("flutter/navigation", "routeInformationUpdated", mapOf("location" to "/live")))
    }

    @Test
    fun platformViews() {
        // views is kept so the test can check the stored view after setDirection.
        val views = n(p_2(FlutterJNI(true)))
        val state = k0_2(0).apply { c = views }
        on("pv", ChannelHandler(2, state))
        val create = mapOf("id" to 3, "viewType" to "video", "direction" to 0, "params" to byteArrayOf(7))
        assertEquals(listOf(null), call("pv", "create", create))
        // Creating the same id twice fails. The second reply is an error envelope whose message
        // names IllegalStateException.
        assertTrue("IllegalStateException" in (call("pv", "create", create) as List<*>)[1] as String)
        assertEquals(listOf(null), call("pv", "clearFocus", 3))
        // A touch is a positional list of 16 values whose first entry is the view id 3.
        assertEquals(listOf(null), call("pv", "touch", listOf(3, 1L, 2L, 0, 1, null, null, 0, 0, 1.0, 1.0, 0, 0, 4098, 0, 5)))
        assertEquals(listOf(null), call("pv", "setDirection", mapOf("id" to 3, "direction" to 1)))
        // setDirection changes the stored view, not just the reply.
        assertEquals(1, views.views[3]!!.direction)
        assertEquals(listOf(true), call("pv", "isSurfaceControlEnabled"))
        // isSurfaceControlEnabled is evaluated again on each call, so replacing this field turns
        // the answer from true to false.
        views.b = p_2(null)
        assertEquals(listOf(false), call("pv", "isSurfaceControlEnabled"))
        assertEquals(listOf(null), call("pv", "dispose", mapOf("id" to 3)))
        // Once disposed, id 3 is unknown, so clearFocus on it returns an error envelope.
        assertEquals("error", (call("pv", "clearFocus", 3) as List<*>)[0])
        // resize is not implemented, and the helper sees that as the null reply.
        assertNull(call("pv", "resize"))
        state.c = null
        // With state.c cleared the handler gives no answer at all, so the helper keeps its "none"
        // marker.
        assertEquals("none", call("pv", "clearFocus", 3))
    }

    @Test
    fun localization() {
        // String lookups go through the global application context, so it is set before the
        // handler is built.
        ContextHolder.applicationContext = app
        on("l10n", ChannelHandler(0, k0_2(0).apply { c = NFCCardManager(8, null) }), JSONMethodCodec.INSTANCE)
        val get = "Localization.getStringResource"
        // Without a locale the default string comes back. With zh-CN the localized string is
        // returned.
        assertEquals(listOf("Live video"), call("l10n", get, mapOf("key" to "live_video")))
        assertEquals(listOf("实时视频"), call("l10n", get, mapOf("key" to "live_video", "locale" to "zh-CN")))
        // A request with a locale but no key yields an error envelope, not a null string.
        assertEquals("error", (call("l10n", get, mapOf("locale" to "zh")) as List<*>)[0])
    }

    @Test
    fun scribe() {
        // The real manager is passed in so the expected availability can be read from it directly.
        val imm = app.getSystemService(InputMethodManager::class.java)!!
        on("scribe", ChannelHandler(3, Holder(1f, 1f).apply { value = k0_2(0).apply { b = imm; c = View(app) } }))
        fun scribe(method: String) = call("scribe", "Scribe.$method")
        try {
            assertEquals(listOf(imm.isStylusHandwritingAvailable), scribe("isStylusHandwritingAvailable"))
            assertEquals(listOf(null), scribe("startStylusHandwriting"))
            // At API 33, isFeatureAvailable reports false instead of failing.
            // isStylusHandwritingAvailable needs 34 and returns an error envelope with null
            // details.
            sdk(33)
            assertEquals(listOf(false), scribe("isFeatureAvailable"))
            assertEquals(listOf("error", "Requires API level 34 or higher.", null), scribe("isStylusHandwritingAvailable"))
            // startStylusHandwriting needs only 33, so 32 is the first level that rejects it.
            sdk(32)
            assertEquals(listOf("error", "Requires API level 33 or higher.", null), scribe("startStylusHandwriting"))
        } finally {
            // Runs even when an assertion fails, so later tests do not inherit a changed SDK
            // level.
            sdk(35)
        }
    }

    @Test
    fun mouseCursor() {
        // Clears the static d first, so the result does not depend on anything an earlier test
        // left there.
        k0_2.d = null
        val view = ContextView(app)
        val cursor = ChannelHandler(1, k0_2(0).apply { b = view })
        // A known cursor name sets the view's pointer icon to the matching system icon.
        cursor.setCursorIcon("grab")
        assertEquals(PointerIcon.getSystemIcon(app, 1020), view.pointerIcon)
        // An unknown name sets the fallback system icon checked below rather than keeping the
        // previous one.
        cursor.setCursorIcon("no such cursor")
        assertEquals(PointerIcon.getSystemIcon(app, 1000), view.pointerIcon)
    }

    @Test
    fun videoEvents() {
        val name = "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
        // Each instance suffix gets its own channel: an empty suffix uses the base name, and "7"
        // appends ".7".
        for ((instance, channel) in listOf("" to name, "7" to "$name.7")) {
            val queue = ChannelHandler.registerVideoEvents(messenger, instance).payload as k0_2
            val got = ArrayList<Any?>()
            // Sent before anyone listens, this event is queued and delivered once listen arrives.
            queue.success("initialized")
            // got collects what the channel hands back: the queued event at listen and the next
            // event while listening, each as a one-item list.
            messenger.send(channel, MethodCall("listen", null)) { got.add(it) }
            queue.success("buffering")
            // After cancel, later events are not delivered, so "completed" never reaches got.
            messenger.send(channel, MethodCall("cancel", null), null)
            queue.success("completed")
            assertEquals(listOf(listOf("initialized"), listOf("buffering")), got)
        }
    }

    @Test
    fun notificationStore() {
        ContextHolder.applicationContext = app
        // Resets the singleton so getInstance builds a fresh store bound to this test's context.
        ChannelHandler.instance = null
        val store = ChannelHandler.getInstance()
        val prefs = app.getSharedPreferences("io.flutter.plugins.firebase.messaging", 0)
        // Stores one valid JSON message and one malformed entry, with an id list that also names
        // ids that have no stored message.
        prefs.edit().putString("p1", """{"a":1,"to":"x","b":{"c":[1,{"d":2}]}}""").putString("bad", "{")
            .putString("notification_ids", "p0,p1,p2,").commit()
        // The stored "to" field is replaced by the requested id p1. Nested JSON objects and arrays
        // come back as maps and lists.
        val nested = mapOf("a" to 1, "to" to "p1", "b" to mapOf("c" to listOf(1, mapOf("d" to 2))))
        // getInstance returns the same store, and the message comes back wrapped under a "message"
        // key.
        assertEquals(mapOf("message" to nested), ChannelHandler.getInstance().getNotificationMessage("p1"))
        // Malformed JSON and an unknown id both give null rather than throwing.
        assertNull(store.getNotificationMessage("bad") ?: store.getNotificationMessage("none"))
        // Removing p1 deletes its entry and drops it from the comma-separated id list, keeping the
        // order and the trailing comma.
        store.removeNotification("p1")
        assertNull(prefs.getString("p1", null))
        assertEquals("p0,p2,", prefs.getString("notification_ids", null))
    }

    @Test
    fun spring() {
        val one = AnimationVector(1f, 1f)
        val zero = AnimationVector(0f, 0f)
        // Damping ratio 1 with stiffness 100 gives a natural frequency of 10, the critically
        // damped case.
        val critical = ChannelHandler(1f, 100f, AnimationVector(0.01f, 0.5f))
        fun value(h: ChannelHandler, ms: Long) = h.getValueFromNanos(ms * 1_000_000, one, zero, zero)
        fun speed(ms: Long) = abs(critical.getVelocityFromNanos(ms * 1_000_000, one, zero, zero)[0])
        // Critically damped from 1 to 0, starting at rest: x(t) = (1 + 10t)e^(-10t). At t = 0.1 s
        // that is 2/e, about 0.736, in both dimensions.
        assertArrayEquals(floatArrayOf(2 / exp(1f), 2 / exp(1f)), value(critical, 100).values, 1e-4f)
        // The velocity is -100t·e^(-10t), so at 0.1 s its size is 10/e, about 3.68.
        assertEquals(10 / exp(1f), speed(100), 1e-3f)
        val ms = critical.getDurationNanos(one, zero, zero) / 1_000_000
        // The duration is the first whole millisecond at which dimension 0's speed is at most
        // 0.01; one millisecond earlier it is still above that.
        assertTrue(speed(ms) <= 0.01f && speed(ms - 1) > 0.01f && !critical.isInfinite())
        // Dimension 1's end speed lies between the two vector entries, 0.01 and 0.5.
        assertTrue(abs(critical.getEndVelocity(one, zero, zero)[1]) in 0.01f..0.5f)
        val wd = 10 * sqrt(0.75f)
        // Damping 0.5: ωd = 10·√0.75 ≈ 8.66 and x(t) = e^(-5t)(cos ωd·t + (5/ωd)·sin ωd·t). At 0.1
        // s the envelope is e^(-0.5).
        assertEquals(exp(-0.5f) * (cos(wd * 0.1f) + 5 / wd * sin(wd * 0.1f)), value(ChannelHandler(0.5f, 100f, null), 100)[1], 1e-4f)
        val r = 10 * sqrt(3f)
        val c1 = (20 + r) / (2 * r)
        // Damping 2: the roots are -20 ± 10√3. From x(0) = 1 and v(0) = 0 the first coefficient is
        // (20 + r)/(2r) with r = 10√3, and each exponent is multiplied by 0.1 s, which here is
        // written as a division by 10.
        assertEquals(c1 * exp((r - 20) / 10) + (1 - c1) * exp((-20 - r) / 10), value(ChannelHandler(2f, 100f, null), 100)[0], 1e-4f)
        val perDimension = ChannelHandler(one, 1f, 100f)
        perDimension.get(1)
        // Built from a two-dimension vector, the handler holds one spec per dimension, so index 1
        // works and index 2 throws.
        assertThrows(IndexOutOfBoundsException::class.java) { perDimension.get(2) }
    }

    @Test
    fun permissionAnswers() {
        val replies = ArrayList<Any?>()
        ChannelHandler(7, ResultReply { replies += it }).c()
        ChannelHandler(7, ResultReply { replies += it }).d(true)
        // Only each reply's first item is compared: an error code for c() and the value true for
        // d(true).
        assertEquals(listOf("permissionRequestInProgress", true), replies.map { (it as List<*>)[0] })
    }

    @Test
    fun menuHover() {
        val (a, b, sub) = listOf(MenuModel(), MenuModel(), MenuModel())
        // Menus a and b are already showing before any hover.
        val popup = CascadingPopup(Handler(Looper.getMainLooper())).apply { showingMenus += listOf(ShownMenuInfo(a), ShownMenuInfo(b)) }
        val hover = ChannelHandler(6, popup)
        val clock = shadowOf(Looper.getMainLooper())
        hover.n(a, MenuItemEntry(sub))
        // At 199 ms nothing has changed yet. The switch from b to sub lands at exactly 200 ms.
        clock.idleFor(Duration.ofMillis(199))
        assertEquals(listOf(a, b), popup.showingMenus.map { it.menu })
        clock.idleFor(Duration.ofMillis(1))
        assertEquals(listOf(a, sub), popup.showingMenus.map { it.menu })
        hover.n(a, MenuItemEntry(b))
        // After n for b and then e with a plain item, 300 ms pass without the shown menus
        // changing.
        hover.e(a, RoboMenuItem())
        clock.idleFor(Duration.ofMillis(300))
        assertEquals(listOf(a, sub), popup.showingMenus.map { it.menu })
    }

    @Test
    fun taskCompletion() = runBlocking {
        val e = IllegalStateException("offline")
        // Kind 11 resumes the continuation from the finished task: success with its value, failure
        // with its exception, and cancellation as CancellationException. runCatching turns the
        // outcome into a Result.
        suspend fun wait(task: TaskImpl<Any?>) = runCatching { suspendCancellableCoroutine<Any?> { ChannelHandler(11, it).onComplete(task) } }
        assertEquals("ok", wait(TaskImpl("ok")).getOrNull())
        assertSame(e, wait(TaskImpl(null, e)).exceptionOrNull())
        assertTrue(wait(TaskImpl(null, canceled = true)).exceptionOrNull() is CancellationException)
    }

    @Test
    fun smallRoles() {
        val fixed = FixedShiftable()
        val moved = object : Shiftable {}
        val offset = ChannelHandler(12, OffsetSource { 12 })
        // A fixed item comes back as the same object. Any other item is wrapped with the negated
        // offset, so 12 becomes -12.
        assertSame(fixed, offset.withNegatedOffset(fixed))
        assertEquals(ShiftedValue(-12, moved), offset.withNegatedOffset(moved))
        val cache = ChannelHandler(19)
        val descriptor = Descriptor()
        @Suppress("UNCHECKED_CAST")
        (cache.payload as MutableMap<Any?, Any?>)[descriptor] = mapOf(CacheKey("k") to "v")
        // A lookup hits only with the stored descriptor and an equal key. A different key or a
        // different Descriptor instance misses.
        assertEquals("v", cache.lookupCached(descriptor, CacheKey("k")))
        assertNull(cache.lookupCached(descriptor, CacheKey("j")) ?: cache.lookupCached(Descriptor(), CacheKey("k")))
        val service = object : ServiceInstance {}
        val provider = ChannelHandler(14, inject.Provider { service })
        // The provider's service comes back wrapped, with the very same instance inside.
        assertSame(service, (provider.get() as ServiceWrapper).instance)
        // 0, 9, # and * count as deferred-open characters, while /, : and a do not.
        assertTrue("09#*".all { ChannelHandler.isDeferredOpen(it.code) } && "/:a".none { ChannelHandler.isDeferredOpen(it.code) })
    }
}
