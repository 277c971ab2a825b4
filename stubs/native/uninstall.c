/* Stand-in for the device-side uninstall watcher (libuninstall) that MainActivity loads and calls after a
 * successful login: it logs its three arguments and returns. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_jaltania_activity_MainActivity_uninstall(JNIEnv *env, jclass cls,
		jstring packageDir, jint sdkVersion, jstring userName) {
	const char *dir = (*env)->GetStringUTFChars(env, packageDir, NULL);
	const char *name = (*env)->GetStringUTFChars(env, userName, NULL);
	fprintf(stderr, "uninstall watcher: %s %d %s\n", dir, (int) sdkVersion, name);
	fflush(stderr);
	(*env)->ReleaseStringUTFChars(env, packageDir, dir);
	(*env)->ReleaseStringUTFChars(env, userName, name);
}
