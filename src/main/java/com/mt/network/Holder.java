/*
 * Declares an empty package-private class that has no members.
 */
package com.mt.network;

class Holder {
}
