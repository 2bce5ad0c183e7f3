// Stand-in for the host app's class LocaleSettingKey: the preference key of the app language.
package app.binding;

public final class LocaleSettingKey {
    public static final LocaleSettingKey KEY = new LocaleSettingKey();
}
