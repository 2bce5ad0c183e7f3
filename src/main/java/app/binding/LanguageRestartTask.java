package app.binding;

import com.facebook.max.mod.LanguageRestart;

/**
 * A shared stateless Runnable whose run only calls LanguageRestart.ready; its single instance can
 * be posted wherever a Runnable is accepted.
 */
public final class LanguageRestartTask implements Runnable {
    public static final String __redex_internal_original_name = "LanguageSwitchActivity$onActivityCreate$1";
    public static final LanguageRestartTask instance = new LanguageRestartTask();

    @Override
    public final void run() {
        LanguageRestart.ready();
    }
}
