package com.mt.mtgif;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's sandbox takes a class from android-all before the test classpath. android-all
 * holds a few old org.apache.http classes (HttpParams, HttpConnectionParams, SSLSocketFactory, ...)
 * that would stand in for those of the app's httpclient 4.5, so that package is left to the test
 * classpath. Named in META-INF/services, which makes Robolectric use it for every test.
 */
public class HttpLibraryConfigurer extends AndroidConfigurer {

	public HttpLibraryConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		// The match is by prefix, so the trailing dot keeps it to org.apache.http and its
		// subpackages.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
