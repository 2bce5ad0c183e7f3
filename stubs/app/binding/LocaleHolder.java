// Stand-in for the host app's class LocaleHolder: the default text locale.
package app.binding;

import java.util.Locale;

public final class LocaleHolder {
    public static final LocaleHolder DEFAULT = new LocaleHolder(Locale.getDefault());
    public final Locale locale;

    public LocaleHolder(Locale locale) {
        this.locale = locale;
    }
}
