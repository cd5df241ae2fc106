/*
 * Converts objects to and from JSON with one shared Gson. A JsonParcelable subclass crosses a
 * Parcel as a single JSON string, which JsonCreator reads back into the class it was given.
 */
package com.brironia.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type

object JsonUtils {

    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    /** Null for empty or unreadable text. */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJson(json, clazz as Type)

    /**
     * Only parse failures become null; any other exception from Gson propagates.
     */
    fun <T> fromJson(json: String?, type: Type): T? = try {
        gson.fromJson<T>(json, type)
    } catch (e: JsonParseException) {
        null
    }
}

/**
 * A Parcelable that travels as its JSON; its companion's CREATOR is a JsonCreator.
 */
abstract class JsonParcelable : Parcelable {
    /**
     * The whole object, as Gson sees its fields, goes into the parcel as one string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(JsonUtils.toJson(this))

    override fun describeContents() = 0
}

class JsonCreator<T>(private val clazz: Class<T>) : Parcelable.Creator<T> {
    /**
     * A null or unreadable string throws here instead of returning null.
     */
    override fun createFromParcel(source: Parcel): T = JsonUtils.fromJson(source.readString(), clazz)!!

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int) = java.lang.reflect.Array.newInstance(clazz, size) as Array<T?>
}
