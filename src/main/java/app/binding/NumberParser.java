/*
 * Turns strings into Double or Float only after isNumeric accepts them, and returns null both for
 * rejected input and when the JDK parser still throws NumberFormatException. isNumeric walks the
 * string once with a start and an end index. It trims characters at or below space from both ends
 * and takes an optional sign. It then reads either a hexadecimal mantissa, which must be followed
 * by a p exponent, or a decimal mantissa, NaN or Infinity. Last it checks an optional exponent and
 * a single f or d suffix.
 */
package app.binding;

import dalvik.annotation.optimization.NeverInline;

public abstract class NumberParser extends NumberBase {

    public static final Double parseDoubleOrNull(String str) {
        NullChecks.checkNotNull(str, 0);
        try {
            if (isNumeric(str)) {
                return Double.parseDouble(str);
            }
        } catch (NumberFormatException unused) {
        }
        return null;
    }

    @NeverInline
    public static final Float parseFloatOrNull(String str) {
        NullChecks.checkNotNull(str, 0);
        try {
            if (isNumeric(str)) {
                return Float.parseFloat(str);
            }
        } catch (NumberFormatException unused) {
        }
        return null;
    }

    // Validates the string as a decimal or hexadecimal floating-point literal, NaN or Infinity.
    public static final boolean isNumeric(String str) {
        int end = str.length() - 1;
        int start;
        // Trims characters at or below ' ' from both ends, as Double.parseDouble's own trimming
        // does; an all-blank string leaves start past end and returns false.
        for (start = 0; start <= end && str.charAt(start) <= ' '; start++) {
        }
        if (start <= end) {
            for (; end > start && str.charAt(end) <= ' '; end--) {
            }
            // A lone sign such as "+" leaves start past end and is rejected.
            if (str.charAt(start) == '+' || str.charAt(start) == '-') {
                start++;
            }
            if (start <= end) {
                int pos;
                boolean hex;
                mantissa:
                {
                    if (str.charAt(start) == '0') {
                        int next = start + 1;
                        if (next > end) {
                            // A bare "0" or "-0" is accepted at once.
                            return true;
                        }
                        // OR with 0x20 lowercases ASCII letters, so "0x" and "0X" both start a hex
                        // literal.
                        if ((str.charAt(next) | 0x20) == 'x') {
                            int digitsStart = pos = start + 2;
                            for (; pos <= end; pos++) {
                                char charAt = str.charAt(pos);
                                // Subtracting and masking to 16 bits turns characters below the
                                // range into large values, so one comparison tests each range; the
                                // loop stops at any character that isn't 0-9, a-f or A-F, for
                                // example at 'g', where 'g'-'a' is 6.
                                if (((charAt - '0') & 65535) >= 10 && (((charAt | 0x20) - 'a') & 65535) >= 6) {
                                    break;
                                }
                            }
                            boolean hasIntegerDigits = digitsStart != pos;
                            if (pos <= end) {
                                boolean hasFractionDigits;
                                if (str.charAt(pos) == '.') {
                                    int fractionStart = ++pos;
                                    for (; pos <= end; pos++) {
                                        char charAt = str.charAt(pos);
                                        if (((charAt - '0') & 65535) >= 10 && (((charAt | 0x20) - 'a') & 65535) >= 6) {
                                            break;
                                        }
                                    }
                                    hasFractionDigits = fractionStart != pos;
                                } else {
                                    hasFractionDigits = false;
                                }
                                // A digit is needed before or after the point, so "0x.p1" fails
                                // while "0x.8p1" passes.
                                if (!hasIntegerDigits && !hasFractionDigits) {
                                    return false;
                                }
                                // A hexadecimal literal needs a binary exponent.
                                if (pos != -1 && pos <= end) {
                                    hex = true;
                                    break mantissa;
                                }
                            }
                            // Reached when nothing follows the hex mantissa, so "0x1A" with no
                            // exponent is rejected.
                            return false;
                        }
                    }
                    hex = false;
                    // Decimal path, also taken by a leading zero that isn't followed by x, as in
                    // "012".
                    for (pos = start; pos <= end && ((str.charAt(pos) - '0') & 65535) < 10; pos++) {
                    }
                    boolean hasIntegerDigits = start != pos;
                    if (pos <= end) {
                        boolean hasFractionDigits;
                        if (str.charAt(pos) == '.') {
                            int fractionStart = ++pos;
                            for (; pos <= end && ((str.charAt(pos) - '0') & 65535) < 10; pos++) {
                            }
                            hasFractionDigits = fractionStart != pos;
                        } else {
                            hasFractionDigits = false;
                        }
                        // With no digits on either side, the rest must be exactly "NaN" (three
                        // characters, end is pos+2) or "Infinity" (eight, end is pos+7); a lone
                        // "." fails both length tests.
                        if (!hasIntegerDigits && !hasFractionDigits) {
                            String special;
                            if (end == pos + 2) {
                                special = "NaN";
                            } else {
                                if (end != pos + 7) {
                                    return false;
                                }
                                special = "Infinity";
                            }
                            if (StringSearch.indexOf(str, special, pos, false) != pos) {
                                return false;
                            }
                            pos = end + 1;
                        }
                    }
                    if (pos == -1) {
                        return false;
                    }
                    if (pos > end) {
                        return true;
                    }
                }
                int exponentPos = pos + 1;
                int marker = str.charAt(pos) | 0x20;
                // Any character other than the exponent marker is allowed only as a final f or d
                // on a decimal literal, so "1.5f" passes while "1.5x" and "1.5fd" fail.
                if (marker != (hex ? 'p' : 'e')) {
                    return !hex && (marker == 'f' || marker == 'd') && exponentPos > end;
                }
                // The marker needs something after it: "1e" fails here, and "1e+" fails at the
                // sign check below.
                if (exponentPos > end) {
                    return false;
                }
                if (str.charAt(exponentPos) == '+' || str.charAt(exponentPos) == '-') {
                    exponentPos = pos + 2;
                    if (exponentPos > end) {
                        return false;
                    }
                }
                // Skips the exponent digits; "1e+5" uses up every character and returns true, and
                // "0x1p3d" accepts its trailing d.
                for (; exponentPos <= end && ((str.charAt(exponentPos) - '0') & 65535) < 10; exponentPos++) {
                }
                if (exponentPos <= end) {
                    // A suffix must follow at least one exponent digit, so "1ef" fails.
                    if (exponentPos != end || ((str.charAt(exponentPos - 1) - '0') & 65535) >= 10) {
                        return false;
                    }
                    int suffix = str.charAt(exponentPos) | 0x20;
                    if (suffix != 'f' && suffix != 'd') {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
