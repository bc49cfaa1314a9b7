package unnamed;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public final class ByteArrayRequestBody extends RequestBody {
  public final byte[] content;
  public final MediaType mediaType;
  public final int length;
  public final int offset;
  @Override public MediaType contentType() {return mediaType;}
  @Override public long contentLength() {return length;}
  /**
   * Writes length bytes of content starting at offset. contentLength reports the same length, so
   * both describe one range.
   */
  @Override public void writeTo(final BufferedSink sink) {
    try {
      sink.write(content, offset, length);
    } catch (Throwable thrown) {
      // sneakyThrow itself throws the original throwable unwrapped, e.g. an IOException from the
      // sink. This throw is never reached.
      throw sneakyThrow(thrown);
    }
  }
  /**
   * Length comes before offset here. The array is stored as given, so later changes to it show up
   * in what is written.
   */
  public ByteArrayRequestBody(final byte[] content, final MediaType mediaType, final int length, final int offset) {
    this.content=content;
    this.mediaType=mediaType;
    this.length=length;
    this.offset=offset;
  }
  // Rethrows checked exceptions from the sink without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
