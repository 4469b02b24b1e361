/*
 * Stand-in for the native library "live-sc" (the API protocol's cipher and signature), loaded by
 * com.brirovio.dd.sc.ScUtil with System.loadLibrary("live-sc"). A plain encoding, not the real
 * library's: the API server stand-in (com.brirovio.stub.server.ScCodec) uses the same one.
 *
 *   ae(ctx, plain)  -> base64(UTF-8(plain) XOR key)          (request/response cipher)
 *   ad(ctx, cipher) -> UTF-8 text of base64-decoded XOR key  ("" for invalid input)
 *   s(ctx, data)    -> 16 lower-case hex digits of FNV-1a 64 over key, '|', UTF-8(data)
 *   ak(ctx)         -> the app key sent with each request
 *   dk(ctx)         -> the device key (FNV-1a 64 hex of the app key)
 *   cs(ctx)         -> 1 (the signature/integrity check passes)
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux live-sc.c -o liblive-sc.so
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <stdio.h>

static const char KEY[] = "brirovio-live-sc-standin";
static const char APP_KEY[] = "dd-live-android";
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* UTF-8 bytes of a Java string (String.getBytes("UTF-8")); *len gets the length. */
static unsigned char *utf8_bytes(JNIEnv *env, jstring str, jsize *len) {
    *len = 0;
    if (str == NULL) {
        return NULL;
    }
    jclass cls = (*env)->GetObjectClass(env, str);
    jmethodID mid = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray arr = (jbyteArray) (*env)->CallObjectMethod(env, str, mid, charset);
    if ((*env)->ExceptionCheck(env) || arr == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, arr);
    unsigned char *buf = malloc((size_t) n + 1);
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) buf);
    buf[n] = 0;
    *len = n;
    return buf;
}

/* new String(bytes, "UTF-8") */
static jstring utf8_string(JNIEnv *env, const unsigned char *bytes, jsize len) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (len > 0) {
        (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) bytes);
    }
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    return (jstring) (*env)->NewObject(env, cls, ctor, arr, charset);
}

static void xor_key(unsigned char *buf, size_t len) {
    size_t klen = strlen(KEY);
    for (size_t i = 0; i < len; i++) {
        buf[i] ^= (unsigned char) KEY[i % klen];
    }
}

static char *b64_encode(const unsigned char *in, size_t len) {
    size_t out_len = 4 * ((len + 2) / 3);
    char *out = malloc(out_len + 1);
    size_t j = 0;
    for (size_t i = 0; i < len; i += 3) {
        uint32_t v = (uint32_t) in[i] << 16;
        if (i + 1 < len) v |= (uint32_t) in[i + 1] << 8;
        if (i + 2 < len) v |= in[i + 2];
        out[j++] = B64[(v >> 18) & 63];
        out[j++] = B64[(v >> 12) & 63];
        out[j++] = i + 1 < len ? B64[(v >> 6) & 63] : '=';
        out[j++] = i + 2 < len ? B64[v & 63] : '=';
    }
    out[j] = 0;
    return out;
}

static int b64_value(unsigned char c) {
    const char *p = strchr(B64, c);
    return (c != 0 && p != NULL) ? (int) (p - B64) : -1;
}

/* Returns NULL for input that is not padded base64. */
static unsigned char *b64_decode(const unsigned char *in, size_t len, size_t *out_len) {
    if (len % 4 != 0) {
        return NULL;
    }
    unsigned char *out = malloc(len / 4 * 3 + 1);
    size_t j = 0;
    for (size_t i = 0; i < len; i += 4) {
        int v[4];
        for (int k = 0; k < 4; k++) {
            unsigned char c = in[i + k];
            if (c == '=' && i + 4 == len && k >= 2) {
                v[k] = -2;
            } else {
                v[k] = b64_value(c);
                if (v[k] < 0) {
                    free(out);
                    return NULL;
                }
            }
        }
        if (v[2] == -2 && v[3] != -2) {
            free(out);
            return NULL;
        }
        uint32_t n = ((uint32_t) v[0] << 18) | ((uint32_t) v[1] << 12)
                | ((uint32_t) (v[2] < 0 ? 0 : v[2]) << 6) | (uint32_t) (v[3] < 0 ? 0 : v[3]);
        out[j++] = (n >> 16) & 0xff;
        if (v[2] >= 0) out[j++] = (n >> 8) & 0xff;
        if (v[3] >= 0) out[j++] = n & 0xff;
    }
    *out_len = j;
    return out;
}

static uint64_t fnv1a(uint64_t h, const unsigned char *data, size_t len) {
    for (size_t i = 0; i < len; i++) {
        h ^= data[i];
        h *= 1099511628211ULL;
    }
    return h;
}

static jstring hex64(JNIEnv *env, uint64_t h) {
    char buf[17];
    snprintf(buf, sizeof buf, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_brirovio_dd_sc_ScUtil_ae(JNIEnv *env, jclass cls, jobject ctx, jstring data) {
    jsize len;
    unsigned char *buf = utf8_bytes(env, data, &len);
    if (buf == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    xor_key(buf, (size_t) len);
    char *out = b64_encode(buf, (size_t) len);
    jstring result = (*env)->NewStringUTF(env, out);
    free(buf);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_brirovio_dd_sc_ScUtil_ad(JNIEnv *env, jclass cls, jobject ctx, jstring data) {
    jsize len;
    unsigned char *buf = utf8_bytes(env, data, &len);
    if (buf == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    size_t out_len = 0;
    unsigned char *out = b64_decode(buf, (size_t) len, &out_len);
    free(buf);
    if (out == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    xor_key(out, out_len);
    jstring result = utf8_string(env, out, (jsize) out_len);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_brirovio_dd_sc_ScUtil_s(JNIEnv *env, jclass cls, jobject ctx, jstring data) {
    jsize len;
    unsigned char *buf = utf8_bytes(env, data, &len);
    uint64_t h = fnv1a(14695981039346656037ULL, (const unsigned char *) KEY, strlen(KEY));
    h = fnv1a(h, (const unsigned char *) "|", 1);
    if (buf != NULL) {
        h = fnv1a(h, buf, (size_t) len);
        free(buf);
    }
    return hex64(env, h);
}

JNIEXPORT jstring JNICALL Java_com_brirovio_dd_sc_ScUtil_ak(JNIEnv *env, jclass cls, jobject ctx) {
    return (*env)->NewStringUTF(env, APP_KEY);
}

JNIEXPORT jstring JNICALL Java_com_brirovio_dd_sc_ScUtil_dk(JNIEnv *env, jclass cls, jobject ctx) {
    return hex64(env, fnv1a(14695981039346656037ULL, (const unsigned char *) APP_KEY, strlen(APP_KEY)));
}

JNIEXPORT jint JNICALL Java_com_brirovio_dd_sc_ScUtil_cs(JNIEnv *env, jclass cls, jobject ctx) {
    return 1;
}
