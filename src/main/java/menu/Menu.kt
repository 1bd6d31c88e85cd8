/*
 * Tracks a cascading menu's open levels and updates them once hover rests on an item.
 * HoverRunnable takes the popup from its owner's payload and drops the levels from next upward. It
 * then adds a submenu level only if menu is on top.
 */
package menu

import android.os.Handler
import app.channel.ChannelHandler

class MenuModel

/** A menu item; subMenu is the menu it opens. */
class MenuItemEntry(@JvmField val subMenu: MenuModel?)

/** One open level of a cascading menu. */
class ShownMenuInfo(@JvmField val menu: MenuModel)

/** The open levels of a cascading menu, outermost first; hover callbacks run on hoverHandler. */
class CascadingPopup(@JvmField val hoverHandler: Handler) {
    @JvmField
    val showingMenus = ArrayList<ShownMenuInfo>()
}

/**
 * Run when the pointer has rested on item of menu (kind 0): closes next, the level opened after menu,
 * with every level above it, then, while menu is the last level open, opens item's submenu.
 */
class HoverRunnable(
    private val owner: Any,
    private val next: ShownMenuInfo?,
    private val item: MenuItemEntry,
    private val menu: MenuModel,
    kind: Int
) : Runnable {
    override fun run() {
        // owner must be a ChannelHandler whose payload is a CascadingPopup, or the casts throw.
        val showing = ((owner as ChannelHandler).payload as CascadingPopup).showingMenus
        val i = showing.indexOf(next)
        // Example: levels [A, B, C] with next = B leave [A]; a null or absent next leaves them as
        // they are.
        if (i >= 0) showing.subList(i, showing.size).clear()
        // Menus compare by identity; an item without a submenu adds nothing.
        if (showing.lastOrNull()?.menu === menu && item.subMenu != null) showing.add(ShownMenuInfo(item.subMenu))
    }
}
