/*
 * Makes every instance of this Thread subclass start at minimum priority.
 */
package com.daldetix.jisudai.utils;

public class MyThread extends Thread {

    public MyThread() {
        setPriority(Thread.MIN_PRIORITY);    //远低于默认的工作线程
    }
}
