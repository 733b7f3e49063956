package basic.common.network.response;

/**
 * Reply of the ad event receiver: {"status":"success","msg":...}.
 */
public class ApiResult<T> {

    /**
     * Set only by parsing the reply; either is null when the reply lacks it.
     */
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
