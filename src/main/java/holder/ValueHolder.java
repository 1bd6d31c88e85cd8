/*
 * Pairs a source object with a value assigned later.
 */
package holder;

/** Holds a value for its source, which must be present. */
public class ValueHolder {
    public Object source;
    /**
     * Null until setValue is called.
     */
    public Object value;

    public ValueHolder(Object source) {
        this.source = source;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
