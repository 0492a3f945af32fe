package tortatec.hzy.app.chat

import com.google.gson.reflect.TypeToken

import hzy.app.chatlibrary.chat.ConversationExtBean

/**
 * Subclass keeps the ConversationExtBean type for Gson deserialization.
 */
class ConversationExtTypeToken : TypeToken<ConversationExtBean>() {
}
