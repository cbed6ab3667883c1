/*
 * A mutable pair of ints, set together and read separately.
 */
package com.mt.tools;

class IntPair {
	private int first, second;

	public int getFirst() {
		return first;
	}

	void set(int f, int s) {
		first = f;
		second = s;
	}

	public int getSecond() {
		return second;
	}
}
