// Stand-ins for three R8-merged interfaces of androidx.appcompat.widget (library internals, not rebuilt).
package androidx.appcompat.widget

import android.view.MenuItem
import menu.MenuItemEntry
import menu.MenuModel

/** Menu-item hover listener: n when the pointer enters an item of menu, e when it leaves one. */
interface H0_2 {
    fun e(menu: MenuModel, item: MenuItem)

    fun n(menu: MenuModel, item: MenuItemEntry)
}

interface a1_2

interface k0_2
