package com.mt.util.net;

/**
 * The per-thread slot that HttpResponse2 keeps.
 */
class ThreadLocalInit extends ThreadLocal {
}
