/*
 * Wraps one paramJson string, the single column of the track_log table.
 */
package com.galravex.lib.db.track

data class TrackLogEntity(val paramJson: String)
