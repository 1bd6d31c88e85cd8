package app.dispatch

import platform.ContextOwner
import platform.FrameKey
import platform.ListenerGroup
import platform.ScopeKey

import androidx.lifecycle.o0_2
import androidx.lifecycle.z0_2

import com.stripe.android.attestation.AttestationActivity
import com.stripe.android.attestation.AttestationArgs
import com.stripe.android.attestation.AttestationViewModel
import com.stripe.android.cards.DefaultCardAccountRangeRepositoryFactory
import com.stripe.android.cards.DefaultCardAccountRangeStore
import com.stripe.android.challenge.passive.PassiveChallengeActivity
import com.stripe.android.challenge.passive.PassiveChallengeArgs
import com.stripe.android.challenge.passive.PassiveChallengeViewModel
import com.stripe.android.challenge.passive.warmer.activity.PassiveChallengeWarmerActivity
import com.stripe.android.challenge.passive.warmer.activity.PassiveChallengeWarmerArgs
import com.stripe.android.challenge.passive.warmer.activity.PassiveChallengeWarmerViewModel
import com.stripe.android.common.taptoadd.ui.DefaultTapToAddConfirmationInteractor
import com.stripe.android.common.taptoadd.ui.TapToAddNavigator

import functions.Callback

import bundles.Bundles

/** Callable wrapper that routes to the Nth branch via a `when` expression. */
class SwitchInvoker(@JvmField val kind: Int, @JvmField val target: Any?) : Callback {
    /**
     * Any kind outside 0 to 28 falls to the final branch, so a mismatched target fails its cast.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> { var v: Any? = ((target as ImeViewHolder).view as android.view.View).context.getSystemService("input_method") as android.view.inputmethod.InputMethodManager; v }
        1 -> { var v: Any? = android.view.inputmethod.BaseInputConnection((target as ConnectionViewHolder).view, false); v }
        // Pending content is cleared before semantics, measurement and draw are invalidated.
        2 -> { var v: Any? = run { val receiver = target as common.ContentNode; receiver.pendingContent = null; nodes.NodeInvalidation.invalidateSemantics(receiver); nodes.NodeInvalidation.invalidateMeasurement(receiver); nodes.NodeInvalidation.invalidateDraw(receiver); true }; v }
        3 -> { var v: Any? = run { val receiver = target as common.PlainContentNode; receiver.pendingContent = null; nodes.NodeInvalidation.invalidateSemantics(receiver); nodes.NodeInvalidation.invalidateMeasurement(receiver); nodes.NodeInvalidation.invalidateDraw(receiver); true }; v }
        4 -> { var v: Any? = (target as ContextOwner).elementContext().getElement(FrameKey.KEY); v }
        5 -> { var v: Any? = ((target as contexts.ElementContext).getElement(ScopeKey.KEY)); v }
        // Nothing is removed or invalidated while current is null, and invalidation also needs
        // both scope and owner.
        6 -> { var v: Any? = run { val receiver = target as ListenerGroup; val javaScriptInterface = receiver.current; if (javaScriptInterface != null) { iterables.IterableOps.removeMatching(receiver.listeners, SwitchPredicate(10)); val webViewChromeClient = receiver.scope; if (webViewChromeClient != null) { val owner = webViewChromeClient.owner; if (owner != null) owner.invalidate(webViewChromeClient, null); } }; base.NoResult.INSTANCE }; v }
        // Only a running task is changed, and it is marked both cancelled and completed.
        7 -> { var v: Any? = run { val receiver = target as tasks.TaskHandle; val n = receiver.task; if (n != null && n.isRunning()) { n.cancelled.set(true); n.completed.set(true) }; base.NoResult.INSTANCE }; v }
        // Feature types map to 0 through 3, and any other type throws.
        8 -> { var v: Any? = when ((target as camera.FeatureRequest).featureType()) { features.FeatureType.DYNAMIC_RANGE -> 0; features.FeatureType.FPS_RANGE -> 1; features.FeatureType.VIDEO_STABILIZATION -> 2; features.FeatureType.IMAGE_FORMAT -> 3; else -> throw errors.UnmatchedBranchException(0) }; v }
        // The activity's package name is used when present; otherwise the context's is used.
        9 -> { var v: Any? = run { val receiver = target as share.ShareConfig; common.Strings.concat(((receiver.activity as android.app.Activity?) ?: (receiver.context as android.content.Context)).packageName, ".flutter.share_provider") }; v }
        // A missing class or method throws here instead of returning false.
        10 -> { var v: Any? = run { val receiver = target as extensions.ExtensionsLoader; run { val providerClass = receiver.classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider"); val m = providerClass.getDeclaredMethod("getWindowExtensions"); m.returnType == receiver.classLoader.loadClass("androidx.window.extensions.WindowExtensions") && java.lang.reflect.Modifier.isPublic(m.modifiers) } }; v }
        11 -> { var v: Any? = ((target as platform.ActivityHolder).host as android.app.Activity).getSystemService("camera") as android.hardware.camera2.CameraManager; v }
        // Packs (major shl 64) or (minor shl 32) or patch. For example, 1.2.3 gives 2^64 + 2·2^32
        // + 3.
        12 -> { var v: Any? = run { val receiver = target as versions.VersionTriple; java.math.BigInteger.valueOf(receiver.major.toLong()).shiftLeft(32).or(java.math.BigInteger.valueOf(receiver.minor.toLong())).shiftLeft(32).or(java.math.BigInteger.valueOf(receiver.patch.toLong())) }; v }
        // 9205357640488583168L is the packed sentinel for a size that is not set
        13 -> { var v: Any? = run { val receiver = target as shaders.SizedShaderSource; run { val sizeState = receiver.sizeState; if ((sizeState.value as geometry.PackedSize).packed == 9205357640488583168L || geometry.PackedSize.isEmpty((sizeState.value as geometry.PackedSize).packed)) null else receiver.shaderFactory.create((sizeState.value as geometry.PackedSize).packed) } }; v }
        14 -> { var v: Any? = target; v }
        // A null value throws before the saver is called.
        15 -> { var v: Any? = run { val receiver = target as saveable.SaveableEntry; val obj = receiver.saver; val value = receiver.value ?: throw IllegalArgumentException("Value should be initialized"); obj.save(receiver, value) }; v }
        // When there is no registry, or it writes nothing, this returns null instead of an empty
        // bundle.
        16 -> { var v: Any? = run { val receiver = target as saveable.RegistryOwner; val registry = receiver.registry; if (registry != null) { val bundle: android.os.Bundle = Bundles.bundleOf(*arrayOf<base.KeyValue>()); registry.saveInto(bundle); if (!bundle.isEmpty) bundle else null } else null }; v }
        17 -> { var v: Any? = run {
            val receiver = target as observation.StateObserver
            do {
                synchronized(receiver.lock) {
                    run {
                        // A call that arrives while notification is already running skips the walk
                        // instead of re-entering it.
                        if (!receiver.isNotifying) {
                            receiver.isNotifying = true
                            try {
                                val scopes = receiver.scopeMaps
                                val items = scopes.content
                                val count = scopes.size
                                var i = 0
                                while (i < count) {
                                    val scopeMap = items[i] as observation.ScopeMap
                                    val changed = scopeMap.invalidated
                                    val onChanged = scopeMap.onChanged
                                    val elements = changed.elements
                                    val metadata = changed.metadata
                                    // Walk the metadata groups eight slots at a time and report every occupied slot
                                    val lastGroup = metadata.size - 2
                                    if (lastGroup >= 0) {
                                        var group = 0
                                        while (true) {
                                            var word = metadata[group]
                                            // The test holds when at least one byte in the word
                                            // has its high bit clear, so groups with no such byte
                                            // are skipped whole.
                                            if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                                                // Groups before the last scan 8 slots and the last
                                                // group scans 7; with lastGroup 2, groups 0 and 1
                                                // give 8 and group 2 gives 7.
                                                val slots = 8 - ((group - lastGroup).inv() ushr 31)
                                                for (slot in 0 until slots) {
                                                    if ((word and 0xffL) < 128L) {
                                                        // Each group covers eight elements, so group 2, slot
                                                        // 3 reports element 19.
                                                        onChanged.invoke(elements[(group shl 3) + slot])
                                                    }
                                                    // Shifting right by 8 moves the next slot's byte
                                                    // into the low bits for the following check.
                                                    word = word shr 8
                                                }
                                                // Only the last group is short, so a short count
                                                // means the walk is done.
                                                if (slots != 8) break
                                            }
                                            if (group == lastGroup) break
                                            group++
                                        }
                                    }
                                    // Clearing after reporting keeps these entries from being
                                    // reported again on the next pass.
                                    changed.clear()
                                    i++
                                }
                            } finally {
                                // This runs in finally, so a throwing onChanged still clears the
                                // flag and later calls can notify again.
                                receiver.isNotifying = false
                            }
                        }
                    }
                }
            } while (receiver.drainChanges())
            base.NoResult.INSTANCE
        }; v }
        18 -> { var v: Any? = run { (target as androidx.lifecycle.i_2).b = null; base.NoResult.INSTANCE }; v }
        19 -> { var v: Any? = run { val receiver = target as z0_2; o0_2.g(receiver) }; v }
        20 -> { var v: Any? = run { val receiver = target as AttestationActivity; AttestationActivity.j(receiver) }; v }
        21 -> { var v: Any? = run { val receiver = target as AttestationArgs; AttestationViewModel.c(receiver) }; v }
        22 -> { var v: Any? = run { val receiver = target as DefaultCardAccountRangeRepositoryFactory; DefaultCardAccountRangeRepositoryFactory.b(receiver) }; v }
        23 -> { var v: Any? = run { val receiver = target as DefaultCardAccountRangeStore; DefaultCardAccountRangeStore.a(receiver) }; v }
        24 -> { var v: Any? = run { val receiver = target as PassiveChallengeActivity; PassiveChallengeActivity.j(receiver) }; v }
        25 -> { var v: Any? = run { val receiver = target as PassiveChallengeArgs; PassiveChallengeViewModel.a(receiver) }; v }
        26 -> { var v: Any? = run { val receiver = target as PassiveChallengeWarmerActivity; PassiveChallengeWarmerActivity.j(receiver) }; v }
        27 -> { var v: Any? = run { val receiver = target as PassiveChallengeWarmerArgs; PassiveChallengeWarmerViewModel.a(receiver) }; v }
        28 -> { var v: Any? = run { val receiver = target as DefaultTapToAddConfirmationInteractor.Factory; DefaultTapToAddConfirmationInteractor.Factory.a(receiver) }; v }
        else -> { var v: Any? = run { val receiver = target as TapToAddNavigator.Screen.CardAdded; TapToAddNavigator.Screen.CardAdded.b(receiver) }; v }
    }
}
