/*
 * Shows a location received in chat (a place name and an address) and hands its coordinates to a
 * map app the user picks. newInstance packs the coordinates and the event's name and address into
 * intent extras. onCreate copies them into the fields before calling super.onCreate, so they are
 * already set for anything the base class runs from there. initView fills the two texts and wires
 * the open-map button.
 */
package tortatec.hzy.app.chat

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.chat_activity_show_map_address.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 查看聊天里发来的位置: 地点名称、地址, 可交给地图应用打开
 */
class ShowMapAddressActivity : AppBaseActivity() {
    private var latitude = 0.0
    private var longitude = 0.0
    private var name = ""
    private var address = ""

    companion object {
        /**
         * A null addressEvent sends an empty name and address, but the coordinates still go
         * through as given.
         */
        fun newInstance(mContext: BaseActivity, latitude: Double, longitude: Double, addressEvent: SearchAddressEvent?) {
            mContext.startActivity(
                Intent(mContext, ShowMapAddressActivity::class.java)
                    .putExtra("latitude", latitude)
                    .putExtra("longitude", longitude)
                    .putExtra("name", addressEvent?.addressName ?: "")
                    .putExtra("address", addressEvent?.address ?: "")
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.chat_activity_show_map_address

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra falls back to 0.0, which would point the map at 0,0.
        latitude = intent.getDoubleExtra("latitude", 0.0)
        longitude = intent.getDoubleExtra("longitude", 0.0)
        name = intent.getStringExtra("name") ?: ""
        address = intent.getStringExtra("address") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle("位置信息")
        // With an empty name the address fills both lines; for example, name "" and address "X
        // Road" show "X Road" twice.
        name_text_map.text = if (name.isEmpty()) address else name
        address_text_map.text = address
        open_map_text.setOnClickListener {
            // Drops a tap that comes too soon after the previous one, so a double tap cannot open
            // two choosers.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // For example, latitude 30.5, longitude 120.1 and name "A B" give
            // geo:30.5,120.1?q=30.5,120.1(A%20B); an empty name leaves the brackets empty.
            val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude(${Uri.encode(name)})")
            // The chooser asks the user which app handles the geo URI each time instead of opening
            // a default app.
            startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, uri), "选择地图"))
        }
    }
}
