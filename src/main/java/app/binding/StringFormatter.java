/*
 * Builds text by appending strings, chars, numbers and booleans in a fixed order and returning the
 * result, then wraps that text into exceptions, File objects, a report field, log and report
 * calls, a printed line and a factory-made handle. The methods from formatStrChar onward chain
 * appends on a fresh StringBuilder in full view. The earlier ones start from AppUtils builders and
 * hand the partly built builder to IntUtils helpers to finish. The class has no fields, so calls
 * share no state and may come in any order. Parameter order often differs from output order, so
 * read the append chain before passing arguments.
 */
package app.binding;

import android.content.Context;

import com.facebook.errorreporting.field.ReportFieldString;

import dalvik.annotation.optimization.NeverInline;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Shared string-building helpers. The format method names list the appended parts in output order.
 */
public abstract class StringFormatter {

    /**
     * Prefixes the name with "rti.mqtt." before handing it and the context to the factory, so "x"
     * reaches the factory as "rti.mqtt.x"; a null name becomes "rti.mqtt.null", because
     * StringBuilder appends null as the text null.
     */
    public static MqttHandle createMqttHandle(Context context, MqttFactory factory, String name) {
        return factory.create(context, concatTwo("rti.mqtt.", name));
    }

    /**
     * The two parts are joined with no separator, so s1 must end with one when it names a
     * directory: ("/data/", "a.txt") gives /data/a.txt, but ("/data", "a.txt") gives /dataa.txt.
     */
    public static File fileOf(String s1, String s2) {
        return new File(concatTwo(s1, s2));
    }

    /**
     * The joined text is resolved against dir by the File(File, String) constructor, so s1 and s2
     * form only the child part: ("log", ".txt") in /tmp gives /tmp/log.txt.
     */
    public static File fileIn(String s1, String s2, File dir) {
        return new File(dir, concatTwo(s1, s2));
    }

    /**
     * Like the other exception methods here, this returns the exception instead of throwing it, so
     * the caller must write throw; ("Cannot open ", "a.txt", ": busy") gives the message "Cannot
     * open a.txt: busy".
     */
    @NeverInline
    public static IOException ioException(String s1, String s2, String s3) {
        return new IOException(concatThree(s1, s2, s3));
    }

    /**
     * No space is added between the text and the int: ("Bad size: ", -1) gives "Bad size: -1".
     */
    @NeverInline
    public static IllegalArgumentException illegalArgumentWithInt(String s1, int i1) {
        return new IllegalArgumentException(formatStrInt(s1, i1));
    }

    @NeverInline
    public static IllegalArgumentException illegalArgument(String s1, String s2) {
        return new IllegalArgumentException(concatTwo(s1, s2));
    }

    /**
     * The int goes between the two strings even though it is the last parameter: ("Level ", " is
     * not allowed", 7) gives "Level 7 is not allowed".
     */
    @NeverInline
    public static IllegalArgumentException illegalArgumentAroundInt(String s1, String s2, int i1) {
        return new IllegalArgumentException(formatStrIntStr(s1, i1, s2));
    }

    /**
     * The arguments are reordered for formatStrIntStrInt, which takes the ints first, so the
     * output is s1, i1, s2, i2: ("size ", " exceeds ", 10, 8) gives "size 10 exceeds 8".
     */
    @NeverInline
    public static IllegalArgumentException illegalArgumentWithInts(String s1, String s2, int i1, int i2) {
        return new IllegalArgumentException(formatStrIntStrInt(i1, i2, s1, s2));
    }

    @NeverInline
    public static IllegalArgumentException illegalArgumentOfThree(String s1, String s2, String s3) {
        return new IllegalArgumentException(concatThree(s1, s2, s3));
    }

    /**
     * Builds the same message as illegalArgumentOfThree but returns an IllegalStateException.
     */
    @NeverInline
    public static IllegalStateException illegalStateOfThree(String s1, String s2, String s3) {
        return new IllegalStateException(concatThree(s1, s2, s3));
    }

    public static RuntimeException runtimeException(String s1, String s2) {
        return new RuntimeException(concatTwo(s1, s2));
    }

    /**
     * The fixed ". Called by: " sits between s2 and s3, so ("Denied", " camera", "app.x") gives
     * "Denied camera. Called by: app.x"; s1 and s2 get no separator, so s2 must carry its own
     * leading space.
     */
    public static SecurityException securityException(String s1, String s2, String s3) {
        return new SecurityException(concatFour(s1, s2, ". Called by: ", s3));
    }

    /**
     * The builder starts with "Failed writing " and the char; the " at index " text and the index
     * then go to IntUtils.appendIntAndBuild, which returns the final string.
     */
    public static String failedWritingAt(char c, int index) {
        return IntUtils.appendIntAndBuild(" at index ", AppUtils.builderOf("Failed writing ").append(c), index);
    }

    /**
     * Not interchangeable with formatStrChar, which takes the same (char, String) parameters but
     * appends s1 before c; here the builder holds only c when s1 is passed to
     * AppUtils.appendAndBuild.
     */
    public static String formatCharStr(char c, String s1) {
        return AppUtils.appendAndBuild(s1, AppUtils.newBuilder().append(c));
    }

    /**
     * i1 goes in first. The result is read back from this same builder, so only what
     * IntUtils.appendAroundInt writes into it for s1, s2 and i2 reaches the output.
     */
    public static String formatIntStrIntStr(int i1, int i2, String s1, String s2) {
        StringBuilder builder = AppUtils.newBuilder();
        builder.append(i1);
        IntUtils.appendAroundInt(s1, s2, builder, i2);
        return builder.toString();
    }

    /**
     * The builder starts as "<", s1, '@', s2. The number and the " number=" and " name=" labels go
     * to IntUtils.appendAroundInt, and s3 plus the closing '>' are appended after that helper
     * returns.
     */
    public static String formatNumberedTag(int i1, String s1, String s2, String s3) {
        StringBuilder builder = AppUtils.builderOf("<");
        builder.append(s1);
        builder.append('@');
        builder.append(s2);
        IntUtils.appendAroundInt(" number=", " name=", builder, i1);
        return builder.append(s3).append('>').toString();
    }

    /**
     * The int is the first parameter but is handed over last, with s4, after appendThree has taken
     * s1 to s3.
     */
    @NeverInline
    public static String formatStrStrStrStrInt(int i1, String s1, String s2, String s3, String s4) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendThree(s1, s2, s3, builder);
        return IntUtils.appendIntAndBuild(s4, builder, i1);
    }

    /**
     * l1 opens the builder; s1 and l2 are passed on to IntUtils.appendLongAndBuild to finish it.
     */
    public static String formatLongStrLong(long l1, long l2, String s1) {
        return IntUtils.appendLongAndBuild(s1, AppUtils.newBuilder().append(l1), l2);
    }

    public static String formatLongStr(long l1, String s1) {
        return AppUtils.appendAndBuild(s1, AppUtils.newBuilder().append(l1));
    }

    /**
     * Joins the marker id and instance key with "_" through formatIntStrInt: id 12 with key 3
     * gives "12_3". The separator keeps (1, 23) and (12, 3) apart, as "1_23" and "12_3".
     */
    public static String markerKey(MarkerSource marker) {
        return formatIntStrInt(marker.getMarkerId(), marker.getInstanceKey(), "_");
    }

    /**
     * The char comes after the number although it is the middle parameter: ("count=", ';', 4)
     * gives "count=4;".
     */
    public static String formatStrIntChar(String s1, char c, int i1) {
        return AppUtils.builderOf(s1).append(i1).append(c).toString();
    }

    public static String formatFloatStr(String s1, float f1) {
        return AppUtils.appendAndBuild(s1, AppUtils.newBuilder().append(f1));
    }

    /**
     * Float text follows Float.toString, so ("scale(", 0.5f) gives "scale(0.5)" and a whole value
     * such as 2f prints as "2.0".
     */
    public static String formatStrFloatCloseParen(String s1, float f1) {
        return AppUtils.builderOf(s1).append(f1).append(')').toString();
    }

    /**
     * The two ints are appended with nothing between them, so ("v", 1, 23) and ("v", 12, 3) both
     * give "v123".
     */
    public static String formatStrIntInt(String s1, int i1, int i2) {
        return AppUtils.builderOf(s1).append(i1).append(i2).toString();
    }

    /**
     * l1 opens the builder, and s1 goes to appendIntAndBuild with i1, even though s1 is the first
     * parameter.
     */
    @NeverInline
    public static String formatLongStrInt(String s1, long l1, int i1) {
        return IntUtils.appendIntAndBuild(s1, AppUtils.newBuilder().append(l1), i1);
    }

    public static String formatStrFloatStr(String s1, String s2, float f1) {
        return AppUtils.appendAndBuild(s2, AppUtils.builderOf(s1).append(f1));
    }

    /**
     * Every part is appended here in full view: ("(", ", ", 1f, 2.5f) gives "(1.0, 2.5".
     */
    public static String formatStrFloatStrFloat(String s1, String s2, float f1, float f2) {
        return AppUtils.builderOf(s1).append(f1).append(s2).append(f2).toString();
    }

    /**
     * After appendAroundInt has taken s1, i1 and s2, the long is appended to the same builder and
     * the result is read from it.
     */
    public static String formatStrIntStrLong(String s1, String s2, int i1, long l1) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendAroundInt(s1, s2, builder, i1);
        return builder.append(l1).toString();
    }

    /**
     * The builder holds s1 and l1 before s2 and i1 are passed on; in the signature the int comes
     * before the long.
     */
    public static String formatStrLongStrInt(String s1, String s2, int i1, long l1) {
        return IntUtils.appendIntAndBuild(s2, AppUtils.builderOf(s1).append(l1), i1);
    }

    /**
     * Builds s1, f1, s2, f2 in the builder, then hands s3 on as the trailing text.
     */
    public static String formatStrFloatStrFloatStr(String s1, String s2, String s3, float f1, float f2) {
        return AppUtils.appendAndBuild(s3, AppUtils.builderOf(s1).append(f1).append(s2).append(f2));
    }

    /**
     * After the helper, i2, s3 and the boolean are appended; the boolean prints as "true" or
     * "false".
     */
    public static String formatStrIntStrIntStrBool(String s1, String s2, String s3, int i1, int i2, boolean b1) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendAroundInt(s1, s2, builder, i1);
        return builder.append(i2).append(s3).append(b1).toString();
    }

    /**
     * s1 and l1 go in first. The result is read from the builder, so appendAroundInt must write
     * s2, i1 and s3 into it.
     */
    @NeverInline
    public static String formatStrLongStrIntStr(String s1, String s2, String s3, int i1, long l1) {
        StringBuilder builder = AppUtils.builderOf(s1);
        builder.append(l1);
        IntUtils.appendAroundInt(s2, s3, builder, i1);
        return builder.toString();
    }

    /**
     * s1, s2 and l1 are appended directly; only s3 goes through appendAndBuild.
     */
    @NeverInline
    public static String formatStrStrLongStr(String s1, String s2, String s3, long l1) {
        return AppUtils.appendAndBuild(s3, AppUtils.builderOf(s1).append(s2).append(l1));
    }

    public static String formatStrLongStrStrStr(String s1, String s2, String s3, String s4, long l1) {
        StringBuilder builder = AppUtils.builderOf(s1);
        builder.append(l1);
        IntUtils.appendThree(s2, s3, s4, builder);
        return builder.toString();
    }

    /**
     * The four floats alternate with s1 to s4 before s5 is handed on: ("[", ",", ",", ",", "]", 0,
     * 0, 1, 1) leaves "[0.0,0.0,1.0,1.0" in the builder before s5.
     */
    public static String formatStrFloatStrFloatStrFloatStrFloatStr(String s1, String s2, String s3, String s4,
            String s5, float f1, float f2, float f3, float f4) {
        return AppUtils.appendAndBuild(s5,
                AppUtils.builderOf(s1).append(f1).append(s2).append(f2).append(s3).append(f3).append(s4).append(f4));
    }

    /**
     * Two int segments (s1, i1, s2 through the helper, then i2) come before the three strings that
     * appendThree adds.
     */
    public static String formatStrIntStrIntStrStrStr(String s1, String s2, String s3, String s4, String s5, int i1,
            int i2) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendAroundInt(s1, s2, builder, i1);
        builder.append(i2);
        IntUtils.appendThree(s3, s4, s5, builder);
        return builder.toString();
    }

    /**
     * Two appendAroundInt calls act on the same builder, with plain appends of i2 and i4 after
     * each, and s5 is handed on last.
     */
    public static String formatStrIntStrIntStrIntStrIntStr(String s1, String s2, String s3, String s4, String s5,
            int i1, int i2, int i3, int i4) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendAroundInt(s1, s2, builder, i1);
        builder.append(i2);
        IntUtils.appendAroundInt(s3, s4, builder, i3);
        return AppUtils.appendAndBuild(s5, builder.append(i4));
    }

    public static String formatStrIntStrStrStrStrStr(String s1, String s2, String s3, String s4, String s5, String s6,
            int i1) {
        StringBuilder builder = AppUtils.builderOf(s1);
        builder.append(i1);
        IntUtils.appendThree(s2, s3, s4, builder);
        return AppUtils.appendAndBuild(s6, builder.append(s5));
    }

    /**
     * s4 is appended between the two helper calls, so it lands after s1 to s3 and before the s5,
     * i1, s6 group.
     */
    public static String formatStrStrStrStrStrIntStr(String s1, String s2, String s3, String s4, String s5, String s6,
            int i1) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendThree(s1, s2, s3, builder);
        builder.append(s4);
        IntUtils.appendAroundInt(s5, s6, builder, i1);
        return builder.toString();
    }

    public static String formatStrLongStrStrStrStrStr(String s1, String s2, String s3, String s4, String s5,
            String s6, long l1) {
        StringBuilder builder = AppUtils.builderOf(s1);
        builder.append(l1);
        IntUtils.appendThree(s2, s3, s4, builder);
        return AppUtils.appendAndBuild(s6, builder.append(s5));
    }

    /**
     * After appendThree, s4, s5 and the boolean are appended with no separators.
     */
    public static String formatStrStrStrStrStrBool(String s1, String s2, String s3, String s4, String s5, boolean b1) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendThree(s1, s2, s3, builder);
        return builder.append(s4).append(s5).append(b1).toString();
    }

    public static String formatStrStrStrBoolStrStr(String s1, String s2, String s3, String s4, String s5, boolean b1) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendThree(s1, s2, s3, builder);
        return AppUtils.appendAndBuild(s5, builder.append(b1).append(s4));
    }

    public static String formatStrStrStrBoolStr(String s1, String s2, String s3, String s4, boolean b1) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendThree(s1, s2, s3, builder);
        return AppUtils.appendAndBuild(s4, builder.append(b1));
    }

    /**
     * The boolean follows s1 directly, so ("on=", "", "", "", true) leaves "on=true".
     */
    public static String formatStrBoolStrStrStr(String s1, String s2, String s3, String s4, boolean b1) {
        StringBuilder builder = AppUtils.builderOf(s1);
        builder.append(b1);
        IntUtils.appendThree(s2, s3, s4, builder);
        return builder.toString();
    }

    public static String formatStrStrStrBoolStrBool(String s1, String s2, String s3, String s4, boolean b1,
            boolean b2) {
        StringBuilder builder = AppUtils.newBuilder();
        IntUtils.appendThree(s1, s2, s3, builder);
        return builder.append(b1).append(s4).append(b2).toString();
    }

    /**
     * s1, b1, s2 and b2 are appended directly; s3 closes the text through appendAndBuild.
     */
    public static String formatStrBoolStrBoolStr(String s1, String s2, String s3, boolean b1, boolean b2) {
        return AppUtils.appendAndBuild(s3, AppUtils.builderOf(s1).append(b1).append(s2).append(b2));
    }

    /**
     * getMessage() is null for a throwable made without a message, and StringBuilder appends that
     * as "null", so ("Error: ", new RuntimeException()) gives "Error: null"; a null e throws
     * NullPointerException.
     */
    @NeverInline
    public static String appendMessage(String s1, Throwable e) {
        return concatTwo(s1, e.getMessage());
    }

    /**
     * Stores the three parts, joined, under field in the sink and returns nothing.
     */
    @NeverInline
    public static void putReportField(ReportFieldString field, ReportSink2 sink, String s1, String s2, String s3) {
        sink.putField(field, concatThree(s1, s2, s3));
    }

    /**
     * category is the fourth parameter but goes to report first, followed by the joined s1 and s2
     * and the throwable unchanged.
     */
    @NeverInline
    public static void reportConcat(Logger logger, String s1, String s2, String category, Throwable e) {
        logger.report(category, concatTwo(s1, s2), e);
    }

    /**
     * println ends the joined text with the writer's line separator.
     */
    public static void printConcat(PrintWriter writer, String s1, String s2) {
        writer.println(concatTwo(s1, s2));
    }

    /**
     * tag is the last parameter but is passed first; ("retry ", 3, " of 5", tag) logs "retry 3 of
     * 5".
     */
    public static void logFormatted(String s1, int i1, String s2, String tag) {
        CsrLogger.log(tag, formatStrIntStr(s1, i1, s2));
    }

    /**
     * Output is s1 then c, so ('!', "done") gives "done!".
     */
    @NeverInline
    public static String formatStrChar(char c, String s1) {
        return new StringBuilder().append(s1).append(c).toString();
    }

    /**
     * The separator goes between the ints: (4, 5, "x") gives "4x5".
     */
    public static String formatIntStrInt(int i1, int i2, String s1) {
        return new StringBuilder().append(i1).append(s1).append(i2).toString();
    }

    /**
     * The ints come first in the signature but the output is s1, i1, s2, i2: (1, 2, "a=", " b=")
     * gives "a=1 b=2".
     */
    public static String formatStrIntStrInt(int i1, int i2, String s1, String s2) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).toString();
    }

    public static String formatIntStr(int i1, String s1) {
        return new StringBuilder().append(i1).append(s1).toString();
    }

    public static String formatIntStrStr(int i1, String s1, String s2) {
        return new StringBuilder().append(i1).append(s1).append(s2).toString();
    }

    /**
     * The int follows s1: (3, "got ", " items", "") gives "got 3 items".
     */
    @NeverInline
    public static String formatStrIntStrStr(int i1, String s1, String s2, String s3) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(s3).toString();
    }

    public static String formatStrStrIntStr(int i1, String s1, String s2, String s3) {
        return new StringBuilder().append(s1).append(s2).append(i1).append(s3).toString();
    }

    public static String formatStrStrStrInt(int i1, String s1, String s2, String s3) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(i1).toString();
    }

    public static String formatStrIntStrStrStr(int i1, String s1, String s2, String s3, String s4) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(s3).append(s4).toString();
    }

    public static String formatStrStrIntStrStr(int i1, String s1, String s2, String s3, String s4) {
        return new StringBuilder().append(s1).append(s2).append(i1).append(s3).append(s4).toString();
    }

    @NeverInline
    public static String formatStrStrStrIntStr(int i1, String s1, String s2, String s3, String s4) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(i1).append(s4).toString();
    }

    /**
     * Returns a new String with the same text; a null argument gives the four-letter text "null",
     * not null.
     */
    @NeverInline
    public static String concatOne(String s1) {
        return new StringBuilder().append(s1).toString();
    }

    /**
     * The char closes the text: ("id=", ';', 9L) gives "id=9;".
     */
    public static String formatStrLongChar(String s1, char c, long l1) {
        return new StringBuilder().append(s1).append(l1).append(c).toString();
    }

    /**
     * Double.toString rules apply: 0.1 gives "0.1", 1e-5 gives "1.0E-5" and NaN gives "NaN".
     */
    @NeverInline
    public static String formatStrDouble(String s1, double d) {
        return new StringBuilder().append(s1).append(d).toString();
    }

    public static String formatStrFloat(String s1, float f1) {
        return new StringBuilder().append(s1).append(f1).toString();
    }

    /**
     * Negative values keep their sign: ("n=", Integer.MIN_VALUE) gives "n=-2147483648".
     */
    public static String formatStrInt(String s1, int i1) {
        return new StringBuilder().append(s1).append(i1).toString();
    }

    public static String formatStrIntStr(String s1, int i1, String s2) {
        return new StringBuilder().append(s1).append(i1).append(s2).toString();
    }

    public static String formatStrLong(String s1, long l1) {
        return new StringBuilder().append(s1).append(l1).toString();
    }

    public static String formatStrLongStr(String s1, long l1, String s2) {
        return new StringBuilder().append(s1).append(l1).append(s2).toString();
    }

    /**
     * The long comes first despite the name order: ("ms", 5L, " ago") gives "5ms ago".
     */
    @NeverInline
    public static String formatLongStrStr(String s1, long l1, String s2) {
        return new StringBuilder().append(l1).append(s1).append(s2).toString();
    }

    /**
     * The long is the middle parameter but is appended last: ("t", 7L, "=") gives "t=7".
     */
    public static String formatStrStrLong(String s1, long l1, String s2) {
        return new StringBuilder().append(s1).append(s2).append(l1).toString();
    }

    /**
     * Used by many methods above; a null part becomes "null", so ("a", null) gives "anull".
     */
    public static String concatTwo(String s1, String s2) {
        return new StringBuilder().append(s1).append(s2).toString();
    }

    public static String formatStrStrChar(String s1, String s2, char c) {
        return new StringBuilder().append(s1).append(s2).append(c).toString();
    }

    /**
     * c goes between the strings: ("a", "b", '-') gives "a-b".
     */
    public static String formatStrCharStr(String s1, String s2, char c) {
        return new StringBuilder().append(s1).append(c).append(s2).toString();
    }

    /**
     * Ends with the char after the second float: ("(", ",", ')', 1f, 2f) gives "(1.0,2.0)".
     */
    public static String formatStrFloatStrFloatChar(String s1, String s2, char c, float f1, float f2) {
        return new StringBuilder().append(s1).append(f1).append(s2).append(f2).append(c).toString();
    }

    /**
     * ("[", "x", ']', 3, 4) gives "[3x4]".
     */
    @NeverInline
    public static String formatStrIntStrIntChar(String s1, String s2, char c, int i1, int i2) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).append(c).toString();
    }

    /**
     * The double goes between s1 and s2, printed by Double.toString.
     */
    public static String formatStrDoubleStr(String s1, String s2, double d) {
        return new StringBuilder().append(s1).append(d).append(s2).toString();
    }

    public static String formatStrStrInt(String s1, String s2, int i1) {
        return new StringBuilder().append(s1).append(s2).append(i1).toString();
    }

    /**
     * ("n=", " ok=", 2, false) gives "n=2 ok=false".
     */
    @NeverInline
    public static String formatStrIntStrBool(String s1, String s2, int i1, boolean b1) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(b1).toString();
    }

    /**
     * ("from ", " to ", 1L, 9L) gives "from 1 to 9".
     */
    public static String formatStrLongStrLong(String s1, String s2, long l1, long l2) {
        return new StringBuilder().append(s1).append(l1).append(s2).append(l2).toString();
    }

    public static String concatThree(String s1, String s2, String s3) {
        return new StringBuilder().append(s1).append(s2).append(s3).toString();
    }

    /**
     * The ints go after s1 and s2, and s3 ends the text.
     */
    public static String formatStrIntStrIntStr(String s1, String s2, String s3, int i1, int i2) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3).toString();
    }

    /**
     * s1 and s2 come before the first int, s3 before the second.
     */
    @NeverInline
    public static String formatStrStrIntStrInt(String s1, String s2, String s3, int i1, int i2) {
        return new StringBuilder().append(s1).append(s2).append(i1).append(s3).append(i2).toString();
    }

    /**
     * Strings and ints alternate, starting with s1.
     */
    @NeverInline
    public static String formatStrIntStrIntStrInt(String s1, String s2, String s3, int i1, int i2, int i3) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3).append(i3).toString();
    }

    public static String formatStrStrStrLong(String s1, String s2, String s3, long l1) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(l1).toString();
    }

    public static String formatStrLongStrStr(String s1, String s2, String s3, long l1) {
        return new StringBuilder().append(s1).append(l1).append(s2).append(s3).toString();
    }

    /**
     * ("[", "..", "]", 1L, 5L) gives "[1..5]".
     */
    public static String formatStrLongStrLongStr(String s1, String s2, String s3, long l1, long l2) {
        return new StringBuilder().append(s1).append(l1).append(s2).append(l2).append(s3).toString();
    }

    public static String concatFour(String s1, String s2, String s3, String s4) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).toString();
    }

    /**
     * The char closes the text after the four strings.
     */
    @NeverInline
    public static String formatStrStrStrStrChar(String s1, String s2, String s3, String s4, char c) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(c).toString();
    }

    /**
     * s3 and s4 follow the second int with no separator.
     */
    public static String formatStrIntStrIntStrStr(String s1, String s2, String s3, String s4, int i1, int i2) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3).append(s4).toString();
    }

    /**
     * The three strings come before the first int.
     */
    public static String formatStrStrStrIntStrInt(String s1, String s2, String s3, String s4, int i1, int i2) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(i1).append(s4).append(i2).toString();
    }

    /**
     * ("a", "b", "c", "d", 1, 2, 3) gives "a1b2c3d".
     */
    @NeverInline
    public static String formatStrIntStrIntStrIntStr(String s1, String s2, String s3, String s4, int i1, int i2,
            int i3) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3).append(i3).append(s4)
                .toString();
    }

    /**
     * Like formatStrIntStrIntStrIntStr, but the fourth int closes the text.
     */
    public static String formatStrIntStrIntStrIntStrInt(String s1, String s2, String s3, String s4, int i1, int i2,
            int i3, int i4) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3).append(i3).append(s4)
                .append(i4).toString();
    }

    /**
     * The long goes after s3 and before s4.
     */
    public static String formatStrStrStrLongStr(String s1, String s2, String s3, String s4, long l1) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(l1).append(s4).toString();
    }

    public static String concatFive(String s1, String s2, String s3, String s4, String s5) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5).toString();
    }

    /**
     * The int follows all five strings.
     */
    public static String formatStrStrStrStrStrInt(String s1, String s2, String s3, String s4, String s5, int i1) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5).append(i1).toString();
    }

    /**
     * The int follows s1 only, so the other four strings trail it.
     */
    @NeverInline
    public static String formatStrIntStrStrStrStr(String s1, String s2, String s3, String s4, String s5, int i1) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(s3).append(s4).append(s5).toString();
    }

    /**
     * s4 goes between the two ints and s5 follows the second.
     */
    public static String formatStrStrStrIntStrIntStr(String s1, String s2, String s3, String s4, String s5, int i1,
            int i2) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(i1).append(s4).append(i2).append(s5)
                .toString();
    }

    /**
     * The long follows s1; s2 to s5 trail it.
     */
    public static String formatStrLongStrStrStrStr(String s1, String s2, String s3, String s4, String s5, long l1) {
        return new StringBuilder().append(s1).append(l1).append(s2).append(s3).append(s4).append(s5).toString();
    }

    public static String concatSix(String s1, String s2, String s3, String s4, String s5, String s6) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5).append(s6).toString();
    }

    /**
     * The int follows s3, after three strings and before the other three.
     */
    @NeverInline
    public static String formatStrStrStrIntStrStrStr(String s1, String s2, String s3, String s4, String s5, String s6,
            int i1) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(i1).append(s4).append(s5).append(s6)
                .toString();
    }

    /**
     * Seven parts are joined in order with no separators; each null part becomes "null".
     */
    public static String concatSeven(String s1, String s2, String s3, String s4, String s5, String s6, String s7) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5).append(s6).append(s7)
                .toString();
    }

    public static String concatEight(String s1, String s2, String s3, String s4, String s5, String s6, String s7,
            String s8) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5).append(s6).append(s7)
                .append(s8).toString();
    }

    /**
     * Nine parts are joined in order, the most any method here takes.
     */
    public static String concatNine(String s1, String s2, String s3, String s4, String s5, String s6, String s7,
            String s8, String s9) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5).append(s6).append(s7)
                .append(s8).append(s9).toString();
    }

    /**
     * The boolean closes the text: ("a", "b", "=", true) gives "ab=true".
     */
    public static String formatStrStrStrBool(String s1, String s2, String s3, boolean b1) {
        return new StringBuilder().append(s1).append(s2).append(s3).append(b1).toString();
    }

    @NeverInline
    public static String formatStrBoolStrStr(String s1, String s2, String s3, boolean b1) {
        // The boolean follows s1, before s2 and s3.
        return new StringBuilder().append(s1).append(b1).append(s2).append(s3).toString();
    }

    public static String formatStrStrBool(String s1, String s2, boolean b1) {
        return new StringBuilder().append(s1).append(s2).append(b1).toString();
    }

    /**
     * ("x=", " y=", true, false) gives "x=true y=false".
     */
    public static String formatStrBoolStrBool(String s1, String s2, boolean b1, boolean b2) {
        return new StringBuilder().append(s1).append(b1).append(s2).append(b2).toString();
    }

    public static String formatStrBool(String s1, boolean b1) {
        return new StringBuilder().append(s1).append(b1).toString();
    }

    /**
     * ("[", false, "]") gives "[false]".
     */
    public static String formatStrBoolStr(String s1, boolean b1, String s2) {
        return new StringBuilder().append(s1).append(b1).append(s2).toString();
    }
}
