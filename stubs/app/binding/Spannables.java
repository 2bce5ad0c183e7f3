// Stand-in for the host app's class Spannables: makes a spannable copy of a text.
package app.binding;

import android.text.SpannableStringBuilder;

public final class Spannables {
    private Spannables() {
    }

    public static SpannableStringBuilder spannable(CharSequence text) {
        return new SpannableStringBuilder(text);
    }
}
