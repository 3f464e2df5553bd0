/* Plain stand-in for the share SDK's platform types (a third-party share service, not rebuilt). */
package cn.sharesdk.framework;

public class Platform {

	public static class ShareParams {
	}
}
