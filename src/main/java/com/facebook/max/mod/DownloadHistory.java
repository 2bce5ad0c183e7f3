/*
 * Stores saved-download records as newline-separated strings and reads them back. Each record
 * holds five fields: name, content URI, save time, title and original. entries parses a
 * collection, drops invalid items and sorts newest first. retainNewest re-encodes the first max of
 * those entries.
 */
package com.facebook.max.mod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Serialises saved-download records. */
public final class DownloadHistory {
  private DownloadHistory() {}

  public static final class Entry {
    public final String name;
    public final String uri;
    public final long savedAt;
    public final String title;
    public final String original;
    Entry(String name, String uri, long savedAt, String title, String original) {
      this.name = name; this.uri = uri; this.savedAt = savedAt; this.title = title; this.original = original;
    }
  }

  // A record stores one field per line.
  public static String record(String name, String uri, long savedAt) { return record(name, uri, savedAt, "", ""); }
  public static String record(String name, String uri, long savedAt, String title, String original) {
    return name + "\n" + uri + "\n" + savedAt + "\n" + line(title) + "\n" + line(original);
  }
  private static String line(String value) { return value == null ? "" : value.replace('\n', ' ').replace('\r', ' '); }

  public static Entry parse(String raw) {
    if (raw == null) return null;
    // Records without real line breaks hold escaped ones.
    String serialized = raw.indexOf('\n') < 0 ? raw.replace("\\n", "\n") : raw;
    // The limit of 5 keeps any extra breaks inside the last field.
    String[] parts = serialized.split("\n", 5);
    if (parts.length < 2 || parts[0].isEmpty() || !parts[1].startsWith("content://media/")) return null;
    long at = 0;
    if (parts.length >= 3) try { at = Long.parseLong(parts[2]); } catch (NumberFormatException ignored) {}
    // Without a valid timestamp, fall back to the one in the file name.
    if (at <= 0 && parts[0].startsWith("FacebookMax_") && parts[0].endsWith(".mp4"))
      try { at = Long.parseLong(parts[0].substring("FacebookMax_".length(), parts[0].length() - 4)); } catch (NumberFormatException ignored) {}
    // A negative time is stored as 0, and missing title or original fields become empty strings.
    return new Entry(parts[0], parts[1], Math.max(0, at), parts.length > 3 ? parts[3] : "", parts.length > 4 ? parts[4] : "");
  }

  public static Set<String> retainNewest(Collection<String> raw, int max) {
    List<Entry> entries = entries(raw); Set<String> out = new LinkedHashSet<>();
    // A negative max counts as 0; the LinkedHashSet keeps newest-first order and drops records
    // that encode the same.
    for (int i = 0; i < Math.min(Math.max(0, max), entries.size()); i++) { Entry e = entries.get(i); out.add(record(e.name, e.uri, e.savedAt, e.title, e.original)); }
    return out;
  }
  public static List<Entry> entries(Collection<String> raw) {
    List<Entry> entries = new ArrayList<>(); for (String item : raw) { Entry entry = parse(item); if (entry != null) entries.add(entry); }
    // Orders by save time descending, then by name descending when times tie.
    Collections.sort(entries, (first, second) -> { int order = Long.compare(second.savedAt, first.savedAt); return order != 0 ? order : second.name.compareTo(first.name); });
    return entries;
  }
}
