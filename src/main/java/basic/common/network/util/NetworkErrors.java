package basic.common.network.util;

import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * The text shown for a failed request.
 */
public class NetworkErrors {

    /**
     * A timeout, a request that could not reach the server (any other IOException), or else (an
     * error reply, a reply that could not be read, null) a failure of the server.
     */
    public static String getErrorMessage(Throwable t) {
        int text;
        // SocketTimeoutException is itself an IOException, so it must be tested first, or a
        // timeout would read as a network error.
        if (t instanceof SocketTimeoutException) {
            text = R.string.error_time_out;
        } else if (t instanceof IOException) {
            text = R.string.net_error;
        } else {
            text = R.string.error_server_fail;
        }
        return LXApplication.getInstance().getString(text);
    }
}
