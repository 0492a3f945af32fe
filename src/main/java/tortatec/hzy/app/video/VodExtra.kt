package tortatec.hzy.app.video

import hzy.app.networklibrary.basbean.DataInfoBean

/**
 * 点赞状态: 非 0 为已赞
 */
fun Int.isPraise(): Boolean = this != 0

/**
 * 推广商品 id 作推广页的名称参数, 0 为没有
 */
fun Int.toTargetName(): String = if (this == 0) "" else toString()

/**
 * 分享用的标题: 标题为空时用内容
 */
fun DataInfoBean.shareTo(): String = if (title.isNullOrEmpty()) content else title
