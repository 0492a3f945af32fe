/*
 * Captures the nullable list of AteInfoBean for Gson, keeping its generic arguments.
 */
package tortatec.hzy.app.chat

import com.google.gson.reflect.TypeToken

import hzy.app.chatlibrary.chat.MessageExtBean

import java.util.ArrayList

class MessageAteInfoTypeToken : TypeToken<ArrayList<MessageExtBean.AteInfoBean?>?>() {}
