/*
 * Checks the coder classes by their observable behaviour: the auth encode/decode pair round-trips
 * only with the same key, and the JSON coder decodes, prints and encodes values.
 */
package com.daldara.game.common.code.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CodersTest {

    @Test
    public void authcodePairIsSelfInverseAndKeyed() {
        String secret = new MD5Encode().authEncode("密码pwd123", "device-1");
        // Encoding the same text with the same key twice gives different output, so encoding is
        // not deterministic.
        assertNotEquals(secret, new MD5Encode().authEncode("密码pwd123", "device-1"));
        assertEquals("密码pwd123", new MD5Decode().authcodeDecode(secret, "device-1"));
        // A different key decodes to "", not to other text or an exception.
        assertEquals("", new MD5Decode().authcodeDecode(secret, "device-2"));
    }

    @Test
    public void jsonNumbersPrintWithoutFraction() {
        Map<?, ?> map = (Map<?, ?>) new JsonObjectCoder().decode("{\"status\":1,\"data\":[{\"newMsg\":true}],\"x\":null}", null);
        assertEquals("1", map.get("status").toString());
        assertEquals("true", ((Map<?, ?>) ((List<?>) map.get("data")).get(0)).get("newMsg").toString());
        assertNull(map.get("x"));
        // Unparseable text decodes to null rather than throwing.
        assertNull(new JsonObjectCoder().decode("not json", null));
        assertEquals("{\"msg\":\"ok\"}", new JsonObjectCoder().encode(Map.of("msg", "ok"), null));
    }
}
