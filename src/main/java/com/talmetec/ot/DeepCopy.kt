/*
 * Copies a value by Gson-serializing it to JSON and parsing it back.
 */
package com.talmetec.ot

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DeepCopy {
    companion object {
        inline fun <reified T> deepCopy(t: T): T {
            val json = Gson().toJson(t)
            return Gson().fromJson(json, object : TypeToken<T>() {}.type)
        }
    }
}
