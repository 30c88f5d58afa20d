package ugtdc.qlz.d;

import android.app.Activity;

/**
 * Stand-in for an obfuscated outside library whose work can't be known: it does nothing.
 */
public class e
{
	public static void a(Activity activity)
	{
	}
}
