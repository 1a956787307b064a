package unnamed;

/** Two int arrays kept together; the dialog colours are such pairs. */
public final class ValuePair {

    public int[] first;
    public int[] second;

    public ValuePair(int[] first, int[] second) {
        this.first = first;
        this.second = second;
    }
}
