/*
 * Serializable holder of one public int, mVerCode, with no behavior.
 */
package com.mt.tools;

import java.io.Serializable;

public class Config implements Serializable{
	public int mVerCode;
}
