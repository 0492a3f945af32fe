/*
 * Carries one notice's fields, fixed at construction, plus an eventType that callers set
 * afterwards. The shorter constructors pass empty strings for the source and objectId they omit.
 */
package tortatec.hzy.app.video

/**
 * 视频页的操作通知: 操作(action)、来源(source)、对象 id, 及当时的页码和列表, 经 VideoPlayFragment.noticeDataEventType 发出
 */
class NoticeModel(val action: String, val source: String, val objectId: String, val pageNo: Int, val list: List<*>) {
    var eventType = ""

    constructor(action: String, pageNo: Int, list: List<*>) : this(action, "", "", pageNo, list)

    constructor(action: String, source: String, pageNo: Int, list: List<*>) : this(action, source, "", pageNo, list)
}
