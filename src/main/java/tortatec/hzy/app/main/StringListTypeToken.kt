/*
 * Gives Gson a concrete ArrayList<String> type so JSON arrays deserialize into string lists.
 */
package tortatec.hzy.app.main

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<ArrayList<String>>() {

}
