// Stand-in for a type of Google Mobile Ads' native ad formats (native ad options); no members are used.
package com.google.android.gms.ads.formats;

public class b {
}
