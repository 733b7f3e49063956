package basic.common.http;

/**
 * The login screens' name of RequestCallback: the raw reply, parsed by the screen itself.
 */
public interface HttpCallback2 extends RequestCallback {
}
