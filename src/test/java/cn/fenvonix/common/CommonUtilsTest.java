package cn.fenvonix.common;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvonix.common.crypt.MD5;
import cn.fenvonix.common.storage.sp.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void md5OfKnownText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5("abc"));
    }

    @Test
    public void spUtilsKeepsValues() {
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication());
        sp.setValue("user", "alice");
        assertEquals("alice", new SPUtils(RuntimeEnvironment.getApplication()).getValue("user", ""));
        assertEquals("none", sp.getValue("missing", "none"));
    }
}
