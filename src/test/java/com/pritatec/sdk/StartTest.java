/*
 * Robolectric test that starts the app through Game.start and checks what start-up leaves behind:
 * the application class, a splash progress dialog that is no longer showing, the Umeng records,
 * and the one permission requested. It then plays two calls of the game's script and compares the
 * messages sent back.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsInitsAndRunsSplash() throws Exception {
        BaseMainActivity activity = Game.start(null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseMainApplication);

        // The latest dialog is taken to be the splash one, so its not showing is checked.
        ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // containsAll allows other Umeng records around these two and in any order.
        assertTrue(Game.umeng().containsAll(Arrays.asList("game init", "onEvent splash")));
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        Game.call(activity, "egretInitEnabledAdMap", "a|b");
        Game.call(activity, "egretCreateAd", "a");
        // Expects exactly these two entries in this order, one per call, each holding the
        // interface name and argument before ' = '.
        assertEquals(Arrays.asList("egretInitEnabledAdMapa|b = true|true", "egretCreateAda = 0"), Game.sent());
    }
}
