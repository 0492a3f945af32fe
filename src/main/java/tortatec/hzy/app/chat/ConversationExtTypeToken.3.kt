package tortatec.hzy.app.chat

import com.google.gson.reflect.TypeToken
import hzy.app.chatlibrary.chat.ConversationExtBean

/**
 * The subclass keeps the generic type so Gson can parse ConversationExtBean.
 */
class ConversationExtTypeToken :TypeToken<ConversationExtBean>(){

}
