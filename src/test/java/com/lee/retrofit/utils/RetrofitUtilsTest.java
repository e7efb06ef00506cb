/*
 * Tests RetrofitUtils on Robolectric's application context. One test covers its request-body
 * builders: JSON content and media type, plain text, and a media type chosen from a file name's
 * extension. The other covers session storage, namely what clearRequestCache removes and what only
 * clearAll resets.
 */
package com.lee.retrofit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.RequestBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {

    @Test
    public void requestBodiesCarryContentAndMediaType() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", "lee");
        RequestBody json = RetrofitUtils.createJsonRequestBody(params);
        Buffer buffer = new Buffer();
        json.writeTo(buffer);
        assertEquals("{\"name\":\"lee\"}", buffer.readUtf8());
        // The exact string includes the charset, with no space after the semicolon.
        assertEquals("application/json;charset=UTF-8", json.contentType().toString());

        assertEquals("plain", RetrofitUtils.createTextRequestBody("lee").contentType().subtype());
        // The media type comes from the file name's extension alone; the file does not exist. An
        // unknown extension gives a body with a null content type.
        assertEquals("image/png", RetrofitUtils.createMultipartRequestBody(new File("photo#1.png")).contentType().toString());
        assertNull(RetrofitUtils.createMultipartRequestBody(new File("photo.unknown")).contentType());
    }

    @Test
    public void sessionDataReadsBackAndIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // 120 is the expire time read before any value has been set.
        assertEquals(120, RetrofitUtils.getTokenExpireTime(context));
        RetrofitUtils.setTokenExpireTime(context, 30);
        RetrofitUtils.setUserToken(context, "token", 5L);
        RetrofitUtils.setUserCookies(context, Collections.singleton("a=1"));
        assertEquals("token", RetrofitUtils.getUserToken(context));
        assertEquals(5L, RetrofitUtils.getSaveTokenTime(context));

        // Removes token, token time and cookies but keeps the expire time set above; clearAll
        // below resets it to 120.
        RetrofitUtils.clearRequestCache(context);
        assertNull(RetrofitUtils.getUserToken(context));
        // Only checked to differ from 5, because the value read after clearing is not pinned.
        assertNotEquals(5L, RetrofitUtils.getSaveTokenTime(context));
        assertNull(RetrofitUtils.getUserCookies(context));
        assertEquals(30, RetrofitUtils.getTokenExpireTime(context));

        RetrofitUtils.clearAll(context);
        assertEquals(120, RetrofitUtils.getTokenExpireTime(context));
    }
}
