/*
 * Turns a numeric kind and an untyped target into one no-argument callable. invoke picks a branch
 * by kind, casts target to the type that branch expects and runs a short action on it. The actions
 * include fetching system services, building an input connection, invalidating nodes, saving
 * state, packing version numbers and flushing change notifications. Kinds 19 and above pass the
 * target to static helpers. The instance holds only its two constructor values, so every call
 * repeats the same branch on the same target.
 */
package app.dispatch

import android.content.Context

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

import bundles.Bundles

/** Callable wrapper that routes to the Nth branch via a `when` expression. */
class SwitchInvoker(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Any? {
    /**
     * A target of the wrong type for its kind fails with ClassCastException. Any kind not matched
     * by 0 through 28 falls to the final else branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> ((target as ImeViewHolder).view as android.view.View).context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        1 -> android.view.inputmethod.BaseInputConnection((target as ConnectionViewHolder).view, false)
        // The pending content is cleared before semantics, measurement and draw are invalidated,
        // so the next pass no longer sees it; the branch then returns true.
        2 -> { val receiver = target as common.ContentNode; receiver.pendingContent = null; nodes.NodeInvalidation.invalidateSemantics(receiver); nodes.NodeInvalidation.invalidateMeasurement(receiver); nodes.NodeInvalidation.invalidateDraw(receiver); true }
        3 -> { val receiver = target as common.PlainContentNode; receiver.pendingContent = null; nodes.NodeInvalidation.invalidateSemantics(receiver); nodes.NodeInvalidation.invalidateMeasurement(receiver); nodes.NodeInvalidation.invalidateDraw(receiver); true }
        4 -> (target as ContextOwner).elementContext().getElement(FrameKey.KEY)
        5 -> (target as contexts.ElementContext).getElement(ScopeKey.KEY)
        // Nothing happens unless current is set. Matching listeners are removed first, and the
        // scope is invalidated only when both the scope and its owner exist.
        6 -> { val receiver = target as ListenerGroup; if (receiver.current != null) { receiver.listeners.removeAll(SwitchPredicate(10)); val scope = receiver.scope; if (scope != null) { val owner = scope.owner; if (owner != null) owner.invalidate(scope, null) } }; Unit }
        // cancelled is set before completed, and only while the task is still running; otherwise
        // the call does nothing.
        7 -> { val task = (target as tasks.TaskHandle).task; if (task != null && task.isRunning()) { task.cancelled.set(true); task.completed.set(true) }; Unit }
        // Maps each feature type to a fixed index from 0 to 3; any other type throws
        // NoWhenBranchMatchedException.
        8 -> when ((target as camera.FeatureRequest).featureType()) { features.FeatureType.DYNAMIC_RANGE -> 0; features.FeatureType.FPS_RANGE -> 1; features.FeatureType.VIDEO_STABILIZATION -> 2; features.FeatureType.IMAGE_FORMAT -> 3; else -> throw NoWhenBranchMatchedException() }
        // The activity's package is used when present, with the context as fallback. For a package
        // "com.example" the result is "com.example.flutter.share_provider".
        9 -> { val receiver = target as share.ShareConfig; ((receiver.activity as android.app.Activity?) ?: (receiver.context as android.content.Context)).packageName + ".flutter.share_provider" }
        // Returns true only when getWindowExtensions returns the WindowExtensions class and is
        // public. A missing class or method throws from loadClass or getDeclaredMethod rather than
        // returning false.
        10 -> { val receiver = target as extensions.ExtensionsLoader; val providerClass = receiver.classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider"); val m = providerClass.getDeclaredMethod("getWindowExtensions"); m.returnType == receiver.classLoader.loadClass("androidx.window.extensions.WindowExtensions") && java.lang.reflect.Modifier.isPublic(m.modifiers) }
        11 -> ((target as platform.ActivityHolder).host as android.app.Activity).getSystemService(Context.CAMERA_SERVICE) as android.hardware.camera2.CameraManager
        // Packs the three parts as major·2^64 + minor·2^32 + patch. For example, 1.2.3 gives
        // 18446744073709551616 + 8589934592 + 3 = 18446744082299486211.
        12 -> { val receiver = target as versions.VersionTriple; java.math.BigInteger.valueOf(receiver.major.toLong()).shiftLeft(32).or(java.math.BigInteger.valueOf(receiver.minor.toLong())).shiftLeft(32).or(java.math.BigInteger.valueOf(receiver.patch.toLong())) }
        // 9205357640488583168L is the packed sentinel for a size that is not set
        13 -> { val receiver = target as shaders.SizedShaderSource; val sizeState = receiver.sizeState; if ((sizeState.value as geometry.PackedSize).packed == 9205357640488583168L || geometry.PackedSize.isEmpty((sizeState.value as geometry.PackedSize).packed)) null else receiver.shaderFactory.create((sizeState.value as geometry.PackedSize).packed) }
        14 -> target
        // An unset value is rejected with IllegalArgumentException before the saver runs.
        15 -> { val receiver = target as saveable.SaveableEntry; val value = receiver.value ?: throw IllegalArgumentException("Value should be initialized"); receiver.saver.save(receiver, value) }
        // Returns null both when there is no registry and when saving writes nothing, so an empty
        // bundle is never returned.
        16 -> { val registry = (target as saveable.RegistryOwner).registry; if (registry != null) { val bundle: android.os.Bundle = Bundles.bundleOf(); registry.saveInto(bundle); if (!bundle.isEmpty) bundle else null } else null }
        17 -> {
            val receiver = target as observation.StateObserver
            do {
                // Each pass takes the lock. isNotifying keeps a nested call on the same thread
                // from starting a second notification loop.
                synchronized(receiver.lock) {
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
                                        if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                                            // Gives 8 slots for every group before the last and 7
                                            // for the last. For example, group 0 with lastGroup 2
                                            // gives (-2).inv() = 1 and 1 ushr 31 = 0, so 8 slots;
                                            // with group equal to lastGroup, 0.inv() = -1 and -1
                                            // ushr 31 = 1, so 7 slots.
                                            val slots = 8 - ((group - lastGroup).inv() ushr 31)
                                            for (slot in 0 until slots) {
                                                // Only a slot whose low byte is below 128 triggers
                                                // onChanged; the word is then shifted to bring the
                                                // next slot's byte down.
                                                if ((word and 0xffL) < 128L) {
                                                    onChanged.invoke(elements[(group shl 3) + slot])
                                                }
                                                word = word shr 8
                                            }
                                            if (slots != 8) break
                                        }
                                        if (group == lastGroup) break
                                        group++
                                    }
                                }
                                // Clearing after the callbacks keeps the same elements from being
                                // reported again on the next pass.
                                changed.clear()
                                i++
                            }
                        } finally {
                            // Reset in finally so that an exception thrown by onChanged does not
                            // leave later calls skipping notification.
                            receiver.isNotifying = false
                        }
                    }
                }
            } while (receiver.drainChanges())
            Unit
        }
        // Sets field b of the target to null and returns Unit.
        18 -> { (target as androidx.lifecycle.i_2).b = null; Unit }
        // Kinds 19 through 28 and the else branch each pass the cast target to a static helper and
        // return that helper's result.
        19 -> o0_2.g(target as z0_2)
        20 -> AttestationActivity.j(target as AttestationActivity)
        21 -> AttestationViewModel.c(target as AttestationArgs)
        22 -> DefaultCardAccountRangeRepositoryFactory.b(target as DefaultCardAccountRangeRepositoryFactory)
        23 -> DefaultCardAccountRangeStore.a(target as DefaultCardAccountRangeStore)
        24 -> PassiveChallengeActivity.j(target as PassiveChallengeActivity)
        25 -> PassiveChallengeViewModel.a(target as PassiveChallengeArgs)
        26 -> PassiveChallengeWarmerActivity.j(target as PassiveChallengeWarmerActivity)
        27 -> PassiveChallengeWarmerViewModel.a(target as PassiveChallengeWarmerArgs)
        28 -> DefaultTapToAddConfirmationInteractor.Factory.a(target as DefaultTapToAddConfirmationInteractor.Factory)
        else -> TapToAddNavigator.Screen.CardAdded.b(target as TapToAddNavigator.Screen.CardAdded)
    }
}
