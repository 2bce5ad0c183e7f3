/*
 * Finds a numeric video id in a story object by reflection, first unwrapping an X.2aQ holder and
 * then walking the story's attachments; StoryVideo instances only carry a chosen URL.
 */
package com.facebook.max.mod;

public final class StoryVideo {
  public final String url;

  public StoryVideo(String selectedUrl) {
    url = selectedUrl;
  }

  public static Object story(Object object) {
    if (object == null) return null;
    // Unwraps the story held by an X.2aQ wrapper; on failure the wrapper itself is returned.
    if (object.getClass().getName().equals("X.2aQ")) {
      try { return object.getClass().getField("A01").get(object); } catch (Exception ignored) { return object; }
    }
    return object;
  }

  /** Returns the numeric ID of the first video attachment, searching nested attachments up to two levels deep. */
  public static String id(Object object) {
    object = story(object);
    // Anything other than a GraphQLStory, after unwrapping, yields null.
    if (object == null || !object.getClass().getName().equals("com.facebook.graphql.model.GraphQLStory")) return null;
    try { return attachments(object.getClass().getMethod("A0m").invoke(object), 0); }
    catch (ReflectiveOperationException ignored) { return null; }
  }

  private static String attachments(Object children, int depth) throws ReflectiveOperationException {
    // Depths 0 to 2 are searched; a call at depth 3 returns null at once.
    if (!(children instanceof Iterable<?>) || depth > 2) return null;
    int seen = 0;
    for (Object attachment : (Iterable<?>) children) {
      // The search stops at the 21st entry of a level and returns null, even if later entries
      // would match.
      if (++seen > 20) return null;
      if (attachment == null || !attachment.getClass().getName().equals("com.facebook.graphql.model.GraphQLStoryAttachment")) continue;
      Object media = attachment.getClass().getMethod("A01").invoke(attachment);
      if (media != null && media.getClass().getName().equals("com.facebook.graphql.model.GraphQLMedia")
          && "Video".equals(media.getClass().getMethod("getTypeName").invoke(media))) {
        Object value = media.getClass().getMethod("getCachedString", Integer.TYPE).invoke(media, 3_355);
        // Only all-digit strings are accepted; an empty string fails the pattern and the search
        // goes on into this attachment's children.
        if (value instanceof String && ((String) value).matches("[0-9]+")) return (String) value;
      }
      String nested = attachments(attachment.getClass().getMethod("A09").invoke(attachment), depth + 1);
      if (nested != null) return nested;
    }
    return null;
  }
}
