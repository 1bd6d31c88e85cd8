/*
 * Gives the map type for read tokens and a compact hash set. ValueSet stores elements in an
 * open-addressing array with linear probing and one metadata byte per slot. When an insert would
 * make it seven-eighths full, it grows to 2·cap + 1 slots and reinserts everything.
 */
package collection

/** Map of each read value to the token of its last read. */
typealias ValueIntMap = java.util.HashMap<Any?, Int>

/**
 * Open-addressing set. Slot i's metadata byte is byte (i and 7) of metadata[i shr 3]: 0x80 when
 * empty, else the 7-bit hash of elements[i]. The capacity is 8k + 7, so the sentinel 0xFF ends
 * group k and one more word follows it.
 */
class ValueSet {
    var elements = arrayOfNulls<Any?>(7)
    // Two words: slot bytes 0–6 with the sentinel at byte 7, then the trailing word.
    var metadata = LongArray(2)
    private var size = 0

    init { clear() }

    private fun byteAt(i: Int) = (metadata[i shr 3] ushr ((i and 7) shl 3)).toInt() and 0xFF

    private fun setByte(i: Int, b: Int) {
        val s = (i and 7) shl 3
        metadata[i shr 3] = metadata[i shr 3] and (0xFFL shl s).inv() or (b.toLong() shl s)
    }

    fun add(value: Any?): Boolean {
        val cap = elements.size
        // The bits above the low 7 pick the home slot and the low 7 bits are the tag, so a full
        // slot's byte is always below 0x80.
        val h = (value?.hashCode() ?: 0) * -0x61c88647
        var i = (h ushr 7) % cap
        // Linear probe with wraparound; the growth rule always leaves an empty slot, so it ends.
        while (byteAt(i) != 0x80) {
            if (byteAt(i) == (h and 0x7F) && elements[i] == value) return false
            i = (i + 1) % cap
        }
        // Example: cap 7 holding 6 elements, adding a seventh gives 7·8 = 56 ≥ 49, so the set
        // moves to 15 slots and 3 metadata words before inserting. Duplicates return false above,
        // without growing.
        if ((size + 1) * 8 >= cap * 7) {
            // Live slots are found by metadata byte, since null is a valid element.
            val old = elements.filterIndexed { j, _ -> byteAt(j) < 0x80 }
            elements = arrayOfNulls(cap * 2 + 1)
            // For cap 8k + 7 the new size 16k + 15 needs 2k + 3 words: slots and sentinel, plus
            // the trailing word.
            metadata = LongArray((cap * 2 + 10) / 8)
            clear()
            old.forEach { add(it) }
            // The slot found above belongs to the old capacity, so the value is probed again.
            return add(value)
        }
        setByte(i, h and 0x7F)
        elements[i] = value
        size++
        return true
    }

    fun clear() {
        // Sets every metadata byte to the empty mark 0x80, then the last word and the sentinel
        // byte at index cap to 0xFF.
        metadata.fill(-0x7f7f7f7f7f7f7f80L)
        metadata[metadata.size - 1] = -1L
        setByte(elements.size, 0xFF)
        elements.fill(null)
        size = 0
    }
}
