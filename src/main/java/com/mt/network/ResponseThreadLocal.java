package com.mt.network;

/**
 * The per-thread slot that Response keeps.
 */
class ResponseThreadLocal extends ThreadLocal {
}
