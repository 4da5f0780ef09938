/*
 * Native library "pelranor": the keys used by com.pelranor.woshoubank.utils.CryptoKeys.
 * getM() is the MD5 signing salt, getD() the DES key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_pelranor_woshoubank_utils_CryptoKeys_getM(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "Pn7#salt@2016");
}

JNIEXPORT jstring JNICALL
Java_com_pelranor_woshoubank_utils_CryptoKeys_getD(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "Pn8Des!k");
}
