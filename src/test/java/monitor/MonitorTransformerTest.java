/*
 * Checks that transform returns the very same byte array when the named class cannot be found in
 * its pool.
 */
package monitor;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MonitorTransformerTest {

    @Test
    public void classMissingFromThePoolKeepsItsBytes() throws Exception {
        byte[] bytes = {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
        assertSame(bytes, new MonitorTransformer().transform(getClass().getClassLoader(), "demo/NoSuchClass", null, null, bytes));
    }
}
