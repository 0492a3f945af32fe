/*
 * Gson type token that keeps the full generic type ArrayList<JianliJsonBean> for deserialization.
 */
package tortatec.hzy.app.main

import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.bean.JianliJsonBean

class WorkListTypeToken : TypeToken<ArrayList<JianliJsonBean>>()
