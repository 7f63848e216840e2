/*
 * Declares pause, resume and destroy callbacks plus a builder that packs one int into a Bundle.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public interface b 
{
	void onDestroy();
	void onPause();
	void onResume();
	final class zza
	{
		private int a;
		
		// Ignores the argument and always stores 1.
		public final zza zzaf(int i) {
	        this.a = 1;
	        return this;
	    }

	    /**
	     * Returns a new Bundle on each call; if zzaf was never called, capabilities is 0.
	     */
	    public final Bundle zztp()
	    {
	           Bundle localBundle = new Bundle();
	           localBundle.putInt("capabilities", this.a);
	           return localBundle;
	       }
	}
}
