package basic.common.statics;

/**
 * Pairs a request's orientation (1 landscape, 2 portrait, 3 an internal refill) with the callback
 * to notify. The listener stays null until setCallback is called.
 */
public  class AdLoadRequest {
    int code;
    AdCallback listener;

    public AdLoadRequest(int code)
    {
        setCode(code);
    }

    public int getOrientation() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AdCallback getCallback() {
        return listener;
    }

    public void setCallback(AdCallback listener) {
        this.listener = listener;
    }
}
