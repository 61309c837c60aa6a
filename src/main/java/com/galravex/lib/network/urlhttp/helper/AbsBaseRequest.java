/*
 * Builds a JSON POST from a params map and sends it through one static URLHttpClient whose chain
 * carries StatisInterceptor. The callback is read when sendPostRequest runs, so setCallBack must
 * come first, and a later change does not reach a request already sent. A transport failure
 * becomes a ResponseBean holding only a code and message, while a received reply is parsed by the
 * nested CallBack and then split by the bean's own code into success or defeat.
 */
package com.galravex.lib.network.urlhttp.helper;

import com.galravex.lib.network.common.StatisInterceptor;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.urlhttp.HttpUtil;
import com.galravex.lib.network.urlhttp.JsonToObject;
import com.galravex.lib.network.urlhttp.Request;
import com.galravex.lib.network.urlhttp.RequestBody;
import com.galravex.lib.network.urlhttp.Response;
import com.galravex.lib.network.urlhttp.URLHttpClient;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A request to one of the SDK's servers: the params are posted as JSON to setBaseUrl() + setUrl()
 * on the client that all requests share, and the reply is read into the callback's type.
 */
public abstract class AbsBaseRequest {
    /**
     * This client is created once, when the class is initialized, and every subclass instance
     * sends through it.
     */
    private static final URLHttpClient HTTP_CLIENT = new URLHttpClient.Builder()
            .addInterceptor(new StatisInterceptor())
            .build();
    private CallBack<?> callBack;

    public abstract String setBaseUrl();

    public abstract String setUrl();

    public void setCallBack(CallBack<?> callBack) {
        this.callBack = callBack;
    }

    public void sendPostRequest(Map<String, Object> params) {
        RequestBody requestBody = new RequestBody.Builder()
                .addParameter(params)
                .contentType("application/json; charset=UTF-8")
                .build();
        Request request = new Request.Builder().url(setBaseUrl() + setUrl()).post(requestBody).build();
        // This captures the callback current at send time, so setCallBack called later does not
        // affect this request.
        final CallBack<?> callBack = this.callBack;
        HTTP_CLIENT.enqueue(request, new com.galravex.lib.network.urlhttp.CallBack() {
            @Override
            public void onResponse(Response response) {
                // With no callback set, the result of the request is dropped.
                if (callBack != null) {
                    callBack.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String message, Throwable throwable) {
                if (callBack != null) {
                    // When there is a throwable, its toString replaces the message.
                    callBack.onRequestDefeat(defeat(code, throwable == null ? message : throwable.toString()));
                }
            }
        });
    }

    /**
     * The bean built here has data left null, and its code is the one passed in.
     */
    private static ResponseBean<Object> defeat(int code, String message) {
        ResponseBean<Object> data = new ResponseBean<>();
        data.setCode(code);
        data.setMsg(message);
        return data;
    }

    /**
     * T is taken from the type argument of the anonymous subclass, such as
     * ResponseBean&lt;ArrayList&lt;String&gt;&gt;.
     */
    public abstract static class CallBack<T> {
        public abstract void onRequestDefeat(ResponseBean<?> data);

        public abstract void onRequestSuccess(T data);

        @SuppressWarnings("unchecked")
        private void onResponse(Response response) {
            // The instance's class must extend CallBack<X> directly with X given, as the anonymous
            // class in ExampleMain does with ResponseBean<Any>, because argument 0 is taken as the
            // reply type.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Object data;
            try {
                // A missing or unparsable body is reported as a defeat carrying the HTTP code and
                // the exception text.
                data = JsonToObject.fromJson(response.body, type);
            } catch (Exception e) {
                onRequestDefeat(defeat(response.code, String.valueOf(e)));
                return;
            }
            // T must be a ResponseBean type, because the parsed reply is cast to it before its
            // code is checked.
            ResponseBean<?> responseBean = (ResponseBean<?>) data;
            // Success is judged by the code in the body, not the HTTP status. For example, a 200
            // reply with {"code":500} goes to onRequestDefeat, and a body with no code key leaves
            // 0, which is also a defeat.
            if (HttpUtil.isSucceedRequestWithCode(responseBean.getCode())) {
                onRequestSuccess((T) data);
            } else {
                onRequestDefeat(responseBean);
            }
        }
    }
}
