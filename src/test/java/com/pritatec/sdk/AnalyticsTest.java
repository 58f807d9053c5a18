/*
 * Robolectric tests checking that trace, level and lifecycle calls reach the Umeng recorder, read
 * back through Game.umeng. Only the newest records are compared, because start-up and earlier
 * calls in the same run also log under that tag.
 */
package com.pritatec.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void traceAndLevelOptionsReachUmeng() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{'lvl':{'options':[{'type':'trace','value':'lv_trace'},"
                + "{'type':'levelstart'},{'type':'levelend'},{'type':'levelfail'},{'type':'playerlevel'}]},"
                + "'m':{'options':[{'type':'trace'}]}}}");
        // The string parameter 7 reaches every option. The trace uses its value as the key, and
        // each level option takes 7 as its level.
        MiliControl.GetInstance(activity).event("lvl", "7");
        // Drained between the two events so their records stay in call order.
        Game.runDelays();
        MiliControl.GetInstance(activity).event("m", Collections.singletonMap("k", "v"));
        Game.runDelays();
        List<String> records = Game.umeng();
        // Only the last six records are compared, since start-up writes records first.
        assertEquals(Arrays.asList("onEvent lv_trace 7", "startLevel 7", "finishLevel 7", "failLevel 7",
                "setPlayerLevel 7", "onEvent m {k=v}"), records.subList(records.size() - 6, records.size()));
    }

    @Test
    public void umengSendsBareEventsAndLevelZeroForBadData() throws Exception {
        BaseMainActivity activity = Game.start(null);
        // A null map or an empty label sends a bare event with no parameters.
        MiliControl.GetInstance(activity).eventTraceCustom("nomap", (Map<String, String>) null);
        MiliControl.GetInstance(activity).eventTraceCustom("nolabel", "");
        // A level that does not parse as a number is recorded as 0.
        MiliControl.GetInstance(activity).eventTracePlayerLevel("player", "12a");
        List<String> records = Game.umeng();
        assertEquals(Arrays.asList("onEvent nomap", "onEvent nolabel", "setPlayerLevel 0"),
                records.subList(records.size() - 3, records.size()));
    }

    @Test
    public void pauseAndResumeReachUmeng() throws Exception {
        ActivityController<BaseMainActivity> controller = Game.startController(null);
        // pause then resume must reach Umeng in that order.
        controller.pause().resume();
        List<String> records = Game.umeng();
        assertEquals(Arrays.asList("onPause", "onResume"), records.subList(records.size() - 2, records.size()));
    }
}
