package okio;

import unnamed.Checks;

public final class _GzipSinkExtensions {
    /**
     * A null sink goes to Checks, then ends in NullPointerException.
     */
    public static final GzipSink gzip(Sink sink) {
        if (sink != null) {
            return new GzipSink(sink);
        }
        Checks.checkNotNullParameter("$this$gzip");
        throw null;
    }
}
