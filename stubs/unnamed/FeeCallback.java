/*
 * Billing stand-in: the callback of the SMS billing service, which cannot be had here.
 */
package unnamed;

public interface FeeCallback {

    /** The answer to the purchase of feeKind: 0 activates the full game, 1 buys ten knives. */
    void onFeeResult(boolean isSuccess, int feeKind);
}
