/*
 * Checks that FYSignUtils.sign returns the MD5 of the key=value pairs, sorted by key and joined
 * with &, with the key appended. It also checks that a sign entry already in the map is left out.
 */
package com.brivania.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class FYSignUtilsTest {

    @Test
    public void signsSortedPairsPlusKeyAndLeavesOutSign() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        String sign = FYSignUtils.sign(params, "K");
        assertEquals(FYMD5Utils.md5("a=1&b=2K"), sign);

        params.put("sign", sign);
        assertEquals(sign, FYSignUtils.sign(params, "K"));
    }
}
