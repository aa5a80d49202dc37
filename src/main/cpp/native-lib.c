/*
 * native-lib: the chunks AllocateMem puts memory pressure with. Each chunk is CHUNK_SIZE bytes,
 * allocated and written through so that its pages are really taken; its handle is its address.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK_SIZE (4 * 1024 * 1024)

JNIEXPORT jlong JNICALL
Java_com_zalrara_memory_AllocateMem_allocateAndFillChunk(JNIEnv *env, jobject thiz) {
    void *chunk = malloc(CHUNK_SIZE);
    if (chunk == NULL) {
        return 0;
    }
    memset(chunk, 0x5a, CHUNK_SIZE);
    return (jlong) (intptr_t) chunk;
}

JNIEXPORT void JNICALL
Java_com_zalrara_memory_AllocateMem_freeChunk(JNIEnv *env, jobject thiz, jlong chunk) {
    free((void *) (intptr_t) chunk);
}

JNIEXPORT jlong JNICALL
Java_com_zalrara_memory_AllocateMem_getChunkByteSize(JNIEnv *env, jobject thiz) {
    return CHUNK_SIZE;
}
