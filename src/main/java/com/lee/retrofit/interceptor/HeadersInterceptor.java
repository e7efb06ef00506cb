/*
 * Adds caller-supplied headers to every outgoing request. Subclasses implement buildHeaders, which
 * is called once per request, and intercept merges the returned multi-value map into the request's
 * existing headers before passing it on. A null or empty map sends the request unchanged, apart
 * from logging its path, method and header names.
 */
package com.lee.retrofit.interceptor;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lee.retrofit.interfaces.MultiValueMap;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能描述：添加请求头
 */
public abstract class HeadersInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        MultiValueMap<String, String> headerMap = buildHeaders();
        //打印
        // http:// 或 https:// 及其下面的所有都会删掉,只留下接口
        String url = chain.request().url().encodedPath();
        Log.d("Retrofit", url);
        Log.d("Retrofit", chain.request().method());
        Log.d("Retrofit", headerMap != null ? headerMap.keySet().toString() : "headers为空");
        if (headerMap != null && !headerMap.isEmpty()) {
            Headers headers = buildHeaders(chain.request(), headerMap);
            builder.headers(headers);
        }
        Request request = builder.build();
        return chain.proceed(request);
    }

    private Headers buildHeaders(Request request, MultiValueMap<String, String> headerMap) {
        // Starting from the request's own headers and using add rather than set means a name
        // already present keeps its old value alongside the new ones.
        Headers.Builder builder = request.headers().newBuilder();
        Set<String> keys = headerMap.keySet();
        for (String key : keys) {
            List<String> values = headerMap.getValues(key);
            for (String value : values) {
                builder.add(key, value != null ? value : "");
            }
        }
        return builder.build();
    }

    @Nullable
    public abstract MultiValueMap<String, String> buildHeaders();

}
