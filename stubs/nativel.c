/* Stand-in for the app's native library "nativel" (data/Native.process), built by the build with gcc.
 * The real library transforms the bytes of assets/shades.bin in place; this one leaves them as they are,
 * so the app reads the plain shades.bin that this project ships. It decodes nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_solmevel_cruciverba_1autodefiniti_data_Native_process(
        JNIEnv *env, jclass cls, jbyteArray data, jint s, jint e, jint status) {
    (void) env; (void) cls; (void) data; (void) s; (void) e; (void) status;
}
