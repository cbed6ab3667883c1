/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package com.mt.tools;

class Placeholder2 {
}
