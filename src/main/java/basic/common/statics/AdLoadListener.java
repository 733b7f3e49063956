package basic.common.statics;

/**
 * Reports the error for one indexed ad, with the source's own error text.
 */
public interface AdLoadListener {
    public void onDetail(int index, int errorCode, String sourceError);
}
