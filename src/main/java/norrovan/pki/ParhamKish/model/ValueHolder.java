/*
 * Wraps one public mutable String; holders sharing the instance see reassignments.
 */
package norrovan.pki.ParhamKish.model;

public class ValueHolder {
    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}
