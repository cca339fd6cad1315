package core.common.util.helper

object VersionCompare {
    /** True when remote is a higher dotted version than local ("1.0.10" > "1.0.9"; missing parts count as 0). */
    fun isNewer(local: String, remote: String): Boolean {
        val l = parts(local)
        val r = parts(remote)
        for (i in 0 until maxOf(l.size, r.size)) {
            val a = l.getOrElse(i) { 0 }
            val b = r.getOrElse(i) { 0 }
            if (a != b) return b > a
        }
        return false
    }

    private fun parts(version: String) = version.split(".").map { part -> part.filter { it.isDigit() }.toIntOrNull() ?: 0 }
}
