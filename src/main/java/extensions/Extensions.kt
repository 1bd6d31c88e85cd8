package extensions

/** The class loader in which the device's window extensions are looked up. */
class ExtensionsLoader(val classLoader: ClassLoader)
