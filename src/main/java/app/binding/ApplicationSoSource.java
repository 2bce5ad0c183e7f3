/*
 * Loads and looks up native libraries from the application's native library directory by
 * forwarding every call to a DirectorySoSource built in initialize. initialize must run before any
 * other method, since the delegate stays null until then; it returns this same object, so the
 * class acts as its own factory.
 */
package app.binding;

import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

import java.io.File;
import java.io.IOException;

public final class ApplicationSoSource extends SoSource implements AppSoSourceFactory {
  public DirectorySoSource delegate;

  @Override
  public SoSource initialize(ApplicationInfo info) {
    delegate = new DirectorySoSource(AppUtils.asFile(info.nativeLibraryDir), 1);
    return this;
  }

  @Override
  public int loadLibrary(StrictMode.ThreadPolicy policy, String name, int flags) {
    return delegate.loadLibrary(policy, name, flags);
  }

  @Override
  public File resolveFile(String name) throws IOException {
    return delegate.getFile(name);
  }

  @Override
  public File getFile(String name) throws IOException {
    return delegate.getFile(name);
  }

  @Override
  public String[] getDependencies(String name) throws IOException {
    return delegate.getDependencies(name);
  }

  @Override
  public String getName() {
    return "ApplicationSoSource";
  }

  @Override
  public String getLibraryPath(String name) throws IOException {
    return delegate.getLibraryPath(name);
  }

  @Override
  public void setLoadFlags(int flags) {
    delegate.setLoadFlags(flags);
  }

  @Override
  public String toString() {
    return StringFormatter.concatFour("ApplicationSoSource", "[", delegate.toString(), "]");
  }
}
