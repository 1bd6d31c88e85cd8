// Stand-ins for the device's window extensions, which only some devices ship: kind 10 of SwitchInvoker
// looks these up by name in a class loader, so the check answers true where they are present.
package androidx.window.extensions

interface WindowExtensions

object WindowExtensionsProvider {
    @JvmStatic fun getWindowExtensions(): WindowExtensions = object : WindowExtensions {}
}
