/*
 * Screen callbacks used by request handling: two required page-state methods and two no-op
 * defaults for user-info and notification results.
 */
package hzy.app.networklibrary.base;

import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * 请求所在的界面(BaseActivity、BaseFragment)。Java 接口: 实现方可按需写参数的可空性
 */
public interface BaseView {

    void showEmptyContentView();

    /**
     * 加载失败: 还没有内容时显示错误页, 点击重试
     */
    void showEmptyErrorView(String errorInfo);

    default void getUserInfo(BaseResponse<PersonInfoBean> t, String errorInfo) {
    }

    default void getSimpleNotifyList(BaseResponse<?> t, String errorInfo) {
    }
}
