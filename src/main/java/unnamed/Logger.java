/*
 * Thin wrapper over Android logging. It builds each message with String.format and writes it at
 * debug or error level.
 */
package unnamed;

import android.util.Log;

public class Logger {

	private static final String TAG = Logger.class.getSimpleName();

	private static String format(final String format, final Object... arguments) {
		try {
			// A null format is treated as an empty pattern. A bad pattern or an argument mismatch
			// is caught below, so d and e never throw from formatting.
			return String.format(format == null ? "" : format, arguments);
		} catch (Throwable throwable) {
			Logger.format("format error. reason=%s, format=%s", new Object[] { throwable.getMessage(), format });
		}
		return String.format("", format);
	}

	/**
	 * Returns the value from Log.d, the number of bytes written.
	 */
	public static int d(String tag, String format, Object... arguments) {
		return Log.d(tag, Logger.format(format, arguments));
	}

	public static int e(String tag, String format, Object... arguments) {
		return Log.e(tag, Logger.format(format, arguments));
	}
}
