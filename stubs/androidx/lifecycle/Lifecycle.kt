// Stand-ins for R8-merged classes of the lifecycle library (not rebuilt): i_2 holds a reference in b that
// clean-up releases; z0_2 is a lifecycle-scoped holder of what must be closed when it is cleared, and
// o0_2.g clears one.
package androidx.lifecycle

class i_2 {
    @JvmField var b: Any? = null
}

class z0_2 {
    @JvmField val a = mutableListOf<AutoCloseable>()
}

class o0_2 {
    companion object {
        @JvmStatic fun g(holder: z0_2) {
            holder.a.forEach { it.close() }
            holder.a.clear()
        }
    }
}
