/*
 * Checks under Robolectric that FYANServerConfigManager applies the anti-addiction config served
 * by the StubServer. It also checks that the manager's server time keeps moving with the main
 * looper clock and that a failed request is retried. The dev URL map is pointed at the stub, and
 * CoreRoutes fields choose what the stub answers.
 */
package com.brivania.antiaddiction.manager;

import static com.brivania.platform.PlatformTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.base.FYAPPProvider;
import com.brivania.stubserver.CoreRoutes;
import com.brivania.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FYANServerConfigManagerTest {

    @Before
    public void startProvider() {
        // Each test starts with FYAPPProvider set up in Robolectric.
        Robolectric.setupContentProvider(FYAPPProvider.class);
    }

    @Test
    public void servedConfigIsAppliedAndFailedCallIsRetriedThroughQueue() throws Exception {
        StubServer server = StubServer.get();
        FYCUrlService.getInstance().setEnvironmentType("dev");
        FYCUrlService.getInstance().setDevURLMap(server.devUrlMap());
        FYANServerConfigManager manager = FYANServerConfigManager.getInstance();

        JSONObject served = CoreRoutes.defaultAntiConfig().put("game_duration", 3601)
                .put("game_section", new JSONArray("[100,200]"));
        CoreRoutes.antiConfig = served;
        manager.configFromServer();
        // waitWithClock polls until 3601 is seen, which marks the served answer as applied.
        waitWithClock(() -> manager.getGameDuration() == 3601);
        assertTrue(manager.isAntiAddiction());
        assertTrue(manager.isPayLimit());
        assertEquals("[100,200]", manager.getGameSection().toString());
        assertEquals(served.getJSONArray("pay_section").toString(), manager.getPaySection().toString());
        // the server time goes on from the served one while the game runs
        long serverTime = manager.getServerTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        // Idling the main looper for three hours moves getServerTime by 10800, so the value is in
        // seconds and follows the looper clock.
        assertEquals(serverTime + 3 * 3600, manager.getServerTime());

        // the first call answers 500, RequestQueue2 sends it again a second later
        CoreRoutes.antiConfig = CoreRoutes.defaultAntiConfig().put("game_duration", 7201)
                .put("is_anti_addiction", 0).put("is_pay_limit", 0);
        CoreRoutes.antiFailures = 1;
        // Clearing the log leaves only this round's requests for the count below: one failed and
        // one retried, so 2.
        server.clearReceived();
        manager.configFromServer();
        waitWithClock(() -> manager.getGameDuration() == 7201);
        // is_anti_addiction and is_pay_limit of 0 read back as false.
        assertFalse(manager.isAntiAddiction());
        assertFalse(manager.isPayLimit());
        assertEquals(2, server.received("/anti/health/config/get").size());
    }
}
