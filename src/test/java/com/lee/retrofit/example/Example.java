package com.lee.retrofit.example;

import static com.lee.retrofit.LiveDataTestUtil.await;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.lee.retrofit.client.RetrofitClient;
import com.lee.retrofit.interceptor.CookiesInterceptor;
import com.lee.retrofit.interceptor.HeadersInterceptor;
import com.lee.retrofit.interfaces.MultiValueMap;
import com.lee.retrofit.utils.LinkedMultiValueMap;
import com.lee.retrofit.utils.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Example of the library as an app uses it; run it with {@code mvn -q test -Dtest=Example}.
 * Robolectric is only its Android host (it gives the Application context), and a local MockWebServer
 * stands in for the app's back end: it answers each request with the posted JSON and the headers it
 * received, and sets a cookie made from them.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    interface Api {
        @POST("user")
        LiveData<Map<String, Object>> saveUser(@Body RequestBody body);
    }

    @Test
    public void run() throws Exception {
        // Hides MockWebServer's per-request INFO logging so only the printed reply and cookies
        // show.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        MockWebServer backEnd = new MockWebServer();
        backEnd.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, Object> reply = new LinkedHashMap<>();
                // Echoing the parsed body shows what createJsonRequestBody actually sent.
                reply.put("received", new Gson().fromJson(request.getBody().readUtf8(), Map.class));
                reply.put("X-User", request.getHeader("X-User"));
                // values() collects every X-Role line, so both roles added below appear in the
                // reply.
                reply.put("X-Role", request.getHeaders().values("X-Role"));
                // The Set-Cookie header gives CookiesInterceptor something to store, which
                // getUserCookies later reads back.
                return new MockResponse().addHeader("Set-Cookie", "session=" + request.getHeader("X-User"))
                        .setBody(new Gson().toJson(reply));
            }
        });
        backEnd.start();

        Context context = RuntimeEnvironment.getApplication();
        // Application interceptors run in the order they are added, so headers are attached before
        // the cookie interceptor sees the request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeadersInterceptor() {
                    @Override
                    public MultiValueMap<String, String> buildHeaders() {
                        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
                        headers.add("X-User", "lee");
                        headers.add("X-Role", "admin");
                        // A second add on the same name keeps both values, and each goes out as
                        // its own header line.
                        headers.add("X-Role", "editor");
                        return headers;
                    }
                })
                .addInterceptor(new CookiesInterceptor(context))
                .build();
        // RetrofitClient is a process-wide singleton, so this client stays set for anything that
        // runs later in the same process.
        Api api = RetrofitClient.getInstance().setBaseUrl(backEnd.url("/").toString())
                .setOkHttpClient(okHttpClient).createService(Api.class);

        // HashMap gives no key order, so the order of "name" and "city" in the sent JSON may vary.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", "Lee");
        params.put("city", "Shenzhen");
        // await observes the LiveData until the reply is posted, as an Activity's observer would.
        System.out.println("reply: " + await(api.saveUser(RetrofitUtils.createJsonRequestBody(params))));
        System.out.println("cookies: " + RetrofitUtils.getUserCookies(context));
        backEnd.shutdown();
    }
}
