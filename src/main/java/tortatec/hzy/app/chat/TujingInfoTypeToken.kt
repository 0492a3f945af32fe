/*
 * Subclass captures the generic TujingAddressInfo list type for Gson deserialization.
 */
package tortatec.hzy.app.chat

import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.bean.TujingAddressInfo

import java.util.ArrayList

class TujingInfoTypeToken : TypeToken<ArrayList<TujingAddressInfo?>?>() {}
