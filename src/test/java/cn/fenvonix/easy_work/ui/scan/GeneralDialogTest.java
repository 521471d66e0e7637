/*
 * Checks GeneralDialog's views: text given through its setters appears, views left unset are
 * hidden, buttons fall back to default labels, and each button runs its own listener. shown reads
 * a TextView from the dialog's window and returns null unless it is VISIBLE, so a single assert
 * covers both the text and the visibility.
 */
package cn.fenvonix.easy_work.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.fenvonix.easy_work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralDialogTest {
    /**
     * A plain Activity already set up serves as the context that every dialog here is shown in.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    /** The text shown in the view, null when it is hidden. */
    private static String shown(GeneralDialog dialog, int id) {
        TextView view = dialog.getWindow().getDecorView().findViewById(id);
        // Both INVISIBLE and GONE give null here.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void showsTitleTextAndButtonsAndEachButtonCallsBack() {
        GeneralDialog dialog = new GeneralDialog(activity);
        dialog.setTitleStr("Update");
        dialog.setContent("Install the new version?");
        dialog.setmOkBuString("Install");
        dialog.setOnOKButtonChlickListener(v -> heard.add("ok"));
        dialog.setOnCancelButtonChlickListener(v -> heard.add("cancel"));
        dialog.show();

        assertEquals("Update", shown(dialog, R.id.dc_dialog_title_tv));
        assertEquals("Install the new version?", shown(dialog, R.id.dc_dialog_common_content));
        assertEquals("Install", shown(dialog, R.id.dc_dialog_btn_ok));
        // No cancel text is set, so this is the dialog's default label, shown because a cancel
        // listener was given.
        assertEquals("取消", shown(dialog, R.id.dc_dialog_btn_cancel));
        // Clicks cancel before ok, so the recorded order also shows that each button calls only
        // its own listener.
        dialog.findViewById(R.id.dc_dialog_btn_cancel).performClick();
        dialog.findViewById(R.id.dc_dialog_btn_ok).performClick();
        assertEquals(List.of("cancel", "ok"), heard);
    }

    @Test
    public void onlyWhatIsSetShows() {
        GeneralDialog textOnly = new GeneralDialog(activity);
        textOnly.setContent("Done");
        textOnly.setOnOKButtonChlickListener(v -> heard.add("ok"));
        textOnly.show();
        // With only content and an ok listener set, the title and cancel button stay hidden, while
        // ok shows its default label.
        assertNull(shown(textOnly, R.id.dc_dialog_title_tv));
        assertNull(shown(textOnly, R.id.dc_dialog_btn_cancel));
        assertEquals("确定", shown(textOnly, R.id.dc_dialog_btn_ok));

        GeneralDialog bare = new GeneralDialog(activity);
        // A dialog with nothing set hides its content and ok button, and the separator line is
        // GONE rather than merely invisible.
        bare.show();
        assertNull(shown(bare, R.id.dc_dialog_common_content));
        assertNull(shown(bare, R.id.dc_dialog_btn_ok));
        assertEquals(View.GONE, bare.findViewById(R.id.dc_dialog_bt_line).getVisibility());
    }
}
