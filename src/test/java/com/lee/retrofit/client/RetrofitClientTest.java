/*
 * Drives RetrofitClient against a local MockWebServer and reads each call's result through the
 * LiveData adapter and LiveDataTestUtil.await. The tests cover createService with and without a
 * base url, and the caching of services per url until clearServiceMapAll. They also check that a
 * converter or adapter factory that is set replaces the defaults, and that a 500 reply or an
 * unreachable server posts null. Because the client is a shared singleton, setUp resets its
 * factories, OkHttp client and service cache before every test.
 */
package com.lee.retrofit.client;

import static com.lee.retrofit.LiveDataTestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lee.retrofit.adapter.LiveDataCallAdapterFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Robolectric supplies the Android main looper that await runs so that posted values reach the
 * observer.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    interface Api {
        @GET("user")
        LiveData<User> user();
    }

    static class User {
        String name;
    }

    /**
     * As a JUnit rule the server is started before each test and shut down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    private RetrofitClient client;

    @Before
    public void setUp() {
        // The client is a process-wide singleton: put back the defaults that each test relies on.
        client = RetrofitClient.getInstance().setCallAdapterFactory().setConverterFactory().setOkHttpClient(null);
        client.clearServiceMapAll();
    }

    @Test
    public void defaultServicePostsGsonBodyIntoLiveData() throws Exception {
        client.setBaseUrl(null);
        try {
            // The test expects this exception type when no base url is set.
            client.createService(Api.class);
            fail("createService before setBaseUrl must throw");
        } catch (ExceptionInInitializerError expected) {
        }

        server.enqueue(new MockResponse().setBody("{\"name\":\"lee\"}"));
        // The path "user" resolved against the server's "/" url gives the "/user" that takeRequest
        // checks below.
        User user = await(client.setBaseUrl(server.url("/").toString()).createService(Api.class).user());
        assertEquals("lee", user.name);
        assertEquals("/user", server.takeRequest().getPath());
    }

    @Test
    public void serviceForUrlReachesThatUrlAndIsCachedUntilCleared() throws Exception {
        // The base url names a closed port: only the url given with the service is reached.
        client.setBaseUrl("http://localhost:1/");
        server.enqueue(new MockResponse().setBody("{\"name\":\"lee\"}"));
        String url = server.url("/").toString();
        Api api = client.createService(url, Api.class);
        assertEquals("lee", await(api.user()).name);

        // Asking again for the same url and interface returns the cached instance until
        // clearServiceMapAll empties the cache.
        assertSame(api, client.createService(url, Api.class));
        client.clearServiceMapAll();
        assertNotSame(api, client.createService(url, Api.class));
    }

    @Test
    public void factoriesThatAreSetReplaceTheDefaults() throws Exception {
        // The reply uses the key "Name"; UPPER_CAMEL_CASE maps the field name to "Name", so "lee"
        // is decoded only when the custom Gson is in use.
        server.enqueue(new MockResponse().setBody("{\"Name\":\"lee\"}"));
        Gson upperCamelCase = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        client.setBaseUrl(server.url("/").toString())
                .setConverterFactory(GsonConverterFactory.create(upperCamelCase))
                .setCallAdapterFactory(LiveDataCallAdapterFactory.create());
        assertEquals("lee", await(client.createService(Api.class).user()).name);

        // Without the LiveData factory passed again, no adapter answers LiveData methods.
        client.clearServiceMapAll();
        // This factory returns null for every type, so no adapter can serve the LiveData return
        // type.
        client.setCallAdapterFactory(new CallAdapter.Factory() {
            @Override
            public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
                return null;
            }
        });
        try {
            // The test expects Retrofit's IllegalArgumentException by the time user() is called.
            client.createService(Api.class).user();
            fail("the default LiveData adapter must be replaced");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void failedOrUnsuccessfulCallPostsNull() throws Exception {
        client.setBaseUrl(server.url("/").toString());
        // The body is valid JSON, but a 500 status makes isSuccessful false, so null is posted and
        // the body is ignored.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"name\":\"lee\"}"));
        assertNull(await(client.createService(Api.class).user()));

        // With the server down the request cannot connect, onFailure runs, and null is posted.
        server.shutdown();
        assertNull(await(client.createService(Api.class).user()));
    }
}
