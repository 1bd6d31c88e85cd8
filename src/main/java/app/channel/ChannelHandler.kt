/*
 * Implements many unrelated callbacks and platform-channel handlers in one class, with the role of
 * each instance fixed by the integer kind chosen at construction. The matching collaborator is
 * stored in payload, and each interface method casts payload to the type its role expects, so
 * calling a method on an instance of another kind fails with a ClassCastException. Constructors
 * either store a given payload or register Flutter method and event channels and keep the channel
 * or codec wrapper. The companion object lazily creates a shared instance, registers the video
 * event stream, and converts org.json trees into plain Java collections.
 */
package app.channel

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.PointerIcon
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.H0_2
import androidx.appcompat.widget.a1_2
import androidx.appcompat.widget.k0_2

import animation.AnimationVector
import animation.Animations
import animation.FloatSpec
import animation.SpringConstants
import animation.VectorizedSpec
import animation.Vertex

import appcontext.ContextHolder

import cache.CacheKey

import com.google.android.gms.tasks.Task

import components.ServiceInstance
import components.ServiceWrapper

import descriptors.Descriptor

import embedding.ContextView

import engine.DartMessenger

import inject.InstanceProvider
import inject.Provider

import input.PointerTarget

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.StandardMethodCodec

import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CancellableContinuation

import menu.CascadingPopup
import menu.HoverRunnable
import menu.MenuItemEntry
import menu.MenuModel
import menu.ShownMenuInfo

import messaging.EventSink
import messaging.StreamHandler

import nfc.NFCCardManager

import offsets.FixedShiftable
import offsets.OffsetSource
import offsets.Shiftable
import offsets.ShiftedValue

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import pigeon.EventChannel

import shared.Holder

import shortcuts.ShortcutsManager

import support.Delegate

import tasks.CompletionListener
import tasks.TaskImpl

import video.PigeonCodec
import video.VideoEventHolder

import weak.Referent

import wrappers.OrderedMap
import wrappers.SinkWrapper

class ChannelHandler : MethodCallHandler, com.dexterous.flutterlocalnotifications.i_2,
    com.google.android.material.button.c_2, Animations, VectorizedSpec, CompletionListener, k0_2, a1_2,
    StreamHandler, Provider, H0_2 {

    /**
     * Fixed for the life of the instance; onMethodCall branches on it, and the constructors use it
     * to pick which channel or container to create.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the role-specific collaborator; methods cast it without checking, so its runtime type
     * must match the kind. getPrefs fills it lazily when it is still null.
     */
    @JvmField
    var payload: Any? = null

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Leaves payload null, which is the state getPrefs needs to load preferences on first use for
     * the kind 17 shared instance.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Registers a channel on the messenger according to kind: kind 4 keeps payload null, kind 5
     * stores the system message wrapper, and every other kind stores the navigation channel.
     */
    constructor(messenger: DartMessenger, kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> {
                val handler = NFCCardManager(8, this)
                // The handler receives this instance as its second argument, so it can call back
                // into the kind 4 object.
                MethodChannel(messenger, "flutter/sensitivecontent", StandardMethodCodec.INSTANCE, null)
                    .setMethodCallHandler(handler)
                return
            }
            5 -> {
                this.payload = Delegate(messenger, "flutter/system", JSONMessageCodec.INSTANCE, null)
                return
            }
            else -> {
                // The navigation channel uses the JSON method codec, and calls on it go to the
                // ShortcutsManager rather than to this object.
                val shortcuts = ShortcutsManager(13)
                val channel = MethodChannel(messenger, "flutter/navigation", JSONMethodCodec.INSTANCE, null)
                this.payload = channel
                channel.setMethodCallHandler(shortcuts)
                return
            }
        }
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 19 gets a concurrent map with initial capacity 16, which lookupCached reads;
            // every other kind gets an OrderedMap.
            19 -> this.payload = ConcurrentHashMap<Any?, Any?>(16)
            else -> this.payload = OrderedMap(5, 1.0f, false)
        }
    }

    constructor(target: Referent) {
        this.kind = 28
        // A weak reference lets the target be garbage collected while this object still exists.
        this.payload = WeakReference(target)
    }

    /**
     * Builds a kind 9 animation spec that forwards every VectorizedSpec call to the Delegate
     * stored in payload.
     */
    constructor(dampingRatio: Float, stiffness: Float, threshold: AnimationVector?) {
        this.kind = 9
        val table = SpringConstants.table
        // With a threshold vector, the spec is a kind 8 instance holding one spring per dimension;
        // without one, a Holder carries only the damping ratio and stiffness.
        val spec: Any = if (threshold != null) {
            ChannelHandler(threshold, dampingRatio, stiffness)
        } else {
            Holder(dampingRatio, stiffness)
        }
        this.payload = Delegate(18, spec)
    }

    /**
     * Kind 8 stores one Vertex per dimension of threshold, each sharing dampingRatio and stiffness
     * but taking its own threshold component; for example, a size-3 threshold yields three Vertex
     * entries, read back through get(index).
     */
    constructor(threshold: AnimationVector, dampingRatio: Float, stiffness: Float) {
        this.kind = 8
        val count = threshold.size
        val specs = arrayOfNulls<Vertex>(count)
        for (i in 0 until count) {
            specs[i] = Vertex(dampingRatio, stiffness, threshold.get(i))
        }
        this.payload = specs
    }

    companion object {
        /**
         * Created by getInstance on first call and reused afterwards.
         */
        @JvmField
        var instance: ChannelHandler? = null

        /**
         * Registers a kind 24 stream handler wrapping events on a pigeon event channel and returns
         * a kind 25 instance holding the same events object, so both sides share it.
         */
        @JvmStatic
        fun registerVideoEvents(messenger: BinaryMessenger, instanceName: String): ChannelHandler {
            val events = androidx.recyclerview.widget.k0_2(21)
            val holder = VideoEventHolder(0, events)
            // A non-empty name is appended after a dot; for example, "a" gives the base name
            // followed by ".a", and "" leaves the base name unchanged.
            val channelName = if (instanceName.length > 0) {
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents." + instanceName
            } else {
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
            }
            val handler = ChannelHandler(24, holder)
            EventChannel(messenger, channelName, PigeonCodec.INSTANCE, 10).setStreamHandler(handler)
            return ChannelHandler(25, events)
        }

        /**
         * The first call creates a kind 17 instance whose payload is null; later calls return that
         * same object.
         */
        @JvmStatic
        fun getInstance(): ChannelHandler {
            if (instance == null) {
                instance = ChannelHandler(17, false)
            }
            return instance!!
        }

        // Digits, '#' and '*'.
        @JvmStatic
        fun isDeferredOpen(code: Int): Boolean {
            // For example, 48 and 35 return true, while 65 returns false.
            return code in (48..57) || code == 35 || code == 42
        }

        /**
         * Walks the array by index and converts nested arrays and objects recursively; any other
         * element is added unchanged. For example, [1, {"a": [2]}] becomes a list holding 1 and a
         * map from "a" to a list holding 2.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toList(array: JSONArray): ArrayList<Any?> {
            val results = ArrayList<Any?>()
            for (i in 0 until array.length()) {
                var value = array[i]
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                results.add(value)
            }
            return results
        }

        /**
         * Mirrors toList for objects; the result is a HashMap, so the key order of the JSON is not
         * kept.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toMap(obj: JSONObject): HashMap<String, Any?> {
            val map = HashMap<String, Any?>()
            val keys = obj.keys()
            while (keys.hasNext()) {
                val keyStr = keys.next()
                var value = obj.get(keyStr)
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                map[keyStr] = value
            }
            return map
        }
    }

    /**
     * Used by kind 9; each of the animation queries below is forwarded to the Delegate built in
     * the spring constructor.
     */
    override fun getDurationNanos(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): Long {
        return (payload as Delegate).getDurationNanos(initialValue, targetValue, initialVelocity)
    }

    /**
     * Reports a finite duration, so callers can rely on getDurationNanos.
     */
    override fun isInfinite(): Boolean {
        return false
    }

    /**
     * Used when payload is a pending channel result; replies with an error instead of starting a
     * second permission request.
     */
    override fun c() {
        (payload as MethodChannel.Result).error(
            "permissionRequestInProgress",
            "Another permission request is already in progress",
            null
        )
    }

    /**
     * Completes the pending channel result with the boolean outcome.
     */
    override fun d(ok: Boolean) {
        (payload as MethodChannel.Result).success(ok)
    }

    /**
     * Removes only the hover callbacks posted with this menu as their token, which is the token n
     * uses when it posts them.
     */
    override fun e(menu: MenuModel, item: MenuItem) {
        (payload as CascadingPopup).hoverHandler.removeCallbacksAndMessages(menu)
    }

    /**
     * Used when payload is a k0_2 whose b is the view that receives the cursor.
     */
    fun setCursorIcon(iconName: String) {
        val view = (payload as androidx.recyclerview.widget.k0_2).b as PointerTarget
        // The name-to-icon table is stored in the static field k0_2.d and built only once, so
        // every instance shares it. Several names map to the same type; for example, "move" and
        // "allScroll" both map to TYPE_ALL_SCROLL.
        if (androidx.recyclerview.widget.k0_2.d == null) {
            val icons = HashMap<String, Int>(0)
            icons.put("alias", PointerIcon.TYPE_ALIAS)
            icons.put("allScroll", PointerIcon.TYPE_ALL_SCROLL)
            icons.put("basic", PointerIcon.TYPE_ARROW)
            icons.put("cell", PointerIcon.TYPE_CELL)
            icons.put("click", PointerIcon.TYPE_HAND)
            icons.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU)
            icons.put("copy", PointerIcon.TYPE_COPY)
            icons.put("forbidden", PointerIcon.TYPE_NO_DROP)
            icons.put("grab", PointerIcon.TYPE_GRAB)
            icons.put("grabbing", PointerIcon.TYPE_GRABBING)
            icons.put("help", PointerIcon.TYPE_HELP)
            icons.put("move", PointerIcon.TYPE_ALL_SCROLL)
            icons.put("none", PointerIcon.TYPE_NULL)
            icons.put("noDrop", PointerIcon.TYPE_NO_DROP)
            icons.put("precise", PointerIcon.TYPE_CROSSHAIR)
            icons.put("text", PointerIcon.TYPE_TEXT)
            icons.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            icons.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            icons.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            icons.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            icons.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            icons.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            icons.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            icons.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            icons.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            icons.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            icons.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            icons.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            icons.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            icons.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            icons.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT)
            icons.put("wait", PointerIcon.TYPE_WAIT)
            icons.put("zoomIn", PointerIcon.TYPE_ZOOM_IN)
            icons.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT)
            androidx.recyclerview.widget.k0_2.d = icons
        }
        // Unknown names fall back to TYPE_ARROW, the same value as "basic".
        val icon = androidx.recyclerview.widget.k0_2.d.getOrDefault(iconName, PointerIcon.TYPE_ARROW) as Int
        // The system icon is resolved from the view's own context.
        view.setPointerIcon(PointerIcon.getSystemIcon((view as ContextView).context, icon))
    }

    /**
     * A FixedShiftable is returned as it is; any other value is wrapped with the negated offset,
     * so an offset of 12 gives ShiftedValue(-12, message).
     */
    fun withNegatedOffset(message: Shiftable): Shiftable {
        if (message is FixedShiftable) {
            return message
        }
        return ShiftedValue(-(payload as OffsetSource).offset(), message)
    }

    /**
     * Used by kind 8: returns the spring for one dimension, and an index outside the array throws.
     */
    override fun get(index: Int): FloatSpec {
        return (payload as Array<Vertex>)[index]
    }

    /**
     * Used by kind 19: a two-level lookup, first by descriptor and then by key, that returns null
     * when the descriptor has no inner map or the key is absent.
     */
    fun lookupCached(descriptor: Descriptor, key: CacheKey?): Any? {
        val cache = (payload as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
        return if (cache != null) cache[key] else null
    }

    override fun getEndVelocity(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        return (payload as Delegate).getEndVelocity(initialValue, targetValue, initialVelocity)
    }

    /**
     * Rebuilds a stored message from the JSON string saved under its id and wraps it as
     * {"message": {..., "to": messageId}}. For example, {"data":{}} stored under "m1" gives
     * message {data: {}, to: "m1"}.
     */
    fun getNotificationMessage(messageId: String): HashMap<String, Any?>? {
        val json = getPrefs().getString(messageId, null)
        if (json != null) {
            try {
                val result = HashMap<String, Any?>(1)
                val message = toMap(JSONObject(json))
                // Any "to" field already in the stored JSON is overwritten with the id.
                message["to"] = messageId
                result["message"] = message
                return result
            } catch (e: JSONException) {
                // Malformed JSON is logged and reported as null, the same result as a missing
                // entry.
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Used by kind 24: stores the wrapped sink in target.b and then calls N(); onCancel does the
     * same with null.
     */
    override fun onListen(arguments: Any?, events: EventSink) {
        val sink = SinkWrapper(5, events)
        val target = (payload as VideoEventHolder).target as androidx.recyclerview.widget.k0_2
        target.b = sink
        target.N()
    }

    /**
     * Cancels every pending hover callback, because a null token matches all of them, then
     * schedules a hover for the menu shown right after the given one.
     */
    override fun n(menu: MenuModel, item: MenuItemEntry) {
        val popup = payload as CascadingPopup
        val handler = popup.hoverHandler
        handler.removeCallbacksAndMessages(null)
        val showing = popup.showingMenus
        val size = showing.size
        var i = 0
        // Searches the shown menus by identity; the index ends as -1 when the menu is not among
        // them, and the method then returns without scheduling anything.
        while (true) {
            if (i >= size) {
                i = -1
                break
            }
            if (menu === (showing[i] as ShownMenuInfo).menu) {
                break
            }
            i++
        }
        if (i == -1) {
            return
        }
        // Moves to the following entry; for shown menus [A, B, C], menu B picks C, and menu C
        // picks null because it is the last one.
        i++
        val next: ShownMenuInfo? = if (i < showing.size) showing[i] as ShownMenuInfo else null
        // Posts with the menu as the token 200 ms from now, so e() can remove it for that same
        // menu before it runs.
        handler.postAtTime(HoverRunnable(this, next, item, menu, 0), menu, SystemClock.uptimeMillis() + 200L)
    }

    /**
     * Used by the kind 17 shared instance; every later call returns the same preferences object
     * from payload.
     */
    fun getPrefs(): SharedPreferences {
        // Only kind 17 starts with a null payload, so only that kind loads preferences here,
        // private to the app.
        if (payload == null) {
            payload = ContextHolder.applicationContext.getSharedPreferences("io.flutter.plugins.firebase.messaging", Context.MODE_PRIVATE)
        }
        return payload as SharedPreferences
    }

    override fun onCancel() {
        val target = (payload as VideoEventHolder).target as androidx.recyclerview.widget.k0_2
        target.b = null
        target.N()
    }

    /**
     * The exception is checked first, so a failed task always resumes with failure and never
     * reaches the cancel branch.
     */
    override fun onComplete(task: Task<*>) {
        val e = task.exception
        if (e == null) {
            // A task that ended without an exception but was canceled cancels the continuation
            // instead of resuming it with a result.
            if ((task as TaskImpl).canceled) {
                (payload as CancellableContinuation<Any?>).cancel(null)
                return
            }
            (payload as CancellableContinuation<Any?>).resumeWith(Result.success(task.result))
            return
        }
        (payload as CancellableContinuation<Any?>).resumeWith(Result.failure(e))
    }

    /**
     * Dispatches on kind: 0 handles localization, 2 handles platform views, and every other kind
     * handles Scribe. Each branch replies only when its collaborator is non-null.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        var index = -1
        var available = true
        when (kind) {
            0 -> {
                val state = payload as androidx.recyclerview.widget.k0_2
                // Only "Localization.getStringResource" is served; every other method is answered
                // with notImplemented.
                if ((state.c as NFCCardManager?) != null) {
                    val method = call.method
                    if (method != "Localization.getStringResource") {
                        (result as ResultReply).notImplemented()
                    } else {
                        val arguments = call.arguments as JSONObject
                        try {
                            val key = arguments.getString("key")
                            // When "locale" is absent, null is passed, and a missing "key" lands
                            // in the JSONException branch as an error reply.
                            val locale = if (arguments.has("locale")) arguments.getString("locale") else null
                            val value = (state.c as NFCCardManager).getStringResource(key, locale)
                            (result as ResultReply).success(value)
                        } catch (e: JSONException) {
                            (result as ResultReply).error("error", e.message, null)
                        }
                    }
                }
                return
            }
            2 -> {
                val state = payload as androidx.recyclerview.widget.k0_2
                if ((state.c as io.flutter.plugin.platform.n?) != null) {
                    val method = call.method
                    val arguments = call.arguments
                    // Unmatched method names leave index at -1, which falls through to
                    // notImplemented.
                    when (method) {
                        "create" -> index = 0
                        "clearFocus" -> index = 1
                        "touch" -> index = 2
                        "setDirection" -> index = 3
                        "isSurfaceControlEnabled" -> index = 4
                        "dispose" -> index = 5
                    }
                    // Each case catches only IllegalStateException and replies with its stack
                    // trace as the error detail; other exceptions propagate to the caller.
                    when (index) {
                        0 -> {
                            val args = arguments as Map<*, *>
                            // The optional "params" bytes are wrapped without copying; when they
                            // are absent, null is passed.
                            val params = if (args.containsKey("params")) {
                                ByteBuffer.wrap(args["params"] as ByteArray)
                            } else {
                                null
                            }
                            try {
                                val id = args["id"] as Int
                                val viewType = args["viewType"] as String?
                                val direction = args["direction"] as Int
                                // The four 0.0 values fill the size and offset slots, so only the
                                // id, view type, direction and params come from the call.
                                val request = ViewCreationRequest(id, viewType, 0.0, 0.0, 0.0, 0.0, direction, null, params)
                                (state.c as io.flutter.plugin.platform.n).e(request)
                                (result as ResultReply).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ResultReply).error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        1 -> {
                            val viewId = arguments as Int
                            try {
                                (state.c as io.flutter.plugin.platform.n).w(viewId)
                                (result as ResultReply).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ResultReply).error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        2 -> {
                            val list = arguments as List<*>
                            // The arguments are a positional list of at least 16 entries; entries
                            // 9 and 10 must be Doubles and are narrowed to Float, and entry 15 is
                            // widened to Long.
                            val touch = ViewTouch(
                                list[0] as Int?, list[1] as Number?, list[2] as Number?,
                                list[3] as Int?, list[4] as Int?, list[5], list[6],
                                list[7] as Int?, list[8] as Int?,
                                (list[9] as Double).toFloat(),
                                (list[10] as Double).toFloat(), list[11] as Int?,
                                list[12] as Int?, list[13] as Int?, list[14] as Int?,
                                (list[15] as Number).toLong()
                            )
                            try {
                                (state.c as io.flutter.plugin.platform.n).k(touch)
                                (result as ResultReply).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ResultReply).error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        3 -> {
                            val args = arguments as Map<*, *>
                            val id = args["id"] as Int
                            val direction = args["direction"] as Int
                            try {
                                (state.c as io.flutter.plugin.platform.n).d(id, direction)
                                (result as ResultReply).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ResultReply).error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        4 -> {
                            val jni: FlutterJNI? =
                                ((state.c as io.flutter.plugin.platform.n).b as io.flutter.plugin.platform.p_2).e
                            // Reports false when no FlutterJNI is attached rather than raising an
                            // error.
                            val enabled: Boolean = if (jni != null) jni.IsSurfaceControlEnabled() else false
                            (result as ResultReply).success(enabled)
                        }
                        5 -> {
                            val viewId = (arguments as Map<*, *>)["id"] as Int
                            try {
                                (state.c as io.flutter.plugin.platform.n).C(viewId)
                                (result as ResultReply).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ResultReply).error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        else -> (result as ResultReply).notImplemented()
                    }
                }
                return
            }
            else -> {
                // Scribe branch: holder.value supplies the input method manager in b and the
                // target view in c.
                val holder = payload as Holder
                if ((holder.value as androidx.recyclerview.widget.k0_2?) != null) {
                    val method = call.method
                    when (method) {
                        "Scribe.isFeatureAvailable" -> index = 0
                        "Scribe.startStylusHandwriting" -> index = 1
                        "Scribe.isStylusHandwritingAvailable" -> index = 2
                    }
                    when (index) {
                        0 -> try {
                            val scribe = holder.value as androidx.recyclerview.widget.k0_2
                            // Below API 34 the feature is reported as unavailable with a success
                            // reply, whereas isStylusHandwritingAvailable answers with an error
                            // there.
                            if (Build.VERSION.SDK_INT >= 34) {
                                if (!(scribe.b as InputMethodManager).isStylusHandwritingAvailable) {
                                    available = false
                                }
                            } else {
                                available = false
                            }
                            (result as ResultReply).success(available)
                        } catch (e: IllegalStateException) {
                            (result as ResultReply).error("error", e.message, null)
                        }
                        1 -> {
                            // Starting handwriting needs API 33, one level lower than the
                            // availability query.
                            if (Build.VERSION.SDK_INT < 33) {
                                (result as ResultReply).error("error", "Requires API level 33 or higher.", null)
                            } else {
                                try {
                                    val scribe = holder.value as androidx.recyclerview.widget.k0_2
                                    (scribe.b as InputMethodManager).startStylusHandwriting(scribe.c as View)
                                    (result as ResultReply).success(null)
                                } catch (e: IllegalStateException) {
                                    (result as ResultReply).error("error", e.message, null)
                                }
                            }
                        }
                        2 -> {
                            if (Build.VERSION.SDK_INT < 34) {
                                (result as ResultReply).error("error", "Requires API level 34 or higher.", null)
                            } else {
                                try {
                                    val handwriting = ((holder.value as androidx.recyclerview.widget.k0_2).b as InputMethodManager)
                                        .isStylusHandwritingAvailable
                                    (result as ResultReply).success(handwriting)
                                } catch (e: IllegalStateException) {
                                    (result as ResultReply).error("error", e.message, null)
                                }
                            }
                        }
                        else -> (result as ResultReply).notImplemented()
                    }
                }
                return
            }
        }
    }

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        return (payload as Delegate).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        return (payload as Delegate).getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    /**
     * Removes the stored message, then strips "id," from the comma-separated list kept under
     * "notification_ids". For example, removing "b" from "a,b,c," leaves "a,c,".
     */
    fun removeNotification(messageId: String) {
        getPrefs().edit().remove(messageId).apply()
        val ids = getPrefs().getString("notification_ids", "")
        // An empty list is left as it is, so nothing is written back.
        if (ids!!.isNotEmpty()) {
            getPrefs().edit().putString("notification_ids", ids.replace("$messageId,", "")).apply()
        }
    }

    /**
     * Used when payload is an InstanceProvider: each call wraps a freshly fetched instance, and a
     * value that is not a ServiceInstance fails the cast.
     */
    override fun get(): Any {
        val instance = (payload as InstanceProvider).get()
        return ServiceWrapper(instance as ServiceInstance)
    }
}
