/*
 * Drives FYCPollingQueue by hand against StubServer. tick starts the first send, and each answer
 * reaches the callback as an FYCPollingQueueResponse carrying its HTTP status and task. The queue
 * then waits: next with a task id moves on to the following task, and retry resends the current
 * task with its retry count raised.
 */
package com.brivania.core.polling;

import static org.junit.Assert.assertEquals;

import com.brivania.core.model.FYCPollingQueueResponse;
import com.brivania.core.base.FYAPPProvider;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FYCPollingQueueTest {

    @Before
    public void startProvider() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
    }

    @Test
    public void taskReachesServerWithStatusAndRetrySendsAgain() {
        StubServer server = StubServer.get();
        // The callback may run on another thread while Wait.until polls from the test thread, so
        // the list is synchronized.
        List<FYCPollingQueueResponse> responses = Collections.synchronizedList(new ArrayList<>());
        FYCPollingQueue queue = new FYCPollingQueue("PollTest", responses::add);
        queue.addTask(new FYCPollingQueueTask("p1", server.baseUrl() + "/report", params("ok")));
        queue.addTask(new FYCPollingQueueTask("p2", server.baseUrl() + "/report/fail", params("fail")));
        queue.tick();

        // Only p1 has answered at this point, because p2 is not expected to be sent until next is
        // called.
        Wait.until(() -> responses.size() == 1);
        assertEquals(200, responses.get(0).getHttpStatus());
        assertEquals("p1", responses.get(0).getTask().getTaskId());
        assertEquals(1, sent("/report", "ok"));

        queue.next("p1");
        Wait.until(() -> responses.size() == 2);
        assertEquals(500, responses.get(1).getHttpStatus());
        assertEquals("p2", responses.get(1).getTask().getTaskId());

        // retry(0) resends p2. The third response is expected to carry retry count 1, and the
        // server should have seen p2's params twice.
        queue.retry(0);
        Wait.until(() -> responses.size() == 3);
        assertEquals("p2", responses.get(2).getTask().getTaskId());
        assertEquals(1, responses.get(2).getRetryTimes());
        assertEquals(2, sent("/report/fail", "fail"));
    }

    private Map<String, String> params(String pollCase) {
        Map<String, String> params = new HashMap<>();
        params.put("poll_case", pollCase);
        return params;
    }

    /**
     * Counts the requests StubServer recorded on this path whose poll_case matches. The filter
     * keeps other tests' requests to the same path out of the count.
     */
    private long sent(String path, String pollCase) {
        return StubServer.get().received(path).stream().filter(r -> pollCase.equals(r.get("poll_case"))).count();
    }
}
