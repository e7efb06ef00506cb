/*
 * Lets Retrofit service methods return LiveData instead of Call. get() answers only return types
 * whose raw type is LiveData, and the adapter it builds wraps each Call in a LiveData that
 * enqueues the request the first time an observer makes it active. That LiveData then posts the
 * converted body, or null for a non-2xx reply or a failed call. The response type handed back to
 * Retrofit is the LiveData's type argument, so the converter decodes straight into it.
 */
package com.lee.retrofit.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 功能描述：把 Call 转换成 LiveData 的适配器工厂
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    /**
     * Answers methods declared LiveData&lt;T&gt; only; any other return type is left to Retrofit.
     */
    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // For a method declared LiveData<User> this yields User, which Retrofit passes to the
        // converter as the type to decode.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LiveData<Object>>() {
            @NonNull
            @Override
            public Type responseType() {
                return responseType;
            }

            @NonNull
            @Override
            public LiveData<Object> adapt(@NonNull final Call<Object> call) {
                return new LiveData<Object>() {
                    // onActive runs again each time the observer count goes from zero to one; a
                    // Retrofit Call may be enqueued only once, so this flag keeps later
                    // activations from enqueueing it a second time.
                    private final AtomicBoolean started = new AtomicBoolean(false);

                    @Override
                    protected void onActive() {
                        // 第一次被观察时才发起请求,且只发一次
                        if (started.compareAndSet(false, true)) {
                            // The callback runs on OkHttp's thread, which is why the result goes
                            // out through postValue and reaches observers on the main thread.
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                                    // A reply that is not 2xx posts null, like a failed call.
                                    postValue(response.isSuccessful() ? response.body() : null);
                                }

                                @Override
                                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                                    // A failed call also posts null, so observers see the same
                                    // value for a network failure, an error status and an empty
                                    // body.
                                    postValue(null);
                                }
                            });
                        }
                    }
                };
            }
        };
    }
}
