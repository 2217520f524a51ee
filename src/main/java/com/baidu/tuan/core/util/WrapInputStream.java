/*
 * Opens a delegate stream from wrappedInputStream on first use and forwards reads, skips and
 * available to it. An opening failure is stored and rethrown by every later call without retrying.
 * With no outstanding mark, reset closes and drops the delegate so the next read reopens it from
 * the start.
 */
package com.baidu.tuan.core.util;

import java.io.IOException;
import java.io.InputStream;

public abstract class WrapInputStream extends InputStream {

  private InputStream stream;
  private IOException error;
  private int markDepth;

  /**
   * Synchronized so concurrent first reads create one delegate.
   */
  private synchronized InputStream getStream() throws IOException {
    if (error != null) {
      throw error;
    }

    if (stream == null) {
      try {
        stream = wrappedInputStream();
      } catch (IOException e) {
        error = e;
        throw error;
      }
    }

    return stream;
  }

  @Override
  public int available() throws IOException {
    return getStream().available();
  }

  /**
   * Closes the wrapped stream if it has been created.
   */
  @Override
  public void close() throws IOException {
    // Does nothing if no delegate was opened, so closing never triggers wrappedInputStream.
    if (stream != null) {
      getStream().close();
    }
  }

  @Override
  public void mark(int readlimit) {
    InputStream stream1 = stream;
    if (stream1 != null) {
      stream1.mark(readlimit);
      // markDepth counts marks passed to the delegate; marks made before it is opened are ignored.
      markDepth++;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    // Example: mark then reset resets the delegate and drops markDepth to 0; a second reset closes
    // the delegate, and the next read calls wrappedInputStream again.
    if (markDepth == 0) {
      InputStream stream1 = stream;
      stream = null;
      if (stream1 != null) {
        stream1.close();
      }
    } else {
      getStream().reset();
      markDepth--;
    }
  }

  @Override
  public boolean markSupported() {
    final InputStream stream1 = stream;
    if (stream1 == null) {
      // No wrapped stream yet: a reset simply recreates it.
      return true;
    }
    return stream1.markSupported();
  }

  @Override
  public int read() throws IOException {
    return getStream().read();
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return getStream().read(buffer, offset, length);
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return getStream().read(buffer);
  }

  @Override
  public long skip(long byteCount) throws IOException {
    return getStream().skip(byteCount);
  }

  /**
   * @return the wrapped input stream
   * @throws IOException
   */
  protected abstract InputStream wrappedInputStream() throws IOException;
}
