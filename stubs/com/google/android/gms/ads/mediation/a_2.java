// Stand-in for a mediation interface of Google Mobile Ads that i extends; no members are used.
package com.google.android.gms.ads.mediation;

public interface a_2 {
}
