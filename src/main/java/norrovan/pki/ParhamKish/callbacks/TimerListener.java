/*
 * Single argument-free notification, timerExpired, for an implementer to react to.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface TimerListener {
    public void timerExpired();
}
