/*
 * Serializable holder for the type sent with a push notification.
 */
package hzy.app.jpushlibrary.jpush

import java.io.Serializable

/**
 * 推送通知附带的信息
 */
class JPushBean : Serializable {
    var type = 0//通知类型
}
