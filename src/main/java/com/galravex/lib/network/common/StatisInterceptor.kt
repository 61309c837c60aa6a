/*
 * Intercepts outgoing requests and gives statistics uploads one fallback. A request qualifies when
 * its host matches the statistics URL or its path contains the log store constant. Such a request
 * is retried once against the backup host when the first attempt throws or returns a 5xx code. All
 * other requests pass straight through to the chain.
 */
package com.galravex.lib.network.common

import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.urlhttp.HttpUrl
import com.galravex.lib.network.urlhttp.Interceptor
import com.galravex.lib.network.urlhttp.Request
import com.galravex.lib.network.urlhttp.Response
import java.io.IOException

class StatisInterceptor : Interceptor {

    /**
     * Turns any exception from the chain into null, so the retry loop treats it the same as a
     * server error.
     */
    private fun doRequest(chain: Interceptor.Chain, request: Request): Response? {
        return try {
            chain.proceed(request)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 正常的网络请求则不拦截
     * 是统计打点接口的请求在通过这里时进入if--else分支
     * 这里做的是判断url是否是主备url的拦截操作
     * 是主url的则判断是否失败，失败则转备url重新请求一次
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        if ((request.httpUrl.host == HttpUrl.toHttpUrl(HttpConstant.statisticsUrl).host) || request.httpUrl.path.contains(
                SDKConstant.ALIYUN_LOGSTORE)
        ) {
            //tryRequest to main url
            var response = doRequest(chain, request)
            // With a limit of one, the loop makes at most one backup attempt, so a statistics
            // request reaches the chain at most twice.
            var tryTimes = 0
            //请求主地址时，失败或服务器错误时转备地址
            while ((response == null || response.code >= 500) && tryTimes < 1) {
                //replace host
                val httpUrl = request.httpUrl
                val backUpUrl = HttpUrl.toHttpUrl(HttpConstant.statisticsBackUpUrl)

                //使用正常的备地址
                request.httpUrl = httpUrl.newBuilder()
                    .scheme(backUpUrl.scheme)
                    .host(backUpUrl.host)
                    .port(backUpUrl.port)
                    .path("/aliyun" + request.httpUrl.path).build()

                response = doRequest(chain, request)
                tryTimes++
            }
            // A failure on both attempts ends as an IOException, while a 5xx response from the
            // backup is still returned to the caller.
            if (response == null) throw IOException()
            return response
        } else {
            //正常的网络请求
            return chain.proceed(request)
        }
    }
}
