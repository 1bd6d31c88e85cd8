/*
 * Packs many unrelated one-argument callbacks into a single function class. Each instance stores
 * an integer kind and a target, and invoke switches on the kind. Each branch casts the target and
 * the argument to the types it expects, then either performs a side effect and returns Unit or
 * returns a computed value. A kind, target and argument that do not match fail with a
 * ClassCastException at the cast, so whoever creates an instance must pair them correctly. Kind 7
 * chains into DualTargetLambda with the same kind number, and any kind not matched from 0 to 28
 * falls through to the last branch.
 */
package app.dispatch

import actions.Action

import android.net.Uri
import android.util.Size
import android.view.View

import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager

import bank.BankAccountCollector

import bridge.Promise

import collection.ValueIntMap
import collection.ValueSet

import com.stripe.android.StripePaymentController
import com.stripe.android.challenge.confirmation.IntentConfirmationChallengeActivity
import com.stripe.android.challenge.confirmation.IntentConfirmationChallengeNextActionHandler
import com.stripe.android.common.spms.DefaultCvcFormHelper
import com.stripe.android.common.spms.DefaultSavedPaymentMethodLinkFormHelper
import com.stripe.android.link.ui.inline.InlineSignupViewState
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResult
import com.stripe.android.uicore.forms.FormFieldEntry
import com.stripe.android.view.AuthActivityStarterHost

import commands.CommitTextCommand
import commands.DeleteAllCommand
import commands.DeleteSurroundingTextCommand
import commands.DeleteSurroundingTextInCodePointsCommand
import commands.EditCommand
import commands.FinishComposingTextCommand
import commands.SetComposingRegionCommand
import commands.SetComposingTextCommand
import commands.SetSelectionCommand

import components.DensityHolder
import components.SwipeDefaults
import components.ThresholdDefaults

import config.OutputConfig

import editor.EditorSession
import editor.EditorState
import editor.SelectionAdjustment

import flow.Emitter

import fonts.FontResolver
import fonts.TypefaceRequest

import helpers.Helpers

import holder.ValueHolder

import java.util.concurrent.CancellationException

import links.AnnotatedRange
import links.ClickableLink
import links.LinkStyles
import links.RangeItem
import links.UrlLink

import lists.ItemProvider

import mappers.ErrorType
import mappers.Errors
import mappers.Mappers

import playback.Interruption

import player.PlaybackController

import pointer.PointerChange

import preview.CameraPreview

import runtime.Composition
import runtime.MutableFloatState
import runtime.MutableIntState
import runtime.MutableLongState
import runtime.MutableValueState
import runtime.Recomposer
import runtime.RecomposerState

import saveable.SaveableRegistry

import snapshots.StateObserver
import snapshots.TrackedState

import strings.StringBuilders

import unit.Density

import usecase.CaptureTask
import usecase.UseCaseConfigBuilder

import util.RotationUtils

/** Single-argument callback whose behaviour is selected by [kind]. */
class SwitchLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : (Any?) -> Any? {
    /**
     * Casts happen inside the chosen branch, so a mismatched target or argument is only detected
     * when the callback actually runs, not when it is constructed.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                // Forwards the command unchanged; returning Unit lets a side-effect-only branch
                // still satisfy the (Any?) -> Any? signature.
                val it = arg as EditCommand
                (target as ActionHandler).handle(it)
                Unit
            }
            1 -> {
                val session = target as EditorSession
                val it = arg as PointerChange
                val position = it.position
                val state = session.state as EditorState
                var handled = false
                // Word selection is tried only while the editor has focus, holds non-empty text
                // and already has a layout result; in any other case handled stays false.
                if (state.hasFocus() && state.currentValue().annotatedString.text.length != 0) {
                    val layoutProxy = state.layoutProxy
                    if (layoutProxy != null && layoutProxy.layoutResult() != null) {
                        // Updates the selection from the current value at the pointer position,
                        // using Word adjustment.
                        session.updateSelection(state.currentValue(), position, false, SelectionAdjustment.Word)
                        handled = true
                    }
                }
                // The pointer change is consumed only when the selection was updated, so an
                // ignored event remains available to other handlers.
                if (handled) {
                    it.consume()
                }
                Unit
            }
            // Kinds 2 and 3 convert a shared default distance to pixels, kind 2 through the
            // holder's current density and kind 3 through the target itself.
            2 -> {
                (target as DensityHolder).density().toPx(ThresholdDefaults.distance)
            }
            3 -> {
                (target as Density).toPx(SwipeDefaults.distance)
            }
            4 -> {
                val n = target as LinkStyles
                var it = arg as AnnotatedRange
                val item = it.item as RangeItem
                // Links without their own styles take the shared ones.
                if (item is UrlLink) {
                    if (item.styles == null) {
                        // A UrlLink returns straight away, so the ClickableLink check never runs
                        // for it; a link that already has styles, or any other item type, comes
                        // back as the original range.
                        return it.copy(item = UrlLink(item.url, n, item.listener))
                    }
                }
                if (item is ClickableLink) {
                    if (item.styles == null) {
                        it = it.copy(item = ClickableLink(item.tag, n, item.listener))
                    }
                }
                it
            }
            5 -> {
                val controller = target as PlaybackController
                val it = arg as Interruption
                // Only PAUSE_RESUME resumes, and only when a session exists, has a callback and
                // its isActive flag reads true; every other interruption is ignored.
                if (it == Interruption.PAUSE_RESUME) {
                    val session = controller.session
                    if (session != null && session.callback != null && session.isActive.get()) {
                        session.resume()
                    }
                }
                Unit
            }
            6 -> {
                (target as Composition).recordRead(arg)
                Unit
            }
            7 -> {
                val self = target as Recomposer
                // The cancellation carries the completion cause as its cause, so the reason for
                // the shutdown is kept with the exception stored or passed to the runner.
                val cause = arg as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed")
                cancellation.initCause(cause)
                // Every state change below happens under stateLock, so runnerJob,
                // workContinuation, closeCause and stateFlow are updated as one step.
                synchronized(self.stateLock) {
                    val runnerJob = self.runnerJob
                    // With a runner still present, the state only moves to ShuttingDown and the
                    // handler registered on the runner's completion finishes the transition; with
                    // no runner there is nothing to wait for, so the cause is stored and the state
                    // goes straight to ShutDown.
                    if (runnerJob != null) {
                        self.stateFlow.setValue(RecomposerState.ShuttingDown)
                        runnerJob.cancel(cancellation)
                        // Clears the stored continuation so it is not held after the runner has
                        // been cancelled.
                        self.workContinuation = null
                        runnerJob.invokeOnCompletion(DualTargetLambda(7, self, cause))
                    } else {
                        self.closeCause = cancellation
                        self.stateFlow.setValue(RecomposerState.ShutDown)
                    }
                }
                Unit
            }
            // Kinds 8 to 11 write the argument into a state holder; the unboxing casts in kinds 8
            // to 10 throw on null or on a value of another type.
            8 -> {
                (target as MutableFloatState).setFloat(arg as Float)
                Unit
            }
            9 -> {
                (target as MutableIntState).setInt(arg as Int)
                Unit
            }
            10 -> {
                (target as MutableLongState).setLong(arg as Long)
                Unit
            }
            11 -> {
                (target as MutableValueState).setValue(arg)
                Unit
            }
            12 -> {
                val self = target as ValueSet
                // Values that are TrackedState are told about the read, passing 4, before being
                // added; any other value is only added to the set.
                if (arg is TrackedState) {
                    arg.recordReadIn(4)
                }
                self.add(arg)
                Unit
            }
            13 -> {
                val self = target as CameraPreview
                val i = arg as Int
                val f = self.useCase
                // When the preview has no use case, the rotation change does nothing.
                if (f != null) {
                    // -1 is passed as the fallback, and a -1 result is treated the same as a
                    // different rotation, so only an equal rotation skips all the work below.
                    val oldRotation = (f.currentConfig as OutputConfig).targetRotation(-1)
                    if (oldRotation == -1 || oldRotation != i) {
                        // The builder starts from the stored use-case config, so the edits below
                        // are layered on the options already there.
                        val result = f.configBuilder(f.useCaseConfig) as UseCaseConfigBuilder
                        val m = result.buildConfig() as OutputConfig
                        val curRotation = m.targetRotation(-1)
                        if (curRotation == -1 || curRotation != i) {
                            // Every builder kind writes TARGET_ROTATION; kinds other than 0 and 1
                            // also write APP_TARGET_ROTATION.
                            when (result.kind) {
                                0 -> result.mutableConfig.insertOption(OutputConfig.TARGET_ROTATION, i)
                                1 -> result.mutableConfig.insertOption(OutputConfig.TARGET_ROTATION, i)
                                else -> {
                                    result.mutableConfig.insertOption(OutputConfig.TARGET_ROTATION, i)
                                    result.mutableConfig.insertOption(OutputConfig.APP_TARGET_ROTATION, i)
                                }
                            }
                        }
                        // Example: if the old and new rotations convert to 0 and 270 degrees, |270
                        // - 0| % 180 = 90 and the resolution is swapped; 90 and 270 degrees give
                        // 180 % 180 = 0 and leave it alone.
                        if (curRotation != -1 && i != -1 && curRotation != i) {
                            val prev = RotationUtils.toDegrees(curRotation)
                            val curr = RotationUtils.toDegrees(i)
                            val delta = Math.abs(curr - prev) % 180
                            // A quarter turn swaps the target resolution's width and height.
                            if (delta == 90) {
                                // With no TARGET_RESOLUTION set nothing is swapped; a 1920x1080
                                // size would be written back as 1080x1920.
                                val size = m.retrieveOption(OutputConfig.TARGET_RESOLUTION, null) as Size?
                                if (size != null) {
                                    val swapped = Size(size.height, size.width)
                                    when (result.kind) {
                                        0 -> result.mutableConfig.insertOption(OutputConfig.TARGET_RESOLUTION, swapped)
                                        1 -> result.mutableConfig.insertOption(OutputConfig.TARGET_RESOLUTION, swapped)
                                        else -> result.mutableConfig.insertOption(OutputConfig.TARGET_RESOLUTION, swapped)
                                    }
                                }
                            }
                        }
                        // The config is built again here so that useCaseConfig holds both the
                        // rotation edits and any resolution swap.
                        f.useCaseConfig = result.buildConfig()
                        // Without an attached camera the new config is used as is; with one, it is
                        // merged with the camera's info and the extended and camera configs.
                        val ice = f.attachedCamera()
                        if (ice == null) {
                            f.currentConfig = f.useCaseConfig
                        } else {
                            f.currentConfig = f.mergeConfigs(ice.cameraInfo(), f.extendedConfig, f.cameraConfig)
                        }
                        // Listeners are notified only on the path where the config was rebuilt.
                        f.notifyConfigChanged()
                    }
                }
                Unit
            }
            14 -> {
                val resolver = target as FontResolver
                val args = arg as TypefaceRequest
                val fontWeight = args.fontWeight
                val fontStyle = args.fontStyle
                val fontSynthesis = args.fontSynthesis
                val cacheKey = args.cacheKey
                // Resolves a copy of the request with its first field set to null while keeping
                // weight, style, synthesis and cache key, and returns the resolved model's value.
                val model = resolver.resolve(TypefaceRequest(null, fontWeight, fontStyle, fontSynthesis, cacheKey))
                model.value
            }
            15 -> {
                val holder = target as ValueHolder
                // Fails with a NullPointerException when the source is missing.
                holder.source.javaClass
                // The value is set only once the source check has passed.
                holder.setValue(arg)
                Unit
            }
            16 -> {
                val e = target as EditCommand
                val command = arg as EditCommand
                // The prefix is " > " only when the command is the very object stored as the
                // target (an identity check, not equality) and three spaces otherwise, so a
                // printed list marks exactly that entry.
                val sb = Helpers.builderOf(if (e === command) " > " else "   ")
                val s: String = when (command) {
                    is CommitTextCommand -> {
                        // Text-carrying commands print only the text length, not the text,
                        // followed by the cursor position and a closing parenthesis.
                        val builder = StringBuilder("CommitTextCommand(text.length=")
                        builder.append(command.annotatedString.text.length)
                        builder.append(", newCursorPosition=")
                        StringBuilders.appendAndBuild(builder, command.newCursorPosition, ')')
                    }
                    is SetComposingTextCommand -> {
                        val builder = StringBuilder("SetComposingTextCommand(text.length=")
                        builder.append(command.annotatedString.text.length)
                        builder.append(", newCursorPosition=")
                        StringBuilders.appendAndBuild(builder, command.newCursorPosition, ')')
                    }
                    is SetComposingRegionCommand -> command.toString()
                    is DeleteSurroundingTextCommand -> command.toString()
                    is DeleteSurroundingTextInCodePointsCommand -> command.toString()
                    is SetSelectionCommand -> command.toString()
                    is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                    is DeleteAllCommand -> "DeleteAllCommand()"
                    else -> {
                        // Anonymous classes have no simple name, so a fixed placeholder replaces
                        // it.
                        val name = command::class.simpleName
                        "Unknown EditCommand: " + (name ?: "{anonymous EditCommand}")
                    }
                }
                sb.append(s).toString()
            }
            17 -> {
                (target as Action).invoke()
            }
            18 -> {
                // With no canSave predicate registered, every value counts as savable.
                val predicate = (target as SaveableRegistry).canBeSaved
                if (predicate != null) predicate.canSave(arg) else true
            }
            19 -> {
                (target as ItemProvider).itemAt(arg as Int)
            }
            20 -> {
                val self = target as StateObserver
                // Recording runs under the observer's lock; the !! assertions mean this callback
                // only works while a current map and scope are set, and it throws
                // NullPointerException otherwise.
                synchronized(self.lock) {
                    val map = self.currentMap!!
                    val scope = map.currentScope!!
                    val token = map.currentToken
                    var reads = map.currentScopeReads
                    // The per-scope read map is created on the first read and stored both as the
                    // current map and under the scope in scopeToValues, so later reads in the same
                    // scope reuse it.
                    if (reads == null) {
                        reads = ValueIntMap()
                        map.currentScopeReads = reads
                        map.scopeToValues.set(scope, reads)
                    }
                    map.recordRead(arg, token, scope, reads)
                }
                Unit
            }
            21 -> {
                val f = target as FragmentManager?
                val v: View = arg as FragmentContainerView
                // Nothing is removed when the manager is null, when no fragment has the
                // container's id, or when the manager's state is already saved.
                if (f != null) {
                    val fragment = f.findFragmentById(v.id)
                    if (fragment != null && !f.isStateSaved) {
                        // A new BackStackRecord removes the fragment and is run immediately
                        // through execSingleAction with false as the second argument.
                        val transaction = BackStackRecord(f)
                        transaction.remove(fragment)
                        if (transaction.mAddToBackStack) {
                            throw IllegalStateException("This transaction is already being added to the back stack")
                        }
                        transaction.mManager.execSingleAction(transaction, false)
                    }
                }
                Unit
            }
            22 -> {
                (target as CaptureTask).result
            }
            23 -> {
                val collector = target as BankAccountCollector
                val result = arg as CollectBankAccountResult
                // Completed results are judged by the intent status. RequiresPaymentMethod
                // resolves the promise as canceled. RequiresConfirmation resolves it with the
                // mapped intent under paymentIntent or setupIntent, chosen by isPaymentIntent. Any
                // other status resolves nothing here.
                when (result) {
                    is CollectBankAccountResult.Completed -> {
                        val intent = result.response.intent
                        if (intent.status != StripeIntent.Status.RequiresPaymentMethod) {
                            if (intent.status == StripeIntent.Status.RequiresConfirmation) {
                                val promise = collector.promise as Promise?
                                promise?.resolve(
                                    if (collector.isPaymentIntent) Mappers.createResult("paymentIntent", Mappers.mapPaymentIntent(intent as PaymentIntent), null)
                                    else Mappers.createResult("setupIntent", Mappers.mapSetupIntent(intent as SetupIntent), null)
                                )
                            }
                        } else {
                            val promise = collector.promise as Promise?
                            if (promise != null) {
                                Helpers.resolveError(ErrorType.Canceled, "Bank account collection was canceled.", promise)
                            }
                        }
                    }
                    is CollectBankAccountResult.Failed -> {
                        // A failure resolves the promise, rather than rejecting it, with the error
                        // value built from the Failed type name and the result's error.
                        val promise = collector.promise as Promise?
                        promise?.resolve(
                            Errors.createError(
                                ErrorType.Failed.toString(),
                                result.error
                            )
                        )
                    }
                    is CollectBankAccountResult.Cancelled -> {
                        // A cancelled collection gives the same canceled error as a completed
                        // intent that still requires a payment method.
                        val promise = collector.promise as Promise?
                        if (promise != null) {
                            Helpers.resolveError(ErrorType.Canceled, "Bank account collection was canceled.", promise)
                        }
                    }
                }
                Unit
            }
            24 -> {
                (target as Emitter).close(null)
                Unit
            }
            // Kinds 25 to 28 and the final branch each pass the target and the cast argument to a
            // static method of the target's class and return that method's result.
            25 -> {
                val activity = arg as AuthActivityStarterHost
                val controller = target as StripePaymentController
                StripePaymentController.b(controller, activity)
            }
            26 -> {
                val uri = arg as Uri
                val activity = target as IntentConfirmationChallengeActivity
                IntentConfirmationChallengeActivity.l(activity, uri)
            }
            27 -> {
                val starter = arg as AuthActivityStarterHost
                val handler = target as IntentConfirmationChallengeNextActionHandler
                IntentConfirmationChallengeNextActionHandler.a(handler, starter)
            }
            28 -> {
                val i = arg as FormFieldEntry
                val helper = target as DefaultCvcFormHelper
                DefaultCvcFormHelper.a(helper, i)
            }
            else -> {
                val s = arg as InlineSignupViewState
                val helper = target as DefaultSavedPaymentMethodLinkFormHelper
                DefaultSavedPaymentMethodLinkFormHelper.a(helper, s)
            }
        }
    }

    // The extra argument is not used.
    constructor(kind: Int, target: Any?, extra: Any?) : this(kind, target)
}
