/*
 * Generic callback for a network request's outcome: typed data on success, a message string on
 * failure.
 */
package cyxf.com.hdktstudent.utils.myinterface;

/**
 * 网络请求成功失败回调
 */
public interface IHttpResponse<T> {
    void onSucc(T data);
    void onFail(String message);
}
