/* Stand-in for the host app's native library libsuperattic: the page profiler's JNI entry points.
 * A profiling handle records the target and ranges it was started with; stopping writes them to a
 * profile file, aborting drops them. */
#include <dirent.h>
#include <stdint.h>
#include <unistd.h>

#include "profile_file.h"

struct profile {
  char *target;
  jsize count;
  jlong *starts;
  jlong *ends;
};

static void throw_profiler_exception(JNIEnv *env, const char *message) {
  jclass type = (*env)->FindClass(env, "com/facebook/superpack/superattic/MemoryProfilerException");
  if (type != NULL) {
    (*env)->ThrowNew(env, type, message);
  }
}

static jlong start_profile(JNIEnv *env, jstring target, jsize count, jlong *starts, jlong *ends) {
  if (target == NULL) {
    free(starts);
    free(ends);
    throw_profiler_exception(env, "No target to profile");
    return 0;
  }
  struct profile *profile = malloc(sizeof(struct profile));
  const char *chars = (*env)->GetStringUTFChars(env, target, NULL);
  profile->target = strdup(chars);
  (*env)->ReleaseStringUTFChars(env, target, chars);
  profile->count = count;
  profile->starts = starts;
  profile->ends = ends;
  return (jlong)(intptr_t)profile;
}

static void free_profile(struct profile *profile) {
  free(profile->target);
  free(profile->starts);
  free(profile->ends);
  free(profile);
}

JNIEXPORT jlong JNICALL Java_com_facebook_superpack_superattic_MemoryProfiler_nativeStartProfiling(
    JNIEnv *env, jclass clazz, jstring packageName, jstring appData, jlong start, jlong end,
    jint maxProfileGapUs, jint granularityChunks) {
  jlong *starts = malloc(sizeof(jlong));
  jlong *ends = malloc(sizeof(jlong));
  starts[0] = start;
  ends[0] = end;
  return start_profile(env, packageName, 1, starts, ends);
}

JNIEXPORT jlong JNICALL
Java_com_facebook_superpack_superattic_MemoryProfiler_nativeStartProfilingInRanges(
    JNIEnv *env, jclass clazz, jstring packageName, jstring appData, jlongArray startArray,
    jlongArray endArray, jint maxProfileGapUs, jint granularityChunks) {
  jsize count = (*env)->GetArrayLength(env, startArray);
  if ((*env)->GetArrayLength(env, endArray) != count) {
    throw_profiler_exception(env, "Range arrays differ in length");
    return 0;
  }
  jlong *starts = malloc(sizeof(jlong) * ((size_t)count + 1));
  jlong *ends = malloc(sizeof(jlong) * ((size_t)count + 1));
  (*env)->GetLongArrayRegion(env, startArray, 0, count, starts);
  (*env)->GetLongArrayRegion(env, endArray, 0, count, ends);
  return start_profile(env, packageName, count, starts, ends);
}

/* Writes the handle's ranges as a profile of soName into fileName (a directory) and returns the
 * number of ranges written. */
JNIEXPORT jint JNICALL
Java_com_facebook_superpack_superattic_MemoryProfiler_nativeStopProfilingAndWrite(
    JNIEnv *env, jclass clazz, jlong handle, jstring fileName, jbyteArray deps, jint profileCount,
    jstring soNamesBlock) {
  if (handle == 0) {
    throw_profiler_exception(env, "Not profiling");
    return -1;
  }
  struct profile *profile = (struct profile *)(intptr_t)handle;
  const char *dir = (*env)->GetStringUTFChars(env, fileName, NULL);
  const char *lib = (*env)->GetStringUTFChars(env, soNamesBlock, NULL);
  jsize deps_len;
  jbyte *deps_bytes = copy_bytes(env, deps, &deps_len);
  FILE *file = open_new_profile(dir, lib, profileCount, deps_bytes, deps_len);
  jint written = -1;
  if (file != NULL) {
    for (jsize i = 0; i < profile->count; i++) {
      fprintf(file, "%lld %lld\n", (long long)profile->starts[i], (long long)profile->ends[i]);
    }
    written = fclose(file) == 0 ? profile->count : -1;
  }
  free(deps_bytes);
  (*env)->ReleaseStringUTFChars(env, soNamesBlock, lib);
  (*env)->ReleaseStringUTFChars(env, fileName, dir);
  free_profile(profile);
  if (written < 0) {
    throw_profiler_exception(env, "Could not write the profile");
  }
  return written;
}

JNIEXPORT void JNICALL Java_com_facebook_superpack_superattic_MemoryProfiler_nativeAbortProfiling(
    JNIEnv *env, jclass clazz, jlong handle) {
  if (handle != 0) {
    free_profile((struct profile *)(intptr_t)handle);
  }
}

/* Deletes the profiles of soName and scenario in pageoptDir that were written with another deps
 * block. */
JNIEXPORT void JNICALL Java_com_facebook_superpack_superattic_MemoryProfiler_nativeCleanUpProfiles(
    JNIEnv *env, jclass clazz, jstring pageoptDir, jbyteArray depsBlock, jint profileCount,
    jstring soNamesBlock) {
  const char *dir = (*env)->GetStringUTFChars(env, pageoptDir, NULL);
  const char *lib = (*env)->GetStringUTFChars(env, soNamesBlock, NULL);
  jsize deps_len;
  jbyte *deps = copy_bytes(env, depsBlock, &deps_len);
  char prefix[1024];
  snprintf(prefix, sizeof(prefix), "%s.%d.", library_name(lib), profileCount);
  DIR *listing = opendir(dir);
  if (listing != NULL) {
    struct dirent *entry;
    char path[4096];
    char *content = malloc((size_t)deps_len + 1);
    while ((entry = readdir(listing)) != NULL) {
      size_t name_len = strlen(entry->d_name);
      if (strncmp(entry->d_name, prefix, strlen(prefix)) != 0 || name_len < 5 ||
          strcmp(entry->d_name + name_len - 5, ".prof") != 0) {
        continue;
      }
      snprintf(path, sizeof(path), "%s/%s", dir, entry->d_name);
      FILE *file = fopen(path, "rb");
      if (file == NULL) {
        continue;
      }
      size_t read = fread(content, 1, (size_t)deps_len + 1, file);
      fclose(file);
      if (read != (size_t)deps_len + 1 || memcmp(content, deps, (size_t)deps_len) != 0 ||
          content[deps_len] != '\n') {
        unlink(path);
      }
    }
    free(content);
    closedir(listing);
  }
  free(deps);
  (*env)->ReleaseStringUTFChars(env, soNamesBlock, lib);
  (*env)->ReleaseStringUTFChars(env, pageoptDir, dir);
}
