/*
 * Contract for parameterised requests and ranged downloads, both returning a String. The executor
 * constant is created once and shared by every implementation as a fixed pool of 50 threads.
 */
package com.renvozo.util.net.listener;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public interface RequestExecutor {
	public String requestWithParams(final String url,HashMap params, HashMap files);
	public String requestWithRange(final String url,String localPath,final Long startRange,final Long endRange);
	public static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(50);
}
