package basic.common.http;

/**
 * Receives the raw reply of a request (HttpClient.request), on the main thread.
 */
public interface RequestCallback {

    void onComplete(Object tag, String response);

    /**
     * Gets network failures (code -1) and HTTP error statuses.
     */
    void onError(Object tag, HTTPException e);
}
