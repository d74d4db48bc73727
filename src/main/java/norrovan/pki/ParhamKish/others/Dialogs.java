/*
 * Names four dialog kinds as an enum nested in an otherwise empty class.
 */
package norrovan.pki.ParhamKish.others;

public class Dialogs {
    public enum DialogType {
        necessary,
        unnecessary,
        noInternetConnection,
        other
    }
}
