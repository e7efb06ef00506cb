/*
 * Checks HeadersInterceptor and CookiesInterceptor by sending one GET through RetrofitClient with
 * only that interceptor installed. Each test then inspects the request MockWebServer recorded, or
 * the cookies RetrofitUtils stored.
 */
package com.lee.retrofit.interceptor;

import static com.lee.retrofit.LiveDataTestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.lee.retrofit.client.RetrofitClient;
import com.lee.retrofit.interfaces.MultiValueMap;
import com.lee.retrofit.utils.LinkedMultiValueMap;
import com.lee.retrofit.utils.RetrofitUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

    interface Api {
        @GET("ping")
        LiveData<Object> ping();
    }

    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * Read by the anonymous interceptor on every request, so a test can change the headers between
     * calls.
     */
    private MultiValueMap<String, String> headers;

    /**
     * Enqueues a reply with a "{}" body and resets the singleton client to a new OkHttpClient
     * holding just this interceptor. It then waits until the LiveData posts, and returns the
     * recorded request, waiting at most 10 seconds.
     */
    private RecordedRequest call(Interceptor interceptor, MockResponse response) throws Exception {
        server.enqueue(response.setBody("{}"));
        RetrofitClient client = RetrofitClient.getInstance().setCallAdapterFactory().setConverterFactory()
                .setOkHttpClient(new OkHttpClient.Builder().addInterceptor(interceptor).build());
        // Clearing the cache makes createService build a service on the new OkHttpClient instead
        // of returning one cached from an earlier call.
        client.clearServiceMapAll();
        await(client.createService(server.url("/").toString(), Api.class).ping());
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    @Test
    public void everyHeaderValueGoesOutAndNullMapLeavesRequest() throws Exception {
        HeadersInterceptor interceptor = new HeadersInterceptor() {
            @Override
            public MultiValueMap<String, String> buildHeaders() {
                return headers;
            }
        };
        headers = new LinkedMultiValueMap<>();
        headers.add("X-Token", "a");
        headers.add("X-Token", "b");
        // The cast picks add(K, V) over add(K, List); the null value is expected to go out as an
        // empty header.
        headers.add("X-Empty", (String) null);
        RecordedRequest request = call(interceptor, new MockResponse());
        assertEquals(Arrays.asList("a", "b"), request.getHeaders().values("X-Token"));
        assertEquals("", request.getHeader("X-Empty"));

        // With a null map the request is expected to go out with no added headers and its path
        // unchanged.
        headers = null;
        request = call(interceptor, new MockResponse());
        assertNull(request.getHeader("X-Token"));
        assertEquals("/ping", request.getPath());
    }

    @Test
    public void setCookieValuesAreSavedAndKeptByReplyWithout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both Set-Cookie values of one reply are expected in the stored set.
        call(new CookiesInterceptor(context), new MockResponse().addHeader("Set-Cookie", "a=1").addHeader("Set-Cookie", "b=2"));
        assertEquals(new HashSet<>(Arrays.asList("a=1", "b=2")), RetrofitUtils.getUserCookies(context));

        // A reply with no Set-Cookie header leaves the saved cookies as they were.
        call(new CookiesInterceptor(context), new MockResponse());
        assertEquals(new HashSet<>(Arrays.asList("a=1", "b=2")), RetrofitUtils.getUserCookies(context));
    }
}
