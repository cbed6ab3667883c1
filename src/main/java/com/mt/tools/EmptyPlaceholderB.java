/*
 * Declares another empty package-private class with no members.
 */
package com.mt.tools;

class EmptyPlaceholderB {
}
