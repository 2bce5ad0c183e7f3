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
        // A missing preference means "follow the device locale".
        if (setting == null) {
            setting = "device";
        }
        Locale deviceLocale;
        if ("device".equals(setting)) {
            deviceLocale = LanguageRestart.deviceLocale();
            _0k5.A0B(deviceLocale);
            // A device locale of my_ZG is reported as qz_ZG instead.
            if ("my_ZG".equals(deviceLocale.toString())) {
                deviceLocale = new Locale("qz", "ZG");
            }
        } else {
            deviceLocale = LocaleParser.parse(setting);
            String country = deviceLocale.getCountry();
            // A stored locale without a country borrows the default locale's country, so language
            // fr with a US default becomes fr_US.
            if (country == null || country.length() == 0) {
                String language = deviceLocale.getLanguage();
                Locale locale = Locale.getDefault();
                deviceLocale = new Locale(language, locale.getCountry());
            }
        }
        return deviceLocale;
    }
}
