package tortatec.hzy.app.video

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity

/**
 * 短视频列表适配器的基类: 各项的点击监听经它拿到所在的 VideoPlayFragment、界面和事件标识
 */
abstract class MainRecyclerAdapter(
    val fragment: VideoPlayFragment,
    val baseActivity: BaseActivity,
    val eventType: String,
    layoutId: Int,
    list: List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, list)
