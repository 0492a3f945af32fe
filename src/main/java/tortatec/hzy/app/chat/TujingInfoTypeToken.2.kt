package tortatec.hzy.app.chat

import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.bean.TujingAddressInfo

import java.util.ArrayList

/**
 * Subclass keeps the TujingAddressInfo element type, which erasure would drop, for Gson.
 */
class TujingInfoTypeToken : TypeToken<ArrayList<TujingAddressInfo>>() {
}
