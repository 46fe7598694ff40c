package org.anddev.andengine.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for AndEngine's StreamUtils: not the real library.
 */
public class StreamUtils {
	/**
	 * Closes the stream, if any, and ignores a failure to close.
	 */
	public static void closeStream(final Closeable pCloseable) {
		if (pCloseable != null) {
			try {
				pCloseable.close();
			} catch (final IOException e) {
				Debug.e("Failed closing stream.", e);
			}
		}
	}
}
