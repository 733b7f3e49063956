/*
 * Callback pair for presses of a left and a right button.
 */
package basic.common.camera.listener;

public interface ButtonClickListener {
    void onLeftClick();

    void onRightClick();
}
