/*
 * Declares an empty class with no fields or methods at all.
 */
package com.daldetix.jisudai.utils;

public class HttpUtils {
}
