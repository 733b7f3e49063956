/*
 * A single callback with no arguments, fired on a click.
 */
package basic.common.camera.listener;

public interface SingleClickListener {
    void onClick();
}
