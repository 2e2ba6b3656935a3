/* Stands in for the game's native OpenGL renderer (libge-jni.so): it hands out texture ids, accepts the draw calls and draws nothing. */
#include <jni.h>

static jint nextTextureId = 1;

JNIEXPORT jint JNICALL Java_gameengine_jvhe_unifyplatform_ndk_Font2_loadTextureFromString(
		JNIEnv *env, jobject self, jbyteArray data, jint w, jint h)
{
	return nextTextureId++;
}

JNIEXPORT void JNICALL Java_gameengine_jvhe_unifyplatform_ndk_Font2_free(JNIEnv *env, jobject self, jint id)
{
}

JNIEXPORT void JNICALL Java_gameengine_jvhe_unifyplatform_ndk_NDKGraphics_nativeInit(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_gameengine_jvhe_unifyplatform_ndk_NDKGraphics_nativeResize(
		JNIEnv *env, jclass cls, jint w, jint h)
{
}

JNIEXPORT void JNICALL Java_gameengine_jvhe_unifyplatform_ndk_NDKGraphics_nativeBegin(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_gameengine_jvhe_unifyplatform_ndk_NDKGraphics_nativeDraw(JNIEnv *env, jclass cls,
		jint id, jfloat u0, jfloat v0, jfloat u1, jfloat v1, jfloat x, jfloat y, jfloat w, jfloat h, jint argb)
{
}

JNIEXPORT jint JNICALL Java_gameengine_jvhe_unifyplatform_ndk_NDKGraphics_loadTexture(
		JNIEnv *env, jclass cls, jintArray argb, jint w, jint h)
{
	return nextTextureId++;
}

JNIEXPORT void JNICALL Java_gameengine_jvhe_unifyplatform_ndk_NDKGraphics_freeTexture(JNIEnv *env, jclass cls, jint id)
{
}
