/*
 * A single-method callback; implementers receive both coordinates together in one call.
 */
package norrovan.pki.ParhamKish.callbacks;

/**
 * Reports a clicked point as two doubles, x first, then y.
 */
public interface LocationClickListener {
    public void onLocationClicked(double x, double y);
}
