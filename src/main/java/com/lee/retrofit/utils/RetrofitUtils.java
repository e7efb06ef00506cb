/*
 * Helpers for building OkHttp request bodies and for storing token, token timing and cookie data
 * in the private "Retrofit" SharedPreferences file. JSON bodies come from serializing a map with
 * Gson, file bodies take a media type guessed from the file name, and text bodies default to
 * text/plain. Every preference method reopens the file from the given Context and stores it in the
 * static sp field before reading or writing. Writes go through apply.
 */
package com.lee.retrofit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 描述： 请求体工具类
 * cookies token token时间 多久更新token 缓存
 */
public class RetrofitUtils {
    /**
     * Reassigned by every preference method, so it only holds the most recently opened preferences
     * object.
     */
    public static SharedPreferences sp;

    //token过期时间
    public static String TOKEN_EXPIRE_TIME = "token_expire_time";
    //保存cookies
    public static String SAVE_COOKIES = "save_cookies";
    //保存token
    public static String SAVE_TOKEN = "save_token";
    //保存token获取的时间
    public static String SAVE_TOKEN_TIME = "save_token_time";

    /**
     * 创建 json params请求体
     */
    public static RequestBody createJsonRequestBody(HashMap<String, Object> paramsMap) {
        return createJsonRequestBody(MediaType.parse("application/json;charset=UTF-8"), paramsMap);
    }

    /**
     * 指定mediaType 创建 json params请求体
     */
    public static RequestBody createJsonRequestBody(@Nullable MediaType mediaType, HashMap<String, Object> paramsMap) {
        Gson gson = new Gson();
        // Gson turns map entries into JSON object members; a null map gives the text null.
        String strEntity = gson.toJson(paramsMap);
        return RequestBody.create(mediaType, strEntity);
    }

    /**
     * 创建文件请求体(自动匹配媒体类型) 使用 MultipartBody
     */
    public static RequestBody createMultipartRequestBody(File file) {
        // When the name has no known type, the media type is null and the body is created without
        // a content type.
        return createMultipartRequestBody(getFileMediaType(file.getName()), file);
    }

    /**
     * 创建文件请求体 使用 MultipartBody
     */
    public static RequestBody createMultipartRequestBody(@Nullable MediaType mediaType, File file) {
        return RequestBody.create(mediaType, file);
    }


    /**
     * 使用 字符串创建请求体 使用 MultipartBody
     */
    public static RequestBody createTextRequestBody(String value) {
        return createTextRequestBody(MediaType.parse("text/plain"), value);
    }


    /**
     * 使用 字符串创建请求体 使用 MultipartBody
     */
    public static RequestBody createTextRequestBody(@Nullable MediaType mediaType, String value) {
        return RequestBody.create(mediaType, value);
    }

    /**
     * 获取文件 mediaType
     */
    public static MediaType getFileMediaType(String name) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        //有点文件名包含#后面的一串文件是其他信息，而非文件类型
        name = name.replace("#", "");
        String contentType = fileNameMap.getContentTypeFor(name);
        // contentType is null for unmapped names; the media type is then null too.
        return contentType == null ? null : MediaType.parse(contentType);
    }

    /*--------------------------------------SharedPreferences--------------------------------------*/

    /**
     * 保存token过期时间
     */
    public static void setTokenExpireTime(Context context, int expire) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(TOKEN_EXPIRE_TIME, expire);
        edit.apply();
    }

    public static int getTokenExpireTime(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        // Returns 120 when no expire time was saved; the unit is whatever the caller stored.
        return sp.getInt(TOKEN_EXPIRE_TIME, 120);
    }

    /**
     * 保存用户Token
     */
    public static void setUserToken(Context context, String token, long time) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SAVE_TOKEN, token);
        // Token and its time are written in one editor, so a single apply stores both together.
        edit.putLong(SAVE_TOKEN_TIME, time);
        edit.apply();
    }

    /**
     * 获取用户Token
     */
    @Nullable
    public static String getUserToken(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        // Returns null when no token has been saved.
        return sp.getString(SAVE_TOKEN, null);
    }

    /**
     * 获取token保存的时间
     */
    public static long getSaveTokenTime(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        // With no saved time, the current time is returned, so an unsaved token time reads as just
        // saved.
        return sp.getLong(SAVE_TOKEN_TIME, System.currentTimeMillis());
    }

    /**
     * 保存cookies
     */
    public static void setUserCookies(Context context, Set<String> cookies) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Replaces the whole stored set rather than merging with earlier cookies.
        edit.putStringSet(SAVE_COOKIES, cookies);
        edit.apply();
    }

    /**
     * 获取cookies数据
     */
    @Nullable
    public static Set<String> getUserCookies(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        // Null when setUserCookies has never run or the cookies were cleared.
        return sp.getStringSet(SAVE_COOKIES, null);
    }

    /**
     * 清除请求相关数据
     */
    public static void clearRequestCache(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Leaves TOKEN_EXPIRE_TIME in place, unlike clearAll.
        edit.remove(SAVE_TOKEN);
        edit.remove(SAVE_COOKIES);
        edit.remove(SAVE_TOKEN_TIME);
        edit.apply();
    }

    /*--------------------------------------Clear--------------------------------------*/

    /**
     * 清除所有的SP数据
     */
    public static void clearAll(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Removes every key in the "Retrofit" file, including the token expire time.
        edit.clear();
        edit.apply();
    }
}
