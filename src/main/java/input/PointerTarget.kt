/*
 * Lets a view be given a pointer icon, or null.
 */
package input

import android.view.PointerIcon

interface PointerTarget {
    fun setPointerIcon(icon: PointerIcon?)
}
