/*
 * Builds a SoSource from an installed application's package information.
 */
package app.binding;

import android.content.pm.ApplicationInfo;

public interface AppSoSourceFactory {
  SoSource initialize(ApplicationInfo appInfo);
}
