/*
 * Thin wrapper over the default EventBus instance. Its register call tolerates repeats and
 * subscribers that have no @Subscribe methods.
 */
package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

object EventBusUtil {

    /**
     * 基类注册: 有 @Subscribe 方法的界面才注册 (没有的 EventBus 会抛 EventBusException)
     */
    fun register(subscriber: Any) {
        // Returning early keeps a second register call for the same subscriber from throwing.
        if (EventBus.getDefault().isRegistered(subscriber)) return
        try {
            EventBus.getDefault().register(subscriber)
        } catch (e: EventBusException) {
        }
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
