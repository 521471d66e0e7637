package cn.fenvonix.easy_work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;

import cn.fenvonix.easy_work.util.MediaConnector;

import com.cyredex.retail.media.MediaPlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's sounds: binds MediaPlaybackService for real (make it before the app connects its
 * player, i.e. before LaunchAcitvity) and tells which asset the last started player plays.
 */
public final class Speaker {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    public Speaker() {
        Intent intent = new Intent(app, MediaPlaybackService.class);
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MediaPlaybackService.class), service.onBind(intent));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // A player another test's app connected would stay in the process-wide MediaConnector
        MediaConnector.getInstance().exit();
    }

    /** The last player the app made, null before the first. */
    public ShadowMediaPlayer last() {
        return players.isEmpty() ? null : shadowOf(players.get(players.size() - 1));
    }

    /** True when the last player plays this asset. */
    public boolean playing(String asset) throws IOException {
        long offset = app.getAssets().openFd(asset).getStartOffset();
        return last() != null && last().getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource("asset@" + offset).equals(last().getDataSource());
    }

    /** How many players the app has made so far. */
    public int count() {
        return players.size();
    }
}
