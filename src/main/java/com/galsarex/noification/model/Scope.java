package com.galsarex.noification.model;

/**
 * 可见范围
 *
 */
public enum Scope {

    /**
     * 全局(全产品线、全租户)
     */
    GLOBAL,

    /**
     * 产品线级别
     */
    APP_GLOBAL,

    /**
     * 单个租户
     */
    SINGLE
}
