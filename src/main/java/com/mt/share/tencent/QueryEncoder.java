package com.mt.share.tencent;

import com.mt.share.Parameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Builds the query of a request URL from its parameters.
 */
public class QueryEncoder {

	/**
	 * The parameters as name=value pairs joined by '&', each name and value URL-encoded in UTF-8,
	 * without a leading '?'.
	 */
	public static String encode(ArrayList params) {
		// For example, (a, 1) and (b, "x y") give "a=1&b=x+y": URLEncoder writes a space as '+'.
		StringBuilder query = new StringBuilder();
		try {
			for (Object param : params) {
				// Every element must be a Parameter, or the cast throws.
				Parameter p = (Parameter) param;
				// '&' goes before every pair but the first, so an empty list gives "".
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached in practice.
			throw new RuntimeException(e);
		}
		return query.toString();
	}
}
