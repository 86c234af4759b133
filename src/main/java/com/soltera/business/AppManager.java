/*
 * Holds a single public static Activity reference that any class can read or assign.
 */
package com.soltera.business;

import android.app.Activity;

public class AppManager
{
	//全局保存的Activity引用
	public static Activity context;
}
