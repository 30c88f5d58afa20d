package com.unity.yn;

import android.app.Activity;

/**
 * Stand-in for an obfuscated outside library whose work can't be known: it does nothing.
 */
public class g
{
	public static void r(Activity activity)
	{
	}
}
