/*
 * Robolectric tests of SwitchLambda, where a kind number picks what the one-argument function does
 * with its target and argument. call builds one and invokes it in a single step. Each test checks
 * the return value or the change made to the target or the argument. The kinds cover edit commands
 * and their log lines, word selection, density, link styles, playback, state setters, recomposer
 * shutdown, read recording, preview rotation, fonts, fragments, bank-account results and payment
 * helpers.
 */
package app.dispatch

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.util.Size
import androidx.fragment.app.*
import bank.BankAccountCollector
import collection.ValueSet
import com.stripe.android.StripePaymentController
import com.stripe.android.challenge.confirmation.*
import com.stripe.android.common.spms.*
import com.stripe.android.link.ui.inline.InlineSignupViewState
import com.stripe.android.model.*
import com.stripe.android.model.StripeIntent.Status
import com.stripe.android.payments.bankaccount.navigation.*
import com.stripe.android.uicore.forms.FormFieldEntry
import com.stripe.android.view.AuthActivityStarterHost
import commands.*
import components.DensityHolder
import config.OutputConfig
import config.OutputConfig.Companion.APP_TARGET_ROTATION
import config.OutputConfig.Companion.TARGET_RESOLUTION
import config.OutputConfig.Companion.TARGET_ROTATION
import editor.*
import fonts.*
import holder.ValueHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import links.*
import lists.ItemProvider
import observation.ScopeMap
import playback.Interruption
import player.*
import pointer.PointerChange
import preview.*
import runtime.*
import saveable.SaveableRegistry
import snapshots.*
import unit.Density
import usecase.CaptureTask
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwitchLambdaTest {
    private fun call(kind: Int, target: Any?, arg: Any? = null) = SwitchLambda(kind, target)(arg)

    @Test
    fun editCommandsHandledAndLogged() {
        val handled = ArrayList<EditCommand>()
        val commit = CommitTextCommand(AnnotatedText("hello"), 1)
        // Kind 0 passes the command to the handler unchanged.
        call(0, ActionHandler { handled.add(it) }, commit)
        assertEquals(listOf(commit), handled)
        // Kind 16 formats one log line. The command equal to the target is marked " > " and the
        // others get three spaces. Committed text shows its length, not the text itself.
        assertEquals(" > CommitTextCommand(text.length=5, newCursorPosition=1)", call(16, commit, commit))
        assertEquals("   SetSelectionCommand(start=1, end=3)", call(16, commit, SetSelectionCommand(1, 3)))
        assertEquals("   DeleteAllCommand()", call(16, commit, DeleteAllCommand()))
        // An unknown command type is named, and an anonymous one appears as {anonymous
        // EditCommand}.
        assertEquals("   Unknown EditCommand: {anonymous EditCommand}", call(16, commit, object : EditCommand {}))
    }

    @Test
    fun wordSelectedAtPointerOnlyWithFocusTextAndLayout() {
        // The layout maps x to offset x/10, so a press at 75 gives offset 7. That falls inside
        // "big" at 6 to 9, which becomes the selection.
        val layout = TextLayout { (it / 10).toInt() }
        val state = EditorState(TextValue(AnnotatedText("hello big world")), true, LayoutProxy { layout })
        val press = PointerChange(75f)
        call(1, EditorSession(state), press)
        assertEquals(6 until 9, state.value.selection)
        assertTrue(press.isConsumed)
        state.layoutProxy = LayoutProxy { null }
        val early = PointerChange(15f)
        call(1, EditorSession(state), early)
        // Without a layout, the press is left unconsumed.
        assertFalse(early.isConsumed)
    }

    @Test
    fun distancesInPixels() {
        // 112 px at density 2 means 56 dp, and 375 px at density 3 means 125 dp.
        assertEquals(112f, call(2, DensityHolder { Density(2f) }))
        assertEquals(375f, call(3, Density(3f)))
    }

    @Test
    fun linksWithoutStylesTakeSharedOnes() {
        val shared = LinkStyles("underline")
        val own = LinkStyles("bold")
        // A link with null styles is rebuilt with the shared styles and keeps its range.
        val url = call(4, shared, AnnotatedRange(UrlLink("https://a.b", null, null), 2, 5)) as AnnotatedRange
        assertSame(shared, (url.item as UrlLink).styles)
        assertEquals(2 to 5, url.start to url.end)
        val tag = call(4, shared, AnnotatedRange(ClickableLink("t", null, null), 0, 1)) as AnnotatedRange
        assertSame(shared, (tag.item as ClickableLink).styles)
        val kept = AnnotatedRange(ClickableLink("t", own, null), 0, 1)
        // A link that has its own styles is returned as is, the very same object.
        assertSame(kept, call(4, shared, kept))
    }

    @Test
    fun playbackResumedOnlyAfterPauseResumeOnActiveSession() {
        var plays = 0
        val session = PlaybackSession { plays++ }
        val controller = PlaybackController(session)
        call(5, controller, Interruption.PAUSE)
        call(5, controller, Interruption.PAUSE_RESUME)
        session.isActive.set(false)
        call(5, controller, Interruption.PAUSE_RESUME)
        // Only PAUSE_RESUME on an active session plays. The plain PAUSE and the inactive session
        // do nothing, so plays ends at 1.
        assertEquals(1, plays)
    }

    @Test
    fun readsAndStateSetters() {
        val composition = Composition()
        // Kind 6 records the argument among the composition's reads.
        call(6, composition, "x")
        assertTrue("x" in composition.reads)
        val f = MutableFloatState(0f).also { call(8, it, 1.5f) }
        val i = MutableIntState(0).also { call(9, it, 2) }
        val l = MutableLongState(0).also { call(10, it, 3L) }
        val v = MutableValueState(null).also { call(11, it, "v") }
        // Kinds 8 to 11 set float, int, long and object state to the argument.
        assertEquals(listOf(1.5f, 2, 3L, "v"), listOf(f.getFloat(), i.getInt(), l.getLong(), v.getValue()))
    }

    @Test
    fun recomposerShutDown() {
        val cause = IllegalStateException("effect failed")
        val job = Job()
        val running = Recomposer(job)
        // A running recomposer's job is cancelled, and the failure is kept as the close cause.
        call(7, running, cause)
        assertTrue(job.isCancelled)
        assertEquals(RecomposerState.ShutDown, running.stateFlow.value)
        assertSame(cause, running.closeCause)
        val idle = Recomposer(null)
        call(7, idle, cause)
        assertEquals(RecomposerState.ShutDown, idle.stateFlow.value)
        // Without a job the state still reaches ShutDown, but the cause is wrapped in another
        // exception.
        assertSame(cause, idle.closeCause!!.cause)
    }

    @Test
    fun observerReadsRecorded() {
        val modes = ArrayList<Int>()
        val state = object : TrackedState { override fun recordReadIn(mode: Int) { modes.add(mode) } }
        val set = ValueSet()
        // Kind 12 records a read in mode 4 and adds the state to the set, so adding it again
        // returns false.
        call(12, set, state)
        assertEquals(listOf(4), modes)
        assertFalse(set.add(state))
        val observer = StateObserver()
        observer.currentMap = ScopeMap {}.apply { currentScope = "scope"; currentToken = 3 }
        call(20, observer, "a")
        observer.currentMap!!.currentToken = 4
        call(20, observer, "b")
        // Kind 20 stores each read under the current scope with the token current at that moment,
        // so "b" gets the later token 4.
        assertEquals(mapOf("a" to 3, "b" to 4), observer.currentMap!!.scopeToValues["scope"])
    }

    @Test
    fun previewRotationSetAndResolutionSwapped() {
        val changes = ArrayList<OutputConfig>()
        val start = OutputConfig(mapOf(TARGET_ROTATION to 0, TARGET_RESOLUTION to Size(1920, 1080)))
        val preview = CameraPreview(PreviewUseCase(2, start, onConfigChanged = { changes.add(it) }))
        call(13, preview, 1)
        call(13, preview, 1)
        // Rotation 1 from 0 is a quarter turn, so the width and height swap. Setting the same
        // rotation again causes no second change.
        assertEquals(1, changes.size)
        fun opts(c: OutputConfig) = listOf(TARGET_ROTATION, APP_TARGET_ROTATION, TARGET_RESOLUTION, "lens").map { c.retrieveOption(it, null) }
        assertEquals(listOf(1, 1, Size(1080, 1920), null), opts(preview.useCase!!.currentConfig))
        // A half turn keeps the size; with a camera attached its info is merged in.
        val onCamera = PreviewUseCase(0, start, camera = { OutputConfig(mapOf("lens" to 1)) })
        call(13, CameraPreview(onCamera), 2)
        // Unlike the quarter turn above, the app target rotation is left unset here.
        assertEquals(listOf(2, null, Size(1920, 1080), 1), opts(onCamera.currentConfig))
    }

    @Test
    fun valuesHandedBack() {
        val typeface = call(14, FontResolver(), TypefaceRequest(Typeface.MONOSPACE, 700, 1, 0, "k")) as Typeface
        // Weight 700 with style 1 gives the bold italic default typeface.
        assertEquals(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC), typeface)
        val holder = ValueHolder("src").also { call(15, it, 9) }
        assertEquals(9, holder.value)
        // Kind 15 stores the argument in the holder. A holder built on null throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { call(15, ValueHolder(null), 1) }
        // Kind 17 invokes the target function and returns its result.
        assertEquals("done", call(17, { "done" }))
        assertEquals(true, call(18, SaveableRegistry(null), Any()))
        // Kind 18 returns true when there is no check, and otherwise the check's answer, which is
        // false for 1.
        assertEquals(false, call(18, SaveableRegistry { it is String }, 1))
        // Kind 19 returns the item at the argument's index.
        assertEquals("b", call(19, ItemProvider(listOf("a", "b")), 1))
        assertEquals("shot", call(22, CaptureTask("shot")))
        val channel = Channel<Int>(1)
        call(24, channel)
        // Kind 24 closes the channel, so a later send reports it closed.
        assertTrue(channel.trySend(1).isClosed)
    }

    @Test
    fun fragmentRemovedFromItsContainer() {
        val view = FragmentContainerView(RuntimeEnvironment.getApplication()).apply { id = 7 }
        val other = Fragment(8)
        val manager = FragmentManager().apply { fragments += listOf(Fragment(7), other) }
        call(21, manager, view)
        // Kind 21 removes the fragment whose id matches the container's 7 and keeps the others.
        assertEquals(listOf(other), manager.fragments)
        val saved = FragmentManager().apply { fragments += Fragment(7); isStateSaved = true }
        call(21, saved, view)
        // Once the manager's state is saved, nothing is removed.
        assertEquals(1, saved.fragments.size)
    }

    @Test
    fun bankAccountResultResolvesPromise() {
        fun resolved(isPayment: Boolean, result: CollectBankAccountResult): List<Any?> =
            ArrayList<Any?>().also { call(23, BankAccountCollector({ v -> it.add(v) }, isPayment), result) }
        fun done(intent: StripeIntent) = CollectBankAccountResult.Completed(CollectBankAccountResponse(intent))
        val canceled = mapOf("error" to mapOf("code" to "Canceled", "message" to "Bank account collection was canceled."))
        // A completed payment intent maps to its id, secret, status name, amount and currency.
        assertEquals(listOf(mapOf("paymentIntent" to mapOf("id" to "pi", "clientSecret" to "s", "status" to "RequiresConfirmation", "amount" to 500L, "currency" to "eur"))),
            resolved(true, done(PaymentIntent("pi", "s", Status.RequiresConfirmation, 500L, "eur"))))
        // A setup intent maps the same way, without amount or currency.
        assertEquals(listOf(mapOf("setupIntent" to mapOf("id" to "si", "clientSecret" to null, "status" to "RequiresConfirmation"))),
            resolved(false, done(SetupIntent("si", null, Status.RequiresConfirmation))))
        // A setup intent still in RequiresPaymentMethod counts as canceled.
        assertEquals(listOf(canceled), resolved(false, done(SetupIntent("si", null, Status.RequiresPaymentMethod))))
        // RequiresAction resolves nothing.
        assertEquals(emptyList<Any?>(), resolved(false, done(SetupIntent("si", null, Status.RequiresAction))))
        assertEquals(listOf(canceled), resolved(true, CollectBankAccountResult.Cancelled))
        // A failure reports code "Failed" with the exception's message.
        assertEquals(listOf(mapOf("error" to mapOf("code" to "Failed", "message" to "no bank"))),
            resolved(true, CollectBankAccountResult.Failed(Exception("no bank"))))
    }

    @Test
    fun paymentLambdasBuildFromTheirInput() {
        val host = AuthActivityStarterHost()
        // Kinds 25 and 27 wrap the host in a starter that keeps the same host.
        assertSame(host, (call(25, StripePaymentController(), host) as StripePaymentController.AuthStarter).host)
        val uri = Uri.parse("app://done")
        // Kind 26 builds an intent whose data is the given uri.
        assertEquals(uri, (call(26, IntentConfirmationChallengeActivity(), uri) as Intent).data)
        assertSame(host, (call(27, IntentConfirmationChallengeNextActionHandler(), host) as IntentConfirmationChallengeNextActionHandler.ChallengeStarter).host)
        assertEquals("123", call(28, DefaultCvcFormHelper(), FormFieldEntry("123", true)))
        // Kind 28 returns the CVC only when the entry's flag is true, otherwise null.
        assertNull(call(28, DefaultCvcFormHelper(), FormFieldEntry("12", false)))
        // Kind 29 returns the email from the signup state.
        assertEquals("a@b.c", call(29, DefaultSavedPaymentMethodLinkFormHelper(), InlineSignupViewState("a@b.c")))
    }
}
