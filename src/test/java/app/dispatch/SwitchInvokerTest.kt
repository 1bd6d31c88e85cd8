/*
 * Robolectric tests of SwitchInvoker, where a kind number picks what invoking the object does with
 * its target. run builds one and invokes it at once, so each assertion checks either the return
 * value or the change made to the target. The kinds are grouped by area: Android services, content
 * nodes and context lookups, listener and task cleanup, value mapping, saving, state observation,
 * and view models built from their arguments.
 */
package app.dispatch

import android.app.Activity
import android.content.ContextWrapper
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.*
import androidx.lifecycle.*
import com.stripe.android.attestation.*
import com.stripe.android.cards.*
import com.stripe.android.challenge.passive.*
import com.stripe.android.challenge.passive.warmer.activity.*
import com.stripe.android.common.taptoadd.ui.*
import camera.*
import common.*
import contexts.*
import extensions.*
import features.*
import geometry.*
import kotlinx.coroutines.flow.MutableStateFlow
import observation.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platform.*
import saveable.*
import shaders.*
import share.*
import tasks.*
import versions.*
import java.lang.ref.WeakReference
import java.math.BigInteger

@RunWith(RobolectricTestRunner::class)
class SwitchInvokerTest {
    private fun run(kind: Int, target: Any?) = SwitchInvoker(kind, target)()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun androidServices() {
        val view = View(app)
        assertTrue(run(0, ImeViewHolder(view)) is InputMethodManager)
        assertTrue(run(1, ConnectionViewHolder(view)) is BaseInputConnection)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertTrue(run(11, ActivityHolder(activity)) is CameraManager)
        val other = object : ContextWrapper(app) { override fun getPackageName() = "other" }
        // With an activity, the application's own package is used. Without one, the context's
        // package "other" is used. Either way ".flutter.share_provider" is appended.
        assertEquals("ralvizo.plugin.flutter.share_provider", run(9, ShareConfig(activity, other)))
        assertEquals("other.flutter.share_provider", run(9, ShareConfig(null, other)))
    }

    @Test fun nodesAndLookups() {
        val a = ContentNode("a")
        val b = PlainContentNode("b")
        // Kinds 2 and 3 both return true, clear pending content, and invalidate semantics,
        // measurement and draw, in that order.
        assertEquals(true, run(2, a))
        assertEquals(true, run(3, b))
        assertNull(a.pendingContent ?: b.pendingContent)
        assertEquals(listOf("semantics", "measurement", "draw"), a.invalidations)
        assertEquals(a.invalidations, b.invalidations)
        val ctx = ElementContext(mapOf(FrameKey.KEY to "clock", ScopeKey.KEY to "scope"))
        // Kind 4 reads the frame entry through the owner, kind 5 reads the scope entry directly,
        // and kind 14 returns the context itself.
        assertEquals("clock", run(4, ContextOwner { ctx }))
        assertEquals("scope", run(5, ctx))
        assertSame(ctx, run(14, ctx))
    }

    @Test fun listenersAndTasks() {
        val calls = mutableListOf<Any?>()
        val scope = ListenerScope { s, i -> calls.add(s); calls.add(i) }
        val live = Any()
        val idle = mutableListOf<Any?>(null, live)
        // With a null name nothing is touched: the null entry stays and the scope callback never
        // runs.
        assertSame(Unit, run(6, ListenerGroup(null, idle, scope)))
        assertEquals(2, idle.size)
        assertTrue(calls.isEmpty())
        val listeners = mutableListOf(null, WeakReference<Any>(null), live)
        // With a name, nulls and cleared references are removed, leaving only live. The callback
        // runs once, receiving the scope and null.
        run(6, ListenerGroup("js", listeners, scope))
        assertEquals(listOf(live), listeners)
        assertEquals(listOf(scope, null), calls)
        // A null callback with no listeners still completes.
        run(6, ListenerGroup("js", mutableListOf(), ListenerScope(null)))
        val task = RunningTask()
        // Kind 7 cancels and completes a running task. A task that is already completed is left
        // uncancelled.
        assertSame(Unit, run(7, TaskHandle(task)))
        assertTrue(task.cancelled.get() && task.completed.get())
        val done = RunningTask().apply { completed.set(true) }
        run(7, TaskHandle(done))
        assertFalse(done.cancelled.get())
    }

    @Test fun valueBranches() {
        // The first four feature types map to 0 to 3 in declaration order. PREVIEW_STABILIZATION
        // has no branch and throws.
        FeatureType.values().take(4).forEachIndexed { i, t -> assertEquals(i, run(8, FeatureRequest(t))) }
        assertThrows(NoWhenBranchMatchedException::class.java) { run(8, FeatureRequest(FeatureType.PREVIEW_STABILIZATION)) }
        // With the test's own class loader, kind 10 returns true. The platform loader throws
        // ClassNotFoundException instead.
        assertEquals(true, run(10, ExtensionsLoader(javaClass.classLoader!!)))
        assertThrows(ClassNotFoundException::class.java) { run(10, ExtensionsLoader(ClassLoader.getPlatformClassLoader())) }
        // Kind 12 packs major, minor and patch into 32-bit slots, so 1.2.3 gives 2^64 + 2·2^32 +
        // 3.
        assertEquals(BigInteger.ONE.shiftLeft(64) + BigInteger.valueOf((2L shl 32) + 3), run(12, VersionTriple(1, 2, 3)))
        // Puts the width's float bits in the high 32 bits and the height's float bits in the low
        // 32.
        fun size(w: Float, h: Float) = PackedSize((w.toRawBits().toLong() shl 32) or (h.toRawBits().toLong() and 0xFFFFFFFFL))
        val made = mutableListOf<Long>()
        val factory = ShaderFactory { made.add(it); "shader" }
        // Kind 13 returns null for this packed size and for a zero width. Only for a real size
        // does it call the factory, passing the packed value.
        assertNull(run(13, SizedShaderSource(MutableStateFlow(PackedSize(9205357640488583168L)), factory)))
        assertNull(run(13, SizedShaderSource(MutableStateFlow(size(0f, 5f)), factory)))
        assertEquals("shader", run(13, SizedShaderSource(MutableStateFlow(size(4f, 5f)), factory)))
        assertEquals(listOf(size(4f, 5f).packed), made)
    }

    @Test fun saving() {
        // Kind 15 calls the entry's function with the entry and its value. A null value throws
        // with the message checked below.
        val entry = SaveableEntry({ scope, value -> listOf(scope, value) }, 7)
        assertEquals(listOf(entry, 7), run(15, entry))
        val e = assertThrows(IllegalArgumentException::class.java) { run(15, SaveableEntry({ _, _ -> null }, null)) }
        assertEquals("Value should be initialized", e.message)
        // Kind 16 returns null when there is no save callback or the callback writes nothing, and
        // returns the bundle once a key is written.
        assertNull(run(16, RegistryOwner(null)))
        assertNull(run(16, RegistryOwner {}))
        assertEquals("v", (run(16, RegistryOwner { it.putString("k", "v") }) as Bundle).getString("k"))
    }

    @Test fun stateObserverNotifies() {
        val seen = mutableListOf<Any?>()
        val observer = StateObserver()
        val map = ScopeMap { seen.add(it) }
        observer.scopeMaps.add(map)
        // Twenty scopes are pending and one more read of x is recorded, so changing x and running
        // kind 17 notifies all 21 scopes once.
        for (i in 0 until 20) map.invalidated.add("s$i")
        map.recordRead("x", 1, "later", collection.ValueIntMap())
        observer.changed(listOf("x"))
        assertSame(Unit, run(17, observer))
        assertEquals(21, seen.size)
        assertEquals((0 until 20).map { "s$it" }.toSet() + "later", seen.toSet())
        // A second run finds nothing pending, so the count stays at 21.
        run(17, observer)
        assertEquals(21, seen.size)
        val failing = StateObserver().apply { scopeMaps.add(ScopeMap { error("boom") }.apply { invalidated.add(1) }) }
        // A failing notification propagates, and isNotifying is reset afterwards.
        assertThrows(IllegalStateException::class.java) { run(17, failing) }
        assertFalse(failing.isNotifying)
    }

    @Test fun lifecycleAndPayment() {
        val held = i_2().apply { b = "ref" }
        // Kind 18 leaves b null. Kind 19 closes every entry in a and then empties it.
        assertSame(Unit, run(18, held))
        assertNull(held.b)
        var closed = false
        val holder = z0_2().apply { a.add(AutoCloseable { closed = true }) }
        run(19, holder)
        assertTrue(closed && holder.a.isEmpty())
        val aa = AttestationArgs()
        // Each activity kind and its args kind build the same view model type, carrying the very
        // same args object.
        assertSame(aa, (run(20, AttestationActivity(aa)) as AttestationViewModel).args)
        assertSame(aa, (run(21, aa) as AttestationViewModel).args)
        // Kind 22 builds a store on the factory's context, and kind 23 returns that store's ranges
        // object.
        val store = run(22, DefaultCardAccountRangeRepositoryFactory(app)) as DefaultCardAccountRangeStore
        assertSame(app, store.context)
        assertSame(store.ranges, run(23, store))
        val pa = PassiveChallengeArgs()
        assertSame(pa, (run(24, PassiveChallengeActivity(pa)) as PassiveChallengeViewModel).args)
        assertSame(pa, (run(25, pa) as PassiveChallengeViewModel).args)
        val wa = PassiveChallengeWarmerArgs()
        assertSame(wa, (run(26, PassiveChallengeWarmerActivity(wa)) as PassiveChallengeWarmerViewModel).args)
        assertSame(wa, (run(27, wa) as PassiveChallengeWarmerViewModel).args)
        val f = DefaultTapToAddConfirmationInteractor.Factory()
        assertSame(f, (run(28, f) as DefaultTapToAddConfirmationInteractor).factory)
        assertEquals("card", run(29, TapToAddNavigator.Screen.CardAdded("card")))
    }
}
