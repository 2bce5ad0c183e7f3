/*
 * Base for producers of SoFile arrays that prepare a destination file; close does nothing unless
 * overridden.
 */
package app.binding;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public abstract class SoUnpacker implements Closeable {
  public SoUnpacker() {}

  public abstract SoFile[] getSoFiles() throws IOException;

  public abstract void prepare(File file) throws IOException;

  @Override
  public void close() throws IOException {}
}
