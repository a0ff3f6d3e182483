// Stand-in for Vitamio's io.vov.vitamio.LibsChecker (the player library is not served by any registry).
package io.vov.vitamio;

import android.app.Activity;

/**
 * Vitamio 解码库检查：本替身用系统播放器渲染，无需解压解码库，检查总是通过
 */
public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
