/* Stand-in for the host app's profile file code, shared by the native stand-ins libsuperattic and
 * libsuperattic_extra. A profile is <dir>/<library name>.<scenario>.<n>.prof and holds the deps
 * block, a newline, then one "<start> <end>" line per profiled range (the format ProfileFile reads). */
#ifndef SUPERATTIC_PROFILE_FILE_H
#define SUPERATTIC_PROFILE_FILE_H

#include <errno.h>
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

static const char *library_name(const char *path) {
  const char *slash = strrchr(path, '/');
  return slash != NULL ? slash + 1 : path;
}

/* Creates the next free profile file for lib and scenario in dir and writes the deps block and
 * its newline. Returns NULL when the file cannot be created. */
static FILE *open_new_profile(const char *dir, const char *lib, int scenario, const jbyte *deps,
                              jsize deps_len) {
  char path[4096];
  mkdir(dir, 0700);
  for (int n = 0; n < 100000; n++) {
    snprintf(path, sizeof(path), "%s/%s.%d.%d.prof", dir, library_name(lib), scenario, n);
    FILE *file = fopen(path, "wbx");
    if (file == NULL && errno != EEXIST) {
      return NULL;
    }
    if (file != NULL) {
      if (deps_len > 0) {
        fwrite(deps, 1, (size_t)deps_len, file);
      }
      fputc('\n', file);
      return file;
    }
  }
  return NULL;
}

/* Copies a Java byte array; *len gets its length (0 for null). */
static jbyte *copy_bytes(JNIEnv *env, jbyteArray array, jsize *len) {
  *len = array != NULL ? (*env)->GetArrayLength(env, array) : 0;
  jbyte *bytes = malloc((size_t)*len + 1);
  if (*len > 0) {
    (*env)->GetByteArrayRegion(env, array, 0, *len, bytes);
  }
  return bytes;
}

#endif
