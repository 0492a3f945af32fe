package hzy.app.chatlibrary.chat

/**
 * Kinds of message (MessageBean.msgType) that need their own room for the long-press menu.
 */
object MsgTypeConfig {
    const val MESSAGE_TYPE_IS_IMAGE = 100 // 图片
    const val MESSAGE_TYPE_IS_FILE = 101 // 文件
}
