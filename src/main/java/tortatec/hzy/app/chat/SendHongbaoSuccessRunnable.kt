/*
 * Copies the sent message's id into the list, redraws the row and posts MessageEvent; for msgType
 * 3 it also sends a second message with type 4.
 */
package tortatec.hzy.app.chat

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageEvent

import org.greenrobot.eventbus.EventBus

class SendHongbaoSuccessRunnable(val callback: SendHongbaoCallback):Runnable {
    override fun run() {
        // An empty list gives the empty range 0..-1, so the id copy is skipped. The entry at this
        // index must be a MessageBean or the cast throws.
        if (callback.position in 0..(callback.activity.mList.size - 1)) {
            (callback.activity.mList[callback.position] as MessageBean).msgId =
                    callback.message.msgId
        }
        callback.activity.mAdapter?.notifyItemChanged(callback.position)
        EventBus.getDefault().post(MessageEvent())

        if (callback.msgType == 3) {
            //再发送一条领取红包信息
            callback.activity.requestSendHongbao(callback.info,
                    4, "[领取红包信息]")
        }

    }

}
