package hzy.app.networklibrary.base;

/**
 * HttpObserver 的失败回调。Java 接口: 子类可写 error(errorInfo: String) 或 error(errorInfo: String?)
 */
public interface HttpErrorCallback {
    void error(String errorInfo);
}
