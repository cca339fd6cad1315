/*
 * Stand-in for Anko's support-fragment intents (Anko is not served by the registries, and its
 * version targets the old support Fragment): only the member this app calls.
 */
package org.jetbrains.anko.support.v4

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.Serializable

inline fun <reified T : Any> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(requireContext(), T::class.java)
    params.forEach { (key, value) -> intent.putExtra(key, value as Serializable?) }
    startActivity(intent)
}
