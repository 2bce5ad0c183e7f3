/* Stand-in for the host app's native library libsuperattic_extra: ends the page optimizer's
 * profiling window and, when asked to, writes the window's profile of libName to profilesDir. */
#include "profile_file.h"

JNIEXPORT jint JNICALL
Java_com_facebook_superpack_superattic_PageOptimizerUffdHandler_endProfilingWindow(
    JNIEnv *env, jclass clazz, jlong uffdPtr, jstring pageoptDir, jstring profilesDir,
    jbyteArray pageoptDeps, jboolean writeProfile, jint scenario, jstring libName) {
  if (!writeProfile) {
    return 0;
  }
  const char *dir = (*env)->GetStringUTFChars(env, profilesDir, NULL);
  const char *lib = (*env)->GetStringUTFChars(env, libName, NULL);
  jsize deps_len;
  jbyte *deps = copy_bytes(env, pageoptDeps, &deps_len);
  FILE *file = open_new_profile(dir, lib, scenario, deps, deps_len);
  jint err = file == NULL ? (errno != 0 ? errno : -1) : (fclose(file) == 0 ? 0 : errno);
  free(deps);
  (*env)->ReleaseStringUTFChars(env, libName, lib);
  (*env)->ReleaseStringUTFChars(env, profilesDir, dir);
  return err;
}
