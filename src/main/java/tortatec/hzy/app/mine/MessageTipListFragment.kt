/*
 * Reuses NotifyListFragment unchanged and only adds a factory that stores entryType in the
 * arguments under the key "entryType".
 */
package tortatec.hzy.app.mine

import android.os.Bundle

import tortatec.hzy.app.chat.NotifyListFragment

/**
 * 消息提醒列表: 与通知列表相同(notice/list, entryType 作消息类型)
 */
class MessageTipListFragment : NotifyListFragment() {

    companion object {
        fun newInstance(entryType: Int): MessageTipListFragment {
            val fragment = MessageTipListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
