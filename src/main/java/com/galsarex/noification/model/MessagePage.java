/*
 * Returns one page of messages with the count of all matches.
 */
package com.galsarex.noification.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 消息分页
 *
 */
@Data
@AllArgsConstructor
public class MessagePage {

    private long total;

    private List<MessageDetail> list;
}
