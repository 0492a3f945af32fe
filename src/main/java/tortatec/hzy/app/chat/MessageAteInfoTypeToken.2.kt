package tortatec.hzy.app.chat

import com.google.gson.reflect.TypeToken

import hzy.app.chatlibrary.chat.MessageExtBean

import java.util.ArrayList

/**
 * Subclass keeps the AteInfoBean element type, which erasure would drop, for Gson.
 */
class MessageAteInfoTypeToken : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>() {
}
