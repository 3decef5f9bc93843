package com.daldetix.jisudai.utils;

public class Common {

    /**
     * Turns the literal "\r\n" and "\n" sequences of server text into real line breaks.
     */
    public static String newLine(String text) {
        return text.replace("\\r\\n", "\n").replace("\\n", "\n");
    }
}
