package okio;

import kotlin.jvm.internal.Intrinsics;

public final class _GzipSinkExtensions {
    /**
     * A null sink goes to Intrinsics, then ends in NullPointerException.
     */
    public static final GzipSink gzip(Sink sink) {
        if (sink != null) {
            return new GzipSink(sink);
        }
        Intrinsics.checkNotNullParameter(sink, "$this$gzip");
        throw null;
    }
}
