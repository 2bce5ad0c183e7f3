/*
 * Checks NumberParser's lenient parsing against Double.parseDouble. The parse methods give null
 * instead of throwing for text that is not a number, yet still throw for null. isNumeric is
 * compared with parseDouble over a table of accepted and rejected forms.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class NumberParserTest {
    @Test
    public void parsesNumbersAndGivesNullForOtherText() {
        // Surrounding spaces are allowed. The hex form 0x1.8p1 is 1.5 × 2¹ = 3.
        assertEquals(Double.valueOf(-1500.0), NumberParser.parseDoubleOrNull(" -1.5e3 "));
        assertEquals(Double.valueOf(3.0), NumberParser.parseDoubleOrNull("0x1.8p1"));
        assertEquals(Float.valueOf(0.25f), NumberParser.parseFloatOrNull("+.25f"));
        assertNull(NumberParser.parseDoubleOrNull("12abc"));
        assertNull(NumberParser.parseFloatOrNull(""));
        assertThrows(NullPointerException.class, () -> NumberParser.parseDoubleOrNull(null));
    }

    @Test
    public void isNumericAcceptsExactlyWhatDoubleParseDoubleAccepts() {
        // Valid decimal, special and hex forms come first, then malformed ones. Each case's
        // expected answer is computed by parseDouble itself, not written by hand.
        String[] texts = {
            "0", "-0", "7", "007", "1.", ".5", "+.5", "1.5e3f", "-1.5E-3d", "1e+10", "1f", "2D", " \t3\n",
            "NaN", "-Infinity", "+NaN", "0x1p3", "0X1.8P1", "0x.8p-1", "0x1.p1", "0xAp0f",
            "", " ", "+", "-", ".", "e5", "1e", "1e+", "1ee5", "1.5e3ff", "1f2", "1x", "--1", "1.2.3",
            "0x", "0x1", "0x1.8", "0x.p1", "0xp1", "0x1e3", "0x1pf", "1ef", "1e+d", "nan", "NaNx", "Infinit", "Infinityy",
            "1 2", "0x1p1d ", "1_000"
        };
        for (String text : texts) {
            boolean parses;
            try {
                Double.parseDouble(text);
                parses = true;
            } catch (NumberFormatException e) {
                parses = false;
            }
            // The message quotes the text, so a failing case names the exact string, including
            // blank ones.
            assertEquals("\"" + text + "\"", parses, NumberParser.isNumeric(text));
        }
    }
}
