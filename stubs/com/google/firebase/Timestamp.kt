// Stand-in for Firebase (not served here): the Timestamp members that the project calls. See README.
package com.google.firebase

/** A point in time: whole seconds since the epoch and the nanoseconds beyond them. */
data class Timestamp(val seconds: Long, val nanoseconds: Int) {
    companion object {
        /** Now, by System.currentTimeMillis(), the clock that the repository compares with. */
        @JvmStatic
        fun now(): Timestamp {
            val millis = System.currentTimeMillis()
            return Timestamp(millis / 1000, (millis % 1000).toInt() * 1_000_000)
        }
    }
}
