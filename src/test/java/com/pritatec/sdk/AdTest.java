/*
 * Robolectric tests of ad options run through the game interface. HoldingHandler keeps each ad
 * callback so a test can answer it later. Replies read back from Game.create have the form
 * "egretCreateAd<id> = r", where 0 means the chain passed and 1 means it failed. CONFIG has four
 * events: v, a loading video with an error text and an error sub-option; b, a banner; e, a video
 * with no value; and c, a c_banner.
 */
package com.pritatec.sdk;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;

import com.pritatec.sdk.control.BaseHandler;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.open.control.OptionChannel;
import com.pritatec.sdk.open.control.OptionType;
import com.pritatec.sdk.utils.Action1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /** An ad network that shows each ad only when the test answers it. */
    static class HoldingHandler extends BaseHandler {
        /**
         * Callbacks are kept in call order, and tests answer them by index.
         */
        final List<Action1<AdResult>> held = new ArrayList<Action1<AdResult>>();
        String[] permissions = new String[0];
        /**
         * Counts destroyAdBanner calls.
         */
        int destroyed;

        @Override
        public void eventAdVideo(Option option, Action1<AdResult> callback) {
            held.add(callback);
        }

        @Override
        public void eventAdBanner(Option option, Action1<AdResult> callback) {
            held.add(callback);
        }

        @Override
        public String[] getRequestPermissions() {
            return permissions;
        }

        @Override
        public void destroyAdBanner() {
            destroyed++;
        }
    }

    /**
     * org.json's parser accepts single quotes, which keeps the JSON readable inside Java strings.
     */
    private static final String CONFIG = "{'events':{'v':{'options':[{'type':'video','value':'ad1','error':'no ad',"
            + "'loading':true,'ad':{'error':{'type':'trace'}}}]},'b':{'options':[{'type':'banner','value':'ad2'}]},"
            + "'e':{'options':[{'type':'video'}]},'c':{'options':[{'type':'c_banner'}]}}}";

    private HoldingHandler register(BaseMainActivity activity) {
        HoldingHandler handler = new HoldingHandler();
        // Registers video and banner types on the undefined channel, so those options reach this
        // handler instead of BaseHandler's error.
        MiliControl.GetInstance(activity).register(handler, OptionChannel.undefined, OptionType.video, OptionType.banner);
        return handler;
    }

    @Test
    public void videoWithoutAdNetworkFailsToastsAndRunsItsResultOption() throws Exception {
        BaseMainActivity activity = Game.start(CONFIG);
        // Without a handler the video answers error. The game gets 1, the option's error text is
        // toasted, and the error sub-option traces under video-error with ad1.
        assertEquals(Arrays.asList("egretCreateAdv = 1"), Game.create(activity, "v"));
        assertEquals("no ad", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.umeng().contains("onEvent video-error ad1"));
    }

    @Test
    public void queuedAdsRunOneAtATimeAndBannersDirect() throws Exception {
        BaseMainActivity activity = Game.start(CONFIG);
        HoldingHandler handler = register(activity);
        // The second v waits behind the first, so only one callback is held, and the loading
        // option shows a dialog.
        Game.create(activity, "v", "v");
        assertEquals(1, handler.held.size());
        ProgressDialog loading = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A banner does not wait for the pending video and reaches the handler at once.
        Game.create(activity, "b");
        assertEquals(2, handler.held.size());

        handler.held.get(0).act(AdResult.open);
        assertFalse(loading.isShowing());
        // Closing the first video releases the queued one, which becomes the third held callback.
        handler.held.get(0).act(AdResult.close);
        assertEquals(3, handler.held.size());
        handler.held.get(1).act(AdResult.open);
        // Only the answered video and the opened banner have replied; the released second video is
        // still pending.
        assertEquals(Arrays.asList("egretCreateAdv = 0", "egretCreateAdb = 0"), Game.sent());
    }

    @Test
    public void emptyValuePassesAndARefusedPermissionFails() throws Exception {
        BaseMainActivity activity = Game.start(CONFIG);
        HoldingHandler handler = register(activity);
        // CAMERA is not granted in the test app, so the option's permission check fails.
        handler.permissions = new String[]{Manifest.permission.CAMERA};
        // e has no value and passes without reaching the handler; v fails on the missing
        // permission, and the handler gets no callback.
        assertEquals(Arrays.asList("egretCreateAde = 0", "egretCreateAdv = 1"), Game.create(activity, "e", "v"));
        assertEquals(0, handler.held.size());
        handler.permissions = new String[0];
        Game.create(activity, "v");
        assertEquals(1, handler.held.size());
    }

    @Test
    public void destroyOptionReachesEveryHandlerAndPasses() throws Exception {
        BaseMainActivity activity = Game.start(CONFIG);
        HoldingHandler handler = register(activity);
        // c_banner passes and has called destroyAdBanner once on this handler.
        assertEquals(Arrays.asList("egretCreateAdc = 0"), Game.create(activity, "c"));
        assertEquals(1, handler.destroyed);
    }

    @Test
    public void kitOptionsAndUnpaidPay() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{'rater':{'options':[{'type':'rater'}]},"
                + "'pay':{'options':[{'type':'pay'}]},'exit':{'options':[{'type':'exit'}]}}}");
        // rater and exit pass, and pay answers unpaid, so it gets 1.
        assertEquals(Arrays.asList("egretCreateAdrater = 0", "egretCreateAdpay = 1", "egretCreateAdexit = 0"),
                Game.create(activity, "rater", "pay", "exit"));
        // rater started the store page for the app's own package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.xceshi.hbzp.tt", store.getDataString());
        // exit has finished the activity.
        assertTrue(activity.isFinishing());
    }
}
