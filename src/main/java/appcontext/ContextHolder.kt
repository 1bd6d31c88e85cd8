/*
 * Keeps one application-wide Android Context in a singleton.
 */
package appcontext

import android.content.Context

/** The application's context, set by whoever attaches the app to the engine. */
object ContextHolder {
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
}
