/*
 * Wraps one info string, the single column of the log_statis table.
 */
package com.galravex.lib.db.statistics

data class StatisticsBean(val info: String)
