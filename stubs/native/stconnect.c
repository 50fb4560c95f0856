/*
 * Stand-in for the native client library "stconnect" that STConnectJNI loads; not the real client.
 * Each STConnectJNI keeps one TCP connection to the server at its adapter URI (tcp://host:port).
 * Frames are a 4-byte big-endian length (excluding the prefix) then the body. sendBuffer gets one
 * encoded message and writes it as one frame; a reader thread hands each frame body received to
 * the listener's onMessage(byte[]). Node switches, instrument assignment and codec mode are
 * accepted and change nothing on a single connection.
 */
#include <jni.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define FN(name) Java_com_ixvalio_connect_routed_aop_STConnectJNI_##name
#define MAX_FRAME (64 * 1024 * 1024)

typedef struct conn {
    jweak self;
    char host[256], port[16];
    jobject listener;
    jmethodID on_message;
    int fd;             /* -1 when closed */
    int rfd;            /* the reader's socket, which it closes when it ends */
    volatile int up;
    int has_reader;
    pthread_t reader;
    pthread_mutex_t lock; /* guards fd and writes */
    struct conn *next;
} conn;

static JavaVM *jvm;
static conn *conns;
static pthread_mutex_t conns_lock = PTHREAD_MUTEX_INITIALIZER;

static void throw_new(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

/* The state of this STConnectJNI, created on first use. */
static conn *find(JNIEnv *env, jobject self) {
    conn *c;
    pthread_mutex_lock(&conns_lock);
    for (c = conns; c; c = c->next)
        if ((*env)->IsSameObject(env, c->self, self)) break;
    if (!c && (c = calloc(1, sizeof *c))) {
        c->self = (*env)->NewWeakGlobalRef(env, self);
        c->fd = -1;
        pthread_mutex_init(&c->lock, NULL);
        c->next = conns;
        conns = c;
    }
    pthread_mutex_unlock(&conns_lock);
    if (!c) throw_new(env, "java/lang/OutOfMemoryError", "stconnect");
    return c;
}

static int read_full(int fd, unsigned char *buf, size_t n) {
    while (n > 0) {
        ssize_t r = recv(fd, buf, n, 0);
        if (r <= 0) return 0;
        buf += r;
        n -= (size_t) r;
    }
    return 1;
}

static void *read_loop(void *arg) {
    conn *c = arg;
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "stconnect-reader", NULL };
    int fd = c->rfd;
    unsigned char head[4], *body = NULL;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, &args) == JNI_OK) {
        while (read_full(fd, head, 4)) {
            uint32_t len = (uint32_t) head[0] << 24 | head[1] << 16 | head[2] << 8 | head[3];
            if (len > MAX_FRAME || !(body = malloc(len ? len : 1)) || !read_full(fd, body, len)) break;
            jbyteArray bytes = (*env)->NewByteArray(env, (jsize) len);
            if (bytes) {
                (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) len, (jbyte *) body);
                if (c->listener) (*env)->CallVoidMethod(env, c->listener, c->on_message, bytes);
                (*env)->DeleteLocalRef(env, bytes);
            }
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
            free(body);
            body = NULL;
        }
        free(body);
        (*jvm)->DetachCurrentThread(jvm);
    }
    pthread_mutex_lock(&c->lock);
    c->up = 0;
    if (c->fd == fd) c->fd = -1;
    pthread_mutex_unlock(&c->lock);
    close(fd);
    return NULL;
}

/* Closes the connection and waits for the reader, unless called from the reader itself. */
static void disconnect(conn *c) {
    pthread_mutex_lock(&c->lock);
    c->up = 0;
    if (c->fd >= 0) shutdown(c->fd, SHUT_RDWR);
    c->fd = -1;
    pthread_mutex_unlock(&c->lock);
    if (c->has_reader) {
        if (pthread_equal(pthread_self(), c->reader)) pthread_detach(c->reader);
        else pthread_join(c->reader, NULL);
        c->has_reader = 0;
    }
}

JNIEXPORT void JNICALL FN(buildNativeSTConnect)(JNIEnv *env, jobject self, jobject config, jobject demux) {
    conn *c = find(env, self);
    jmethodID get = c ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, config),
                                            "getAdapterURI", "()Ljava/lang/String;") : NULL;
    if (!get) return;
    jstring juri = (*env)->CallObjectMethod(env, config, get);
    if ((*env)->ExceptionCheck(env)) return;
    const char *uri = juri ? (*env)->GetStringUTFChars(env, juri, NULL) : NULL;
    int ok = uri && sscanf(uri, "tcp://%255[^:]:%15[0-9]", c->host, c->port) == 2;
    if (uri) (*env)->ReleaseStringUTFChars(env, juri, uri);
    if (!ok) throw_new(env, "java/lang/IllegalArgumentException", "adapter URI must be tcp://host:port");
}

JNIEXPORT void JNICALL FN(addMessageListenerJNI)(JNIEnv *env, jobject self, jobject listener) {
    conn *c = find(env, self);
    if (!c) return;
    if (c->listener) (*env)->DeleteGlobalRef(env, c->listener);
    c->listener = listener ? (*env)->NewGlobalRef(env, listener) : NULL;
    if (listener)
        c->on_message = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onMessage", "([B)V");
}

JNIEXPORT void JNICALL FN(initialize)(JNIEnv *env, jobject self) {
    conn *c = find(env, self);
    struct addrinfo hints = { .ai_family = AF_UNSPEC, .ai_socktype = SOCK_STREAM }, *res, *ai;
    int fd = -1, one = 1;
    if (!c || c->up) return;
    disconnect(c); /* a lost connection */
    if (!c->host[0]) {
        throw_new(env, "java/lang/IllegalStateException", "no adapter URI");
        return;
    }
    if (getaddrinfo(c->host, c->port, &hints, &res) == 0) {
        for (ai = res; ai && fd < 0; ai = ai->ai_next) {
            fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
            if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
                close(fd);
                fd = -1;
            }
        }
        freeaddrinfo(res);
    }
    if (fd < 0) {
        char msg[320];
        snprintf(msg, sizeof msg, "cannot connect to %s:%s", c->host, c->port);
        throw_new(env, "java/lang/IllegalStateException", msg);
        return;
    }
    setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
    (*env)->GetJavaVM(env, &jvm);
    c->fd = c->rfd = fd;
    c->up = 1;
    if (pthread_create(&c->reader, NULL, read_loop, c) != 0) {
        disconnect(c);
        close(fd);
        throw_new(env, "java/lang/IllegalStateException", "cannot start the reader thread");
        return;
    }
    c->has_reader = 1;
}

JNIEXPORT void JNICALL FN(sendBuffer)(JNIEnv *env, jobject self, jbyteArray buffer) {
    conn *c = find(env, self);
    if (!c) return;
    jsize n = (*env)->GetArrayLength(env, buffer), off = 0;
    unsigned char *frame = malloc((size_t) n + 4);
    if (!frame) {
        throw_new(env, "java/lang/OutOfMemoryError", "stconnect");
        return;
    }
    frame[0] = (unsigned char) (n >> 24);
    frame[1] = (unsigned char) (n >> 16);
    frame[2] = (unsigned char) (n >> 8);
    frame[3] = (unsigned char) n;
    (*env)->GetByteArrayRegion(env, buffer, 0, n, (jbyte *) frame + 4);
    pthread_mutex_lock(&c->lock);
    while (c->fd >= 0 && off < n + 4) {
        ssize_t w = send(c->fd, frame + off, (size_t) (n + 4 - off), MSG_NOSIGNAL);
        if (w <= 0) break;
        off += (jsize) w;
    }
    pthread_mutex_unlock(&c->lock);
    free(frame);
    if (off < n + 4) throw_new(env, "java/lang/IllegalStateException", "not connected");
}

JNIEXPORT jboolean JNICALL FN(isPartitionNodeReady)(JNIEnv *env, jobject self, jstring node) {
    conn *c = find(env, self);
    return c && c->up ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(close)(JNIEnv *env, jobject self) {
    conn *c = find(env, self);
    if (c) disconnect(c);
}

JNIEXPORT void JNICALL FN(switchToVersionCodecMode)(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL FN(assignNewInstrumentNative)(JNIEnv *env, jobject self, jbyteArray id, jstring node) {}

JNIEXPORT void JNICALL FN(switchNode__Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring id) {}

JNIEXPORT void JNICALL FN(switchNode__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject self,
                                                                             jstring id, jstring node) {}
