/*
 * Wraps every controller result as code, message and data, where code 0 means success and other
 * codes carry an error text.
 */
package com.galsarex.noification.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 通用响应，code为0表示成功
 *
 */
@Data
@AllArgsConstructor
public class BaseResponse<T> {

    private int code;

    private String message;

    private T data;

    public static <T> BaseResponse<T> success(T data) {
        return new BaseResponse<>(0, "success", data);
    }

    public static <T> BaseResponse<T> fail(int code, String message) {
        // Data is always null on failure, so callers read code and message.
        return new BaseResponse<>(code, message, null);
    }
}
