/*
 * Checks that FYRequestQueue stores its tasks and sends them to StubServer. A task that succeeds
 * is removed both from the queue and from storage. A task that fails stays stored with its URL and
 * params and is sent again. A second FYRequestQueue built with the same name reads the same
 * storage, which is how persistence is checked.
 */
package com.brivania.core.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FYRequestQueueTest {

    /**
     * StubServer.get() gives one shared server, so requests from different tests are told apart by
     * their queue_case param.
     */
    private final StubServer server = StubServer.get();

    @Before
    public void startProvider() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
    }

    @Test
    public void sentTaskLeavesQueueOnSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("queue_case", "ok");
        FYRequestQueue queue = new FYRequestQueue("QueueOk");
        queue.addTask(new FYRequestQueueTask("t1", server.baseUrl() + "/report", params));
        queue.tick();

        Wait.until(() -> {
            // Each poll advances the main looper by one second, so main-looper work the queue
            // scheduled with a delay can run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Once the queue holds nothing, the test expects getAllTask to return null rather than
            // an empty list.
            return queue.getAllTask() == null;
        });
        assertEquals(1, sent("/report", "ok"));
        assertNull(new FYRequestQueue("QueueOk").getTask("t1"));
    }

    @Test
    public void failingTaskStaysStoredAndIsSentAgain() {
        Map<String, String> params = new HashMap<>();
        params.put("queue_case", "fail");
        String url = server.baseUrl() + "/report/fail";
        FYRequestQueue queue = new FYRequestQueue("QueueFail");
        queue.addTask(new FYRequestQueueTask("t2", url, params));
        queue.tick();

        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Two sends of the same failing task show that it was sent again rather than dropped.
            return sent("/report/fail", "fail") >= 2;
        });
        assertEquals(1, queue.getAllTask().size());
        FYRequestQueueTask stored = new FYRequestQueue("QueueFail").getTask("t2");
        assertEquals(url, stored.getUrl());
        assertEquals("fail", stored.getParams().get("queue_case"));
        // Removing t2 keeps the stored failing task from carrying over into later runs that use
        // the QueueFail name.
        queue.removeTask("t2");
    }

    private long sent(String path, String queueCase) {
        return server.received(path).stream().filter(r -> queueCase.equals(r.get("queue_case"))).count();
    }
}
