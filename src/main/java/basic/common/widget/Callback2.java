/*
 * Declares a single callback with no arguments and no result.
 */
package basic.common.widget;

public interface Callback2 {
    void invoke();
}
