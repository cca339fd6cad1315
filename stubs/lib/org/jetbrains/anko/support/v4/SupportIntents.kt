/*
 * Stand-in for Anko's support-fragment intents (Anko is not served by the registries, and its
 * version targets the old support Fragment): only the member this app calls.
 */
package org.jetbrains.anko.support.v4

import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

inline fun <reified T : Any> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(requireContext(), T::class.java)
    params.forEach { (key, value) ->
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key has an unsupported type")
        }
    }
    startActivity(intent)
}
