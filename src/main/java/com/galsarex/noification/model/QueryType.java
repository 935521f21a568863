/*
 * Chooses whether a message query covers personal or global messages.
 */
package com.galsarex.noification.model;

/**
 * 查询类型
 *
 */
public enum QueryType {

    SINGLE,

    GLOBAL;
}
