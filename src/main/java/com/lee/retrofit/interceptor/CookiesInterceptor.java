/*
 * Persists cookies from each response. After the request runs, any Set-Cookie header values are
 * copied into a set, stored through RetrofitUtils.setUserCookies and logged with the request path.
 * The response passes back unchanged.
 */
package com.lee.retrofit.interceptor;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lee.retrofit.utils.RetrofitUtils;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 功能描述：缓存响应中的cookie
 */
public class CookiesInterceptor implements Interceptor {

    private final Context mContext;

    public CookiesInterceptor(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Response originalResponse = chain.proceed(chain.request());
        String url = chain.request().url().encodedPath();

        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            // The HashSet drops duplicate header values. The stored set replaces the earlier one,
            // while responses without Set-Cookie leave the stored set as it was.
            final HashSet<String> cookies = new HashSet<>(originalResponse.headers("Set-Cookie"));
            //单独设置cookies
            RetrofitUtils.setUserCookies(mContext, cookies);
            // cookie拦截
            Log.d("Retrofit", "访问地址:" + url);
            Log.d("Retrofit", "拦截到cookies:" + cookies.size());
        }
        return originalResponse;
    }
}
