/*
 * Reads the locale setting from shared preferences and turns it into a Locale. A missing value or
 * "device" uses the device locale, with one language code remapped. Any other value is parsed by
 * LocaleParser and given the default locale's country when it has none.
 */
package app.binding;

import X._0k5;

import com.facebook.max.mod.LanguageRestart;
import com.facebook.prefs.shared.FbSharedPreferences;

import java.util.Locale;

public final class LocaleResolver {
    public final FbSharedPreferences preferences;
    public final LocaleStore localeStore;

    public LocaleResolver(LocaleStore localeStore, FbSharedPreferences preferences) {
        _0k5.A0I(preferences, localeStore);
        this.preferences = preferences;
        this.localeStore = localeStore;
    }

    public final Locale getLocale() {
        String setting = this.preferences.CGU(LocaleSettingKey.KEY);
        if (setting == null) {
            setting = "device";
        }
        Locale locale;
        if ("device".equals(setting)) {
            locale = LanguageRestart.deviceLocale();
            _0k5.A0B(locale);
            // Only the exact string my_ZG is remapped; every other device locale is returned
            // unchanged.
            if ("my_ZG".equals(locale.toString())) {
                locale = new Locale("qz", "ZG");
            }
        } else {
            locale = LocaleParser.parse(setting);
            String country = locale.getCountry();
            // A parsed locale with no country borrows the JVM default country, so a stored "fr"
            // with a US default gives fr_US.
            if (country == null || country.length() == 0) {
                String language = locale.getLanguage();
                locale = new Locale(language, Locale.getDefault().getCountry());
            }
        }
        return locale;
    }
}
