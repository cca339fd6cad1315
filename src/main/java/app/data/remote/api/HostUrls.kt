/*
 * Maps host types 1 through 4 to base URLs, each ending in the slash that Retrofit requires. Any
 * other value throws.
 */
package app.data.remote.api

class HostUrls {

    companion object {
        @JvmStatic
        fun hostFor(type: Int): String {
            val url = when (type) {
                1 -> "https://app-api.backend.example/"
                2 -> "https://api.jisuapi.com/"
                3 -> "https://aip.baidubce.com/"
                4 -> "https://api.kuyinyun.com/"

                else -> null
            }
            return url ?: throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
        }
    }
}
