/*
 * Holds an account, its password and a time, matching the PasswordLogin table's columns.
 */
package com.galravex.lib.db.login

data class PasswordLoginBean(val account: String, val password: String, val time: Long)
