/*
 * Builds Retrofit service proxies through one shared, lazily created instance and caches each
 * proxy by base URL and interface. Callers set the fluent setters first and then call
 * createService. Each cache miss builds a fresh Retrofit from the call adapter factories,
 * converter factories and OkHttpClient set at that moment. Where none are set, it falls back to a
 * LiveData adapter, Gson and a client with 10-second timeouts. Proxies already cached keep the
 * configuration they were built with until clearServiceMapAll empties the cache.
 */
package com.lee.retrofit.client;

import androidx.annotation.NonNull;

import com.lee.retrofit.adapter.LiveDataCallAdapterFactory;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile RetrofitClient instance;
    private final HashMap<String, Object> serviceMap;
    private String baseUrl;
    private OkHttpClient okHttpClient;
    private Converter.Factory[] converterFactory;
    private CallAdapter.Factory[] callAdapterFactory;

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private RetrofitClient() {
        serviceMap = new HashMap<>();
    }

    /**
     * 清空所有被创建的service
     */
    public void clearServiceMapAll() {
        // After clearing, the next createService call rebuilds proxies with the current settings.
        serviceMap.clear();
    }

    public RetrofitClient setCallAdapterFactory(CallAdapter.Factory... callAdapterFactory) {
        // Replaces any earlier factories. Calling with no arguments stores an empty array, which
        // getRetrofit treats like null and so falls back to the LiveData adapter.
        this.callAdapterFactory = callAdapterFactory;
        return this;
    }

    public RetrofitClient setConverterFactory(Converter.Factory... converterFactory) {
        this.converterFactory = converterFactory;
        return this;
    }

    public RetrofitClient setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public RetrofitClient setBaseUrl(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public <T> T createService(@NonNull Class<T> service) {
        checkInitialize();
        return createService(baseUrl, service);
    }

    /**
     * Only the one-argument createService runs this check; the overload taking a url never reads
     * baseUrl.
     */
    private void checkInitialize() {
        if (baseUrl == null) {
            throw new ExceptionInInitializerError("请先调用RetrofitClient.getInstance().setBaseUrl()初始化!");
        }
    }

    /**
     * 通过url 可以实现因环境切换url而改变
     */
    public <T> T createService(@NonNull String url, @NonNull Class<T> service) {
        //再从hashMap中查找是否已经有了该服务 若有 则直接返回  若没有 则生成新的retrofit对象
        String key = String.format("%s_%s", url, service);
        T t = (T) serviceMap.get(key);
        if (t == null) {
            Retrofit retrofit = getRetrofit(url);
            t = retrofit.create(service);
            serviceMap.put(key, t);
        }
        return t;
    }

    private Retrofit getRetrofit(@NonNull String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        // A non-empty array replaces the default completely, so a caller who still wants LiveData
        // return types must include LiveDataCallAdapterFactory themselves.
        if (callAdapterFactory != null && callAdapterFactory.length > 0) {
            for (CallAdapter.Factory factory : callAdapterFactory) {
                builder.addCallAdapterFactory(factory);
            }
        } else {
            builder.addCallAdapterFactory(LiveDataCallAdapterFactory.create());
        }

        if (converterFactory != null && converterFactory.length > 0) {
            for (Converter.Factory factory : converterFactory) {
                builder.addConverterFactory(factory);
            }
        } else {
            builder.addConverterFactory(GsonConverterFactory.create());
        }

        if (okHttpClient == null) {
            // Without a configured client, a new OkHttpClient is built for each Retrofit instance
            // created here.
            builder.client(createOkHttpClient());
        } else {
            builder.client(okHttpClient);
        }
        return builder.build();
    }

    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时时间
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        return builder.build();
    }
}
