/*
 * Checks the user-facing text FYNetErrorResponse builds from an error map, once for each language.
 * The english flag selects the string resources with or without the _cn suffix. An empty map is
 * expected to give the timeout text with code -1001. A map whose response_info holds status_code
 * 502 gives the generic error text with that code.
 */
package com.brivania.core.networkservice;

import static org.junit.Assert.assertEquals;

import com.brivania.core.base.FYAPPProvider;
import com.brivania.core.utils.FYResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FYNetErrorResponseTest {

    @Test
    public void timeoutTextWithoutStatusAndErrorTextWithHttpCode() {
        Robolectric.setupContentProvider(FYAPPProvider.class);
        Map<String, Object> info = new HashMap<>();
        info.put("status_code", 502);
        Map<String, Object> httpError = new HashMap<>();
        httpError.put("response_info", info);

        for (boolean english : new boolean[]{true, false}) {
            String suffix = english ? "" : "_cn";
            String timeout = FYResUtils.getStringRes("fybase_network_timeout" + suffix);
            String error = FYResUtils.getStringRes("fybase_net_error" + suffix);

            // The empty map holds no response_info, and the expected text then ends in (-1001)
            // rather than in an HTTP code.
            assertEquals(timeout + "(-1001)", new FYNetErrorResponse(new HashMap(), english).getDataValue());
            FYNetErrorResponse response = new FYNetErrorResponse(httpError, english);
            assertEquals(error + "(502)", response.getDataValue());
            assertEquals(502, response.getNetCode());
            // Unlike getDataValue, getNetErrorDataValue is expected to carry the fixed code 1001,
            // not the 502 from the map.
            assertEquals(error + "(1001)", response.getNetErrorDataValue());
        }
    }
}
