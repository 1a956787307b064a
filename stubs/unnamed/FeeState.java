/*
 * Billing stand-in: the SMS billing service's settings, which cannot be had here.
 */
package unnamed;

public final class FeeState {

    /** The answer is checked: an unpaid answer is a refusal. */
    public static boolean checkResult = true;
}
