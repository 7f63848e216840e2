package com.google.android.gms.ads.mediation;

import java.util.Map;

public interface i extends a_2
{
	/**
	 * Each ad kind is reported by its own separate flag.
	 */
	boolean isAppInstallAdRequested();
	 
	 boolean isContentAdRequested();

	 boolean zzmf();

	 Map<String, Boolean> zzmg();

  com.google.android.gms.ads.formats.b getNativeAdOptions();
}
