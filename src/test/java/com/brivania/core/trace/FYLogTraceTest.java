/*
 * Sends three FYLogTrace reports, with levels 5, 1 and 3, to the /log endpoint of StubServer. The
 * reports reach that server because FYCUrlService is switched to the dev environment with the
 * server's URL map. Level 1 is expected to arrive as debug and level 3 as error, while level 5
 * never arrives. Each arriving report should carry the fields set on it plus the device, startup,
 * app, channel, time and network fields. Reports are matched by their id param.
 */
package com.brivania.core.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.base.FYAPPProvider;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FYLogTraceTest {

    private final StubServer server = StubServer.get();

    @Before
    public void startProvider() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
    }

    @Test
    public void levelsOneAndThreeReachLogEndpointAndUnknownLevelIsDropped() {
        // Both settings are made before the first report is sent, so every report is addressed to
        // StubServer's URLs.
        FYCUrlService.getInstance().setEnvironmentType("dev");
        FYCUrlService.getInstance().setDevURLMap(server.devUrlMap());

        FYLogTrace.getInstance().report(info("90001", "5"));
        FYLogTrace.getInstance().report(info("90002", "1"));
        FYLogTrace.getInstance().report(info("90003", "3"));

        // The absence of 90001 is checked only after 90002, which was reported later, has arrived.
        Wait.until(() -> logs("90002").size() == 1);
        StubServer.Request log = logs("90002").get(0);
        assertEquals("debug", log.get("level"));
        assertEquals("core", log.get("project"));
        assertEquals("1.0.0", log.get("project_version"));
        assertEquals("test_desc", log.get("desc"));
        assertEquals("{\"k\":1}", log.get("extra"));
        assertEquals("open-1", log.get("open_id"));
        assertEquals("player-1", log.get("player_id"));
        assertEquals("android", log.get("os"));
        assertEquals(FYDeviceInfo.getOSVersion(), log.get("os_version"));
        assertEquals(FYDeviceInfo.getDeviceUUID(), log.get("device_id"));
        assertEquals(FYDeviceInfo.getDeviceModel(), log.get("device_name"));
        assertEquals(FYServerConfigManager.getInstance().getStartUpId(), log.get("startup_id"));
        assertEquals(FYCoreConfigManager.getInstance().FY_GAME_APPID, log.get("app_id"));
        assertEquals(FYCoreConfigManager.getInstance().FY_GAME_CHANNELID, log.get("channel_id"));
        // The expected time format is a four-digit year followed by two-digit month and day, then
        // a space, then two-digit hour, minute and second.
        assertTrue(log.get("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(log.params.containsKey("network"));
        assertTrue(logs("90001").isEmpty());
        Wait.until(() -> logs("90003").size() == 1);
        assertEquals("error", logs("90003").get(0).get("level"));
    }

    /**
     * Builds a report with the given id and level and fixed values in every other field. The
     * assertions above compare the received request against these fixed values.
     */
    private FYLogTraceInfo info(String id, String level) {
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId(id);
        info.setLevel(level);
        info.setProject("core");
        info.setProjectVersion("1.0.0");
        info.setDesc("test_desc");
        info.setExtra("{\"k\":1}");
        info.setOpenId("open-1");
        info.setPlayerId("player-1");
        return info;
    }

    /**
     * Returns the /log requests StubServer recorded whose id matches. Each call reads the list
     * afresh, so it can be polled while reports are still arriving.
     */
    private List<StubServer.Request> logs(String id) {
        return server.received("/log").stream().filter(r -> id.equals(r.get("id"))).collect(Collectors.toList());
    }
}
