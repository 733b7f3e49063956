/*
 * Declares no methods, so any class can implement it without adding code.
 */
package basic.common.camera.listener;

public interface BaseListener {
}
