package com.galravex.lib.network.net

/**
 * The SDK's server addresses: settings that the caller points at its servers.
 */
object HttpConstant {
    /** The statistics log store. */
    var statisticsUrl = "http://localhost:8080"

    /** The log store's backup, tried once when the main one fails. */
    var statisticsBackUpUrl = "http://localhost:8080"

    /** The SDK's own backend. */
    var baseUrl = "http://localhost:8080"
}
