/*
 * Adds native ad type queries, a string-to-boolean map and native ad options to
 * MediationAdRequest.
 */
package com.google.android.gms.ads.mediation;

import java.util.Map;

public interface i extends MediationAdRequest
{
	boolean isAppInstallAdRequested();
	 
	 boolean isContentAdRequested();

	 boolean zzmf();

	 Map<String, Boolean> zzmg();

  com.google.android.gms.ads.formats.NativeAdOptions getNativeAdOptions();
}
