/*
 * Reports a camera failure separately from a missing permission.
 */
package basic.common.camera.listener;

public interface ErrorListener {
    void onError();

    void onPermissionRequired();
}
