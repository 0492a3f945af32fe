package tortatec.hzy.app.chat

import tortatec.hzy.app.base.AppBaseActivity

// ChatActivity and ChatGroupActivity both have these members; the listeners that serve either
// screen reach them through the common type.

internal fun AppBaseActivity.setHeightEmoji() = when (this) {
    is ChatActivity -> setHeightEmoji()
    is ChatGroupActivity -> setHeightEmoji()
    else -> Unit
}

internal fun AppBaseActivity.isShowFasongText() = when (this) {
    is ChatActivity -> isShowFasongText()
    is ChatGroupActivity -> isShowFasongText()
    else -> Unit
}

internal val AppBaseActivity.widthText: Int
    get() = when (this) {
        is ChatActivity -> widthText
        is ChatGroupActivity -> widthText
        else -> 0
    }

internal fun AppBaseActivity.requestUserInfoMine(isWeixin: Boolean) = when (this) {
    is ChatActivity -> requestUserInfoMine(isWeixin)
    is ChatGroupActivity -> requestUserInfoMine(isWeixin)
    else -> Unit
}
