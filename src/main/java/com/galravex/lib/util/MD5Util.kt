package com.galravex.lib.util

import java.security.MessageDigest

object MD5Util {
    /** The lower-case hex MD5 of the string's UTF-8 bytes. */
    fun md5(string: String): String =
        MessageDigest.getInstance("MD5").digest(string.toByteArray()).joinToString("") { "%02x".format(it) }
}
