/*
 * In the shown callers, code 9000 means success and 999 means failure.
 */
package basic.common.network.request;

/**
 * 返回结果监听，code为返回结果，msg为接口返回或者后台处理结果，obj为额外参数或返回对象
 */
public interface ResultListener<T> {
    void onResult(int code, String msg, T obj);
}
