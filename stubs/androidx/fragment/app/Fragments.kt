// Stand-in for androidx.fragment's Fragment, FragmentManager, BackStackRecord and
// FragmentContainerView: only the members that the project calls, plus the manager's fragment list.
package androidx.fragment.app

import android.content.Context
import android.widget.FrameLayout

/** A fragment shown in the container whose view id is [id]. */
open class Fragment(var id: Int = 0)

class FragmentContainerView(context: Context) : FrameLayout(context)

open class FragmentManager {
    val fragments = ArrayList<Fragment>()
    var isStateSaved = false

    fun findFragmentById(id: Int): Fragment? = fragments.lastOrNull { it.id == id }

    // Runs the record's operations now; once state is saved only a state-loss-allowed run changes anything.
    fun execSingleAction(record: BackStackRecord, allowStateLoss: Boolean) {
        // When state is saved and loss isn't allowed, this stub silently skips the removal; the
        // real FragmentManager throws IllegalStateException.
        if (allowStateLoss || !isStateSaved) fragments.removeAll(record.removed)
    }
}

/** A fragment transaction on [mManager]. */
class BackStackRecord(@JvmField val mManager: FragmentManager) {
    @JvmField var mAddToBackStack = false
    internal val removed = ArrayList<Fragment>()

    fun remove(fragment: Fragment): BackStackRecord {
        removed.add(fragment)
        return this
    }
}
