/*
 * Defines the statistics event request, whose URL is the statistics base URL plus a log-store
 * shard path.
 */
package com.galravex.statistics.request

import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest

class StatisticsEventRequest : AbsBaseRequest() {

    override fun setBaseUrl(): String = HttpConstant.statisticsUrl

    /**
     * The store segment comes from SDKConstant.ALIYUN_LOGSTORE.
     */
    override fun setUrl(): String = "/logstores/" + SDKConstant.ALIYUN_LOGSTORE + "/shards/lb"

}
