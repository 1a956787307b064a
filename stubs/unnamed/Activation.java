/*
 * Billing stand-in for the SMS billing service, which cannot be had here. It answers every
 * purchase unpaid: no key, setting, date or start makes it answer paid.
 */
package unnamed;

public class Activation {

    private final FeeCallback owner;
    private final boolean[] paid = new boolean[2];
    /** The fee kind asked for and not yet answered, -1 for none. */
    private int asked = -1;

    public Activation(GameMain owner) {
        this.owner = owner;
    }

    /** Asks to buy feeKind; the answer comes on a following update(). */
    public void request(int feeKind) {
        asked = feeKind;
    }

    /** Whether feeKind was paid. */
    public boolean check(int feeKind) {
        return paid[feeKind];
    }

    public void update() {
        if (asked < 0) {
            return;
        }
        int feeKind = asked;
        asked = -1;
        boolean ok = answer(feeKind);
        paid[feeKind] |= ok;
        owner.onFeeResult(ok, feeKind);
    }

    /** Drops a request not yet answered. */
    public void reset() {
        asked = -1;
    }

    /** The billing service's answer: never paid here. */
    protected boolean answer(int feeKind) {
        return false;
    }
}
