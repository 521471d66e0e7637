package cn.fenvonix.easy_work.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.fenvonix.easy_work.Dart;
import cn.fenvonix.easy_work.LaunchAcitvity;
import cn.fenvonix.easy_work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralDialogTest {

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void installAppAsksInTheDialogAndOkOpensTheSetting() throws Exception {
        LaunchAcitvity launcher = Robolectric.buildActivity(LaunchAcitvity.class).setup().get();
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();

        assertNull(new Dart(launcher).call("cn.fenvonix.easy_work/flutterAppChannel", "installApp", apk.getPath()));
        GeneralDialog dialog = (GeneralDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("权限", text(root, R.id.dc_dialog_title_tv));
        assertEquals("授权第三方安装权限？", text(root, R.id.dc_dialog_common_content));
        assertEquals("取消", text(root, R.id.dc_dialog_btn_cancel));
        assertEquals("确定", text(root, R.id.dc_dialog_btn_ok));

        root.findViewById(R.id.dc_dialog_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult asked = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
    }

    @Test
    public void onlyButtonsWithAListenerShowAndEachCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        GeneralDialog dialog = new GeneralDialog(activity);
        dialog.setContent("text only");
        dialog.setmOkBuString("Go");
        dialog.setOnOKButtonChlickListener(v -> heard.add("ok"));
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertNull(text(root, R.id.dc_dialog_title_tv));
        assertNull(text(root, R.id.dc_dialog_btn_cancel));
        assertEquals("Go", text(root, R.id.dc_dialog_btn_ok));

        GeneralDialog both = new GeneralDialog(activity);
        both.setOnOKButtonChlickListener(v -> heard.add("ok"));
        both.setOnCancelButtonChlickListener(v -> heard.add("cancel"));
        both.show();
        root = both.getWindow().getDecorView();
        assertNull("no content, no text", text(root, R.id.dc_dialog_common_content));
        root.findViewById(R.id.dc_dialog_btn_cancel).performClick();
        root.findViewById(R.id.dc_dialog_btn_ok).performClick();
        dialog.getWindow().getDecorView().findViewById(R.id.dc_dialog_btn_ok).performClick();
        assertEquals(List.of("cancel", "ok", "ok"), heard);
    }
}
