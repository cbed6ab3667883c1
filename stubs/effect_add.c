/*
 * Stand-in for the native EffectAdd of com.image.gif.JNI (GifDecoder.addEffect), built into
 * libgifjni with the GIF reading of src/main/jni. What the effect named by the bytes does is not in
 * the app's code, so this stand-in leaves the pixels as they are.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_image_gif_JNI_EffectAdd(JNIEnv *env, jobject thiz, jintArray image, jbyteArray buffer, jint width, jint length)
{
}
