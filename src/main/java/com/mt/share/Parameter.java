package com.mt.share;

/**
 * One name and value of a request's parameters.
 */
public class Parameter {
	/**
	 * Stored as given; QueryEncoder does the URL-encoding.
	 */
	public String name;
	public String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
