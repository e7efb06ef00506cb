package com.lee.retrofit.model;

/**
 * 功能描述：网络请求状态
 */
public enum Status {
    /**
     * Request status states, with LOADING before the outcome is known.
     */
    LOADING,//加载中
    SUCCESS,//请求成功
    ERROR//请求失败
}
