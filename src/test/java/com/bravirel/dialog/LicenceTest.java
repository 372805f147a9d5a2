/*
 * Checks that with no licence file, and after a malformed key, nothing is licensed: isLicensed is
 * false and computeId gives codeA for slot 0, and for every one of six slots once six item names
 * are set.
 */
package com.bravirel.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

public class LicenceTest
{
    @BeforeClass
    public static void quiet()
    {
        AppState.setInteractive(false);
    }

    @Test(timeout = 10000)
    public void withoutALicenceFileTheProgramIsUnlicensed()
    {
        assertFalse(LicenseManager2.isLicensed());
        assertEquals(AppState.codeA, AppState.computeId(0));
    }

    @Test(timeout = 10000)
    public void aMalformedKeyIsRejectedAndNoSlotIsLicensed()
    {
        AppState.setItemNames(new String[] { "a", "b", "c", "d", "e", "f" });
        String[] keys = { "not a key" };
        for (String key : keys) {
            try {
                // The key may be refused with NumberFormatException; either way every slot must
                // still give codeA.
                AppState.checkWithKey(key);
            } catch (NumberFormatException refused) {
                // after a refusal AppState loads its blank (hidden) unregistered key
            }
            for (int slot = 0; slot < 6; ++slot)
                assertEquals(key, AppState.codeA, AppState.computeId(slot));
        }
    }
}
