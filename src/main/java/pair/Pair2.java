/*
 * Holds two values in final public fields; toString prints them as "(first, second)".
 */
package pair;

/** Two values of any types. */
public class Pair2<A, B> {
    public final A first;
    public final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
