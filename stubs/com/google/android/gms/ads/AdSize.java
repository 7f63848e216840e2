// Stand-in for Google Mobile Ads' AdSize: only the banner size, field a.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize();
}
