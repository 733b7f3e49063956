/*
 * Receives an ad result code, such as AdConstants values, and a message.
 */
package basic.common.statics;

public interface AdCallback {
    public void onResult(int reslutCode,String message);

}
