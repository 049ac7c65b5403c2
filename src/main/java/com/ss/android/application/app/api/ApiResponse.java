package com.ss.android.application.app.api;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the API's JSON answers: {"message": "success", "data": ...}.
 */
public class ApiResponse<T> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    private T mData;

    public T getData() {
        return mData;
    }

    /** Whether the server answered "success". */
    public boolean isSuccess() {
        return "success".equals(message);
    }
}
