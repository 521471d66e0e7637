/*
 * Checks that MD5.MD5 turns the text "abc" into the expected 32-character lowercase hex digest,
 * running under the Robolectric runner.
 */
package cn.fenvonix.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvonix.common.crypt.MD5;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void md5OfKnownText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5("abc"));
    }
}
