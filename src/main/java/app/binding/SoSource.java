/*
 * Base type for places native libraries are loaded from. Subclasses must supply loadLibrary,
 * resolveFile and getName; getFile, getDependencies and getLibraryPath default to null,
 * setLoadFlags does nothing, and toString reports getName.
 */
package app.binding;

import android.os.StrictMode;

import java.io.File;
import java.io.IOException;

public abstract class SoSource {
  public SoSource() {}

  public abstract int loadLibrary(StrictMode.ThreadPolicy policy, String name, int flags);

  public abstract File resolveFile(String name) throws IOException;

  public File getFile(String name) throws IOException {
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }

  public void setLoadFlags(int flags) {}

  public String[] getDependencies(String name) throws IOException {
    return null;
  }

  public String[] getNoDependencies() {
    return EmptyArrays.emptyStringArray();
  }

  public abstract String getName();

  public String getLibraryPath(String name) throws IOException {
    return null;
  }
}
