/*
 * Submits params through ReportUploader to StubServer's /report path with a secret key, then
 * checks that the request arrives carrying the params and a sign. To check the sign, it is removed
 * from the received params and the rest are signed again with the same key through FYSignUtils.
 * Any param the uploader adds is therefore covered by the check.
 */
package com.brivania.gamereport2.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.base.FYAPPProvider;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReportUploaderTest {

    @Before
    public void startProvider() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
    }

    @Test
    public void submitSendsParamsWithSignOfSecretKey() {
        StubServer server = StubServer.get();
        Map<String, String> params = new HashMap<>();
        params.put("event", "level_up");
        params.put("role_id", "r42");
        new ReportUploader().submit(params, server.baseUrl() + "/report", "secret-key");

        Wait.until(() -> {
            // Each poll advances the main looper by a second, so main-looper work scheduled by the
            // upload can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !received(server).isEmpty();
        });
        StubServer.Request request = received(server).get(0);
        assertEquals("level_up", request.get("event"));
        Map<String, String> signed = new HashMap<>(request.params);
        // remove both takes out the value to compare and leaves only the params that were signed.
        String sign = signed.remove("sign");
        assertEquals(FYSignUtils.sign(signed, "secret-key"), sign);
    }

    /**
     * The role_id filter keeps other tests' /report requests out of the list.
     */
    private List<StubServer.Request> received(StubServer server) {
        return server.received("/report").stream().filter(r -> "r42".equals(r.get("role_id"))).collect(Collectors.toList());
    }
}
