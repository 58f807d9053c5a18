/*
 * Robolectric tests of how an event's options run and what the game gets back. They cover
 * visibility, pass or fail replies, the count and location gates, depend, delay with cancel,
 * redirect, and daily limits. A chain's reply is the result of the last option that ran: 0 for
 * pass, 1 for fail. Each test starts from fresh singletons through Game.start.
 */
package com.pritatec.sdk;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
    @Test
    public void visibilityMapRepliesEachEventsVisible() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{'b':{'visible':false},'c':{'visible':true}}}");
        // a is not in the config and counts as visible; the reply repeats the request and joins
        // one flag per id with |.
        Game.call(activity, "egretInitEnabledAdMap", "a|b|c");
        assertEquals(Arrays.asList("egretInitEnabledAdMapa|b|c = true|false|true"), Game.sent());
    }

    @Test
    public void gameEventRepliesTheChainsResult() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{'win':{'options':[{'type':'trace'}]},"
                + "'lose':{'options':[{'type':'pay'}]}}}");
        // A trace passes (0) and pay fails (1), and the win trace falls back to the event id.
        assertEquals(Arrays.asList("egretCreateAdwin = 0", "egretCreateAdlose = 1"), Game.create(activity, "win", "lose"));
        assertTrue(Game.umeng().contains("onEvent win"));
    }

    @Test
    public void emptyIdPassesUntraced() throws Exception {
        BaseMainActivity activity = Game.start(null);
        // An empty id replies 0 and traces nothing.
        assertEquals(Arrays.asList("egretCreateAd = 0"), Game.create(activity, ""));
        assertFalse(Game.umeng().contains("onEvent "));
    }

    @Test
    public void countGateRunsFromStartEveryInterval() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{'g':{'options':[{'type':'pay','start':1,'interval':2}]}}}");
        // start 1 and interval 2: calls 0 and 2 skip the option and pass, while calls 1 and 3 run
        // pay and fail.
        assertEquals(Arrays.asList("egretCreateAdg = 0", "egretCreateAdg = 1", "egretCreateAdg = 0", "egretCreateAdg = 1"),
                Game.create(activity, "g", "g", "g", "g"));
    }

    @Test
    public void locationGateFailsInTheListedCountries() throws Exception {
        String here = Locale.getDefault().getCountry();
        BaseMainActivity activity = Game.start("{'events':{'here':{'options':[{'type':'trace','location':'ZZ|" + here + "'}]},"
                + "'elsewhere':{'options':[{'type':'trace','location':'ZZ'}]}}}");
        // here lists this device's country, so it fails untraced; elsewhere lists only ZZ, so it
        // passes and traces.
        assertEquals(Arrays.asList("egretCreateAdhere = 1", "egretCreateAdelsewhere = 0"),
                Game.create(activity, "here", "elsewhere"));
        assertFalse(Game.umeng().contains("onEvent here"));
        assertTrue(Game.umeng().contains("onEvent elsewhere"));
    }

    @Test
    public void dependRunsOnlyAfterTheNamedResult() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{"
                + "'y':{'options':[{'type':'pay'},{'type':'trace','value':'after_y','depend':'yes'}]},"
                + "'n':{'options':[{'type':'pay'},{'type':'trace','value':'after_n','depend':'no'}]}}}");
        // After pay fails, the depend yes trace is skipped and y keeps pay's 1. The depend no
        // trace runs, and n replies its 0.
        assertEquals(Arrays.asList("egretCreateAdy = 1", "egretCreateAdn = 0"), Game.create(activity, "y", "n"));
        assertFalse(Game.umeng().contains("onEvent after_y"));
        assertTrue(Game.umeng().contains("onEvent after_n"));
    }

    @Test
    public void delayWaitsAndALaterCallCancelsTheWaitingOne() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{'d':{'options':[{'type':'trace','delay':1000}]}}}");
        // Called without draining delays, so the 1000 ms wait stays pending.
        Game.call(activity, "egretCreateAd", "d");
        // 900 ms is short of the delay, so nothing has been sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(Collections.emptyList(), Game.sent());
        // The second d cancels the waiting one, so draining all delays gives a single reply.
        assertEquals(Arrays.asList("egretCreateAdd = 0"), Game.create(activity, "d"));
    }

    @Test
    public void redirectHandsTheResultOverToTheTarget() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{'a':{'options':[{'type':'redirect','value':'b'},"
                + "{'type':'trace','value':'never'}]},'b':{'options':[{'type':'pay'}]}}}");
        // Redirect hands over to b, whose pay fails; a's later trace never runs.
        assertEquals(Arrays.asList("egretCreateAda = 1"), Game.create(activity, "a"));
        assertFalse(Game.umeng().contains("onEvent never"));
    }

    @Test
    public void dailyLimitCountsTodayOnly() throws Exception {
        BaseMainActivity activity = Game.start("{'events':{'count':{'options':[{'type':'daily_max_count','value':'coin|2'}]},"
                + "'check':{'options':[{'type':'daily_max_check','value':'coin|3'}]}}}");
        // check passes before the first count and after it, and fails once count has run twice.
        assertEquals(Arrays.asList("egretCreateAdcheck = 0", "egretCreateAdcount = 0", "egretCreateAdcheck = 0",
                        "egretCreateAdcount = 0", "egretCreateAdcheck = 1"),
                Game.create(activity, "check", "count", "check", "count", "check"));

        long midnight = Utils.GetMidnight0MillisTime(Utils.GetServerMillisTime());
        // Dating the stored time 1 ms before today's midnight makes the counts belong to
        // yesterday, so check passes again; index 5 is the sixth reply, the new one.
        Utils.SetStorage(activity, "dailymaxtime_coin", midnight - 1);
        assertEquals("egretCreateAdcheck = 0", Game.create(activity, "check").get(5));
    }
}
