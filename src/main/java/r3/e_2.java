package r3;

/**
 * Receives the window layout values that the component delivers.
 */
public interface e_2 {
    void accept(Object value);
}
