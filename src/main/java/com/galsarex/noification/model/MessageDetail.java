/*
 * Holds a stored message plus a read flag that the controller fills per tenant when responding.
 */
package com.galsarex.noification.model;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.With;

/**
 * 消息详情
 *
 */
@Data
@AllArgsConstructor
public class MessageDetail {

    private long id;

    private long appId;

    private long tenantId;

    private String title;

    private String content;

    private String tag;

    private Scope scope;

    private Date createTime;

    @With
    private boolean read;
}
