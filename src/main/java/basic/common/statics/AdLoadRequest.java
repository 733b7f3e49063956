package basic.common.statics;

/**
 * Pairs a request code with the callback to notify. The listener stays null until setListener is
 * called.
 */
public  class AdLoadRequest {
    int code;
    AdCallback listener;

    public AdLoadRequest(int code)
    {
        setCode(code);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AdCallback getListener() {
        return listener;
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }
}
