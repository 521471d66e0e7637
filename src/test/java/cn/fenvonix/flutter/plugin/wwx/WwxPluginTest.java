/*
 * Checks the login channel where the app it looks for is absent. isWXWorkInstalled answers code
 * 5000 with a message. openWx answers code 5000 alone, even with a full set of login arguments.
 * logout sends no reply at all, as the empty list of replies shows.
 */
package cn.fenvonix.flutter.plugin.wwx;

import static org.junit.Assert.assertEquals;

import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WwxPluginTest {
    private static final String CHANNEL = "cn.fenvonix.easy_work/flutterAppWwxLogin";

    @Test
    public void withoutWeComBothCallsAnswerTheError() {
        Dart dart = new Dart(Robolectric.buildActivity(LaunchAcitvity.class).setup().get());

        assertEquals(List.of(Map.of("code", 5000, "message", "未安装企业微信")), dart.call(CHANNEL, "isWXWorkInstalled", null));
        assertEquals(List.of(Map.of("code", 5000)), dart.call(CHANNEL, "openWx",
                Map.of("schema", "wwauth", "appid", "ww0", "agentId", "1000002", "state", "s1")));
        assertEquals(List.of(), dart.call(CHANNEL, "logout", null));
    }
}
