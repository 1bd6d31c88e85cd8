/*
 * Builds an Android Bundle from key-value pairs, sized to the pair count.
 */
package bundles

import android.os.Bundle
import android.os.Parcelable

object Bundles {
    /** Values must be Parcelable or Serializable (or null). */
    fun bundleOf(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
        // Parcelable wins over Serializable; null goes in as a null Serializable, and any other
        // value throws ClassCastException.
        for ((key, value) in pairs) if (value is Parcelable) putParcelable(key, value) else putSerializable(key, value as java.io.Serializable?)
    }
}
