package com.ss.android.application.app.api;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the API's JSON answers: {"message": "success", "data": ...}.
 */
public class ApiResponse<T> {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    /** Whether the server answered "success". */
    public boolean isSuccess() {
        return "success".equals(message);
    }
}
