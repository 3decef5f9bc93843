package com.daldetix.jisudai.utils;

/**
 * The settings PreferUserUtils holds; nothing sets or reads any yet.
 */
public class Config {
}
