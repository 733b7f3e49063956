package basic.common.http;

/**
 * A request that got no usable reply: the network failed (code -1) or the server answered with an
 * HTTP error (its status code).
 */
public class HTTPException extends Exception {

    /**
     * This is -1 for a network or read failure, otherwise the HTTP status of the reply.
     */
    private final int code;

    public HTTPException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
