/* Plain stand-in for the share SDK (a third-party sign-in/share service, not rebuilt): nothing to set up. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
