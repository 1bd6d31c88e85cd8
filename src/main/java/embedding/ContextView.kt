package embedding

import android.content.Context
import android.view.View
import input.PointerTarget

/** A view that takes a pointer icon. */
open class ContextView(context: Context) : View(context), PointerTarget
