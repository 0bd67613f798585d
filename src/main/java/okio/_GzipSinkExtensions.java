/*
 * Wraps a non-null sink in a GzipSink that compresses written data.
 */
package okio;

import app.runtime.Intrinsics;

public final class _GzipSinkExtensions {

	public static final GzipSink gzip(Sink sink) {
		Intrinsics.checkNotNullParameter("<this>", sink);
		return new GzipSink(sink);
	}
}
