/*
 * Groups any object with a Handler and a Context in three public fields.
 */
package com.daldetix.jisudai.utils;

import android.content.Context;
import android.os.Handler;

public class MessageMedel {
	public Object o;
	public Handler handler;
	public Context context;
}
