package basic.common.statics;

/**
 * Reports the load result of one ad: the result code, the orientation of the request that asked
 * for it and a message.
 */
public interface AdLoadListener {
    public void onLoadResult(int code, int loadingOrientation, String msg);
}
