package com.mt.mtgif;

/**
 * The distribution channel this build was made for; empty means the default one.
 */
public class PartnerConfig {
	/**
	 * Set per build, with empty standing for the default channel.
	 */
	private static final String PARTNER = "";

	public static String getPartner() {
		return PARTNER;
	}
}
