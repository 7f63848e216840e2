/*
 * Checks that the bundle from zztp holds 1 under "capabilities" after zzaf(5), and holds 0 when
 * zzaf is never called.
 */
package com.google.android.gms.ads.mediation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CapabilitiesTest {

    @Test
    public void capabilitiesBundleHoldsOneOnceSet() {
        assertEquals(1, new b.zza().zzaf(5).zztp().getInt("capabilities"));
        // The -1 default shows that the key is stored as 0 rather than absent.
        assertEquals(0, new b.zza().zztp().getInt("capabilities", -1));
    }
}
