/*
 * Pairs an eTag string with a cacheContent string and has no behavior of its own.
 */
package com.daldetix.jisudai.utils;

public class HttpEtagCache {
    public String eTag;
    public String cacheContent;
}
