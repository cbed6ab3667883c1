/*
 * Declares an empty package-private class with no members.
 */
package com.mt.tools;

class Placeholder {

}
