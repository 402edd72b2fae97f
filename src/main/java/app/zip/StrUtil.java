/*
 * A static helper whose null test runs first, so length() never sees null.
 */
package app.zip;

public class StrUtil {
	// null 或空串
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
