/*
 * A Gson type adapter factory that applies only to String. JSON null reads as an empty string and
 * a JSON boolean reads as its text. A null String is written as an empty string. For every other
 * type it returns null, so Gson uses its other adapters.
 */
package hzy.app.networklibrary.base

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 字符串为 null 时按 "" 读写
 */
class NullStringToEmptyAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // The raw type must be exactly String; any other type is passed on to the rest of Gson.
        if (type.rawType != String::class.java) {
            return null
        }
        return StringAdapter() as TypeAdapter<T>
    }

    private class StringAdapter : TypeAdapter<String>() {
        override fun read(reader: JsonReader): String {
            return when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    ""
                }
                // true becomes "true". Numbers go through nextString, which JsonReader accepts for
                // numeric tokens; objects and arrays make nextString throw.
                JsonToken.BOOLEAN -> reader.nextBoolean().toString()
                else -> reader.nextString()
            }
        }

        override fun write(writer: JsonWriter, value: String?) {
            writer.value(value ?: "")
        }
    }
}
