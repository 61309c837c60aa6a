/*
 * Implements one link in the interceptor chain. Each proceed call builds the next link at index +
 * 1 and passes it to the interceptor at the current index. Interceptors therefore run in list
 * order, and each one hands on by calling proceed on the chain it receives. The request given to
 * proceed becomes the next link's request, so an interceptor can substitute a modified request.
 */
package com.galravex.lib.network.urlhttp;

import java.io.IOException;
import java.util.List;

public class RealInterceptorChain implements Interceptor.Chain {
    private final RealCall call;
    private final Request request;
    private final List<Interceptor> interceptors;
    private final int index;

    public RealInterceptorChain(RealCall call, Request request, List<Interceptor> interceptors, int index) {
        this.call = call;
        this.request = request;
        this.interceptors = interceptors;
        this.index = index;
    }

    @Override
    public Call call() {
        return call;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        // When no interceptor is left at this index, proceed returns null.
        if (interceptors != null && index < interceptors.size()) {
            Interceptor.Chain chain = new RealInterceptorChain(call, request, interceptors, index + 1);
            Interceptor interceptor = interceptors.get(index);
            Response response = interceptor.intercept(chain);
            // An interceptor that returns null causes an exception here instead of letting null
            // flow back up the chain.
            HttpUtil.checkThrowNullPointException(response, "Interceptor returned response is null");
            return response;
        }
        return null;
    }

    @Override
    public Request request() {
        return request;
    }
}
