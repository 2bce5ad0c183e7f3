// Stand-in for the host app's class app.binding.BaseApplication.
package app.binding;

import android.app.Application;

public abstract class BaseApplication extends Application {
}
