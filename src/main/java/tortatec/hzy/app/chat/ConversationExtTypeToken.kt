/*
 * Anonymous subclass keeps the nullable ConversationExtBean type at runtime for Gson.
 */
package tortatec.hzy.app.chat

import com.google.gson.reflect.TypeToken

import hzy.app.chatlibrary.chat.ConversationExtBean

class ConversationExtTypeToken : TypeToken<ConversationExtBean?>() {}
