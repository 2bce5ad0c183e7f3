/*
 * Tests a static helper that joins fixed text with values into names, files, keys, exceptions and
 * calls on sinks. Each assertion passes easily recognised pieces and checks the exact joined
 * result. This shows where each argument lands, which often differs from its place in the
 * parameter list. Robolectric supplies a real application context and captures Android log output.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.facebook.errorreporting.field.ReportFieldString;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StringFormatterTest {
    @Test
    public void buildsTextsHandlesAndFilesFromItsParts() {
        Context context = RuntimeEnvironment.getApplication();
        // The name is the fixed prefix plus the suffix, with no check for a prefix already there,
        // so "rti.mqtt.x" becomes "rti.mqtt.rti.mqtt.x"; the handle keeps the exact context passed
        // in.
        MqttHandle handle = StringFormatter.createMqttHandle(context, new MqttFactory(), "foo");
        assertEquals("rti.mqtt.foo", handle.name);
        assertSame(context, handle.context);
        assertEquals("rti.mqtt.rti.mqtt.x", StringFormatter.createMqttHandle(context, new MqttFactory(), "rti.mqtt.x").name);

        // fileOf joins the two strings with no separator, so "/data" and "x" give "/datax", not
        // "/data/x".
        assertEquals(new File("/datax"), StringFormatter.fileOf("/data", "x"));
        // fileIn concatenates the two names and puts the result inside the parent, or returns a
        // relative path when the parent is null.
        assertEquals(new File("/tmp/dir", "ab"), StringFormatter.fileIn("a", "b", new File("/tmp/dir")));
        assertEquals(new File("ab"), StringFormatter.fileIn("a", "b", null));

        MarkerSource marker = new MarkerSource() {
            @Override
            public int getMarkerId() {
                return 7;
            }

            @Override
            public int getInstanceKey() {
                return 42;
            }
        };
        // The key is the marker id, an underscore, then the instance key: 7 and 42 give "7_42".
        assertEquals("7_42", StringFormatter.markerKey(marker));
        // Null parts print as "null", as in ordinary Java string concatenation.
        assertEquals("nullx", StringFormatter.concatTwo(null, "x"));
        assertEquals("null", StringFormatter.concatOne(null));
    }

    @Test
    public void formatMethodsWriteTheirPartsInTheOrderTheirNamesGive() {
        // Built through the host's append helpers.
        assertEquals("Failed writing x at index 3", StringFormatter.failedWritingAt('x', 3));
        // The number passed first is written after "number=", near the end of the text.
        assertEquals("<a@b number=7 name=c>", StringFormatter.formatNumberedTag(7, "a", "b", "c"));
        // The int passed first comes last: "a", "b", "c", "d", then 5.
        assertEquals("abcd5", StringFormatter.formatStrStrStrStrInt(5, "a", "b", "c", "d"));
        assertEquals("1-2", StringFormatter.formatLongStrLong(1, 2, "-"));
        // Traced: "s", the long 9, "t", the int 8, then "u".
        assertEquals("s9t8u", StringFormatter.formatStrLongStrIntStr("s", "t", "u", 8, 9));
        assertEquals("a1b2c3d4e", StringFormatter.formatStrIntStrIntStrIntStrIntStr("a", "b", "c", "d", "e", 1, 2, 3, 4));
        // The 5 passed last lands right after "x", before "a".
        assertEquals("x5abcyz", StringFormatter.formatStrIntStrStrStrStrStr("x", "a", "b", "c", "y", "z", 5));
        assertEquals("a1.0c2.0d", StringFormatter.formatStrFloatStrFloatStr("a", "c", "d", 1f, 2f));
        assertEquals("abctruedfalse", StringFormatter.formatStrStrStrBoolStrBool("a", "b", "c", "d", true, false));
        // Built directly.
        assertEquals("1_2", StringFormatter.formatIntStrInt(1, 2, "_"));
        assertEquals("w=3 h=4", StringFormatter.formatStrIntStrInt(3, 4, "w=", " h="));
        assertEquals("(1.0, 2.0)", StringFormatter.formatStrFloatStrFloatChar("(", ", ", ')', 1f, 2f));
        assertEquals("ab5c", StringFormatter.formatStrStrIntStr(5, "a", "b", "c"));
        // Both methods take string, long, string, but formatLongStrStr writes the long first and
        // formatStrStrLong writes it last.
        assertEquals("9ab", StringFormatter.formatLongStrStr("a", 9, "b"));
        assertEquals("ab9", StringFormatter.formatStrStrLong("a", 9, "b"));
        assertEquals("a9c", StringFormatter.formatStrLongChar("a", 'c', 9));
        // The double uses Java's default formatting, which is already in exponent form at 1.0E7.
        assertEquals("x=1.0E7", StringFormatter.formatStrDouble("x=", 1.0E7));
        assertEquals("ok=false", StringFormatter.formatStrBool("ok=", false));
        assertEquals("123456789", StringFormatter.concatNine("1", "2", "3", "4", "5", "6", "7", "8", "9"));
    }

    @Test
    public void exceptionFactoriesReturnTheirExceptionWithTheJoinedMessage() {
        // Each factory returns the exception unthrown, so the caller throws it.
        assertEquals("abc", StringFormatter.ioException("a", "b", "c").getMessage());
        assertEquals("bad size -1", StringFormatter.illegalArgumentWithInt("bad size ", -1).getMessage());
        assertEquals("ab", StringFormatter.illegalArgument("a", "b").getMessage());
        assertEquals("a1b", StringFormatter.illegalArgumentAroundInt("a", "b", 1).getMessage());
        assertEquals("size 5 > 3", StringFormatter.illegalArgumentWithInts("size ", " > ", 5, 3).getMessage());
        assertEquals("abc", StringFormatter.illegalArgumentOfThree("a", "b", "c").getMessage());
        IllegalStateException state = StringFormatter.illegalStateOfThree("a", "b", "c");
        assertEquals("abc", state.getMessage());
        assertEquals("ab", StringFormatter.runtimeException("a", "b").getMessage());
        // The first two parts are joined, then ". Called by: " and the third part follow.
        assertEquals("Denied op. Called by: com.x", StringFormatter.securityException("Denied", " op", "com.x").getMessage());
        // appendMessage adds getMessage(), so an exception with no message adds "null"; a null
        // exception throws NullPointerException.
        assertEquals("failed: null", StringFormatter.appendMessage("failed: ", new IOException()));
        assertThrows(NullPointerException.class, () -> StringFormatter.appendMessage("failed: ", null));
    }

    @Test
    public void sinksReceiveTheJoinedText() {
        // The sink keeps each field's text in its fields map, where the test reads it back.
        ReportFieldString field = new ReportFieldString("field");
        ReportSink2 sink = new ReportSink2();
        StringFormatter.putReportField(field, sink, "a", "b", "c");
        assertEquals("abc", sink.fields.get(field));

        List<String> reports = new ArrayList<>();
        Throwable error = new Throwable();
        // createEvent fails the test if reached, which shows reportConcat only calls report.
        Logger logger = new Logger() {
            @Override
            public LogEvent createEvent(String name, int id) {
                throw new AssertionError();
            }

            @Override
            public void report(String category, String message, Throwable e) {
                // Records the category, the joined message, and whether the very same Throwable
                // was passed on.
                reports.add(category + ":" + message + ":" + (e == error));
            }
        };
        // The two message parts come before the category in the arguments and are joined into one
        // message.
        StringFormatter.reportConcat(logger, "m1", "m2", "cat", error);
        assertEquals("[cat:m1m2:true]", reports.toString());

        StringWriter out = new StringWriter();
        StringFormatter.printConcat(new PrintWriter(out, true), "a", "b");
        // The writer receives one line: both parts, then the platform line separator.
        assertEquals("ab" + System.lineSeparator(), out.toString());

        // The tag comes last among the arguments; ShadowLog captures the Android log call so its
        // text can be checked.
        StringFormatter.logFormatted("loaded ", 3, " libs", "Loader");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Loader");
        assertEquals(1, logs.size());
        assertEquals("loaded 3 libs", logs.get(0).msg);
    }
}
