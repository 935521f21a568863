/*
 * Carries the request body for sending a message; title, content and scope are required, tag
 * optional.
 */
package com.galsarex.noification.model;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 消息信息
 *
 */
@Data
public class MessageInfo {

    @NotBlank
    private String title;

    @NotBlank
    private String content;

    /**
     * Optional; listing can filter on exact tag equality.
     */
    private String tag;

    @NotNull
    private Scope scope;
}
