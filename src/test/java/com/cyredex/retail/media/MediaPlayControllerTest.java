package com.cyredex.retail.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    private MediaPlayController controller;

    @Before
    public void connect() {
        // Hand bindService the binder of a created MediaPlaybackService, as Android would.
        Intent intent = new Intent(app, MediaPlaybackService.class);
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MediaPlaybackService.class), service.onBind(intent));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);

        controller = new MediaPlayController(Arrays.asList(sound("1", "music/momo.mp3", false),
                sound("3", "music/restore.mp3", false)));
        controller.connect(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playByIdPlaysItsAsset() throws Exception {
        controller.playById("3");

        long offset = app.getAssets().openFd("music/restore.mp3").getStartOffset();
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        assertEquals(DataSource.toDataSource("asset@" + offset), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void pushedFilePlaysThatFile() throws Exception {
        File file = new File(app.getCacheDir(), "pushed.mp3");
        Files.copy(app.getAssets().open("music/lack.mp3"), file.toPath());
        controller.setMediaList(Arrays.asList(sound("1", "music/momo.mp3", false),
                sound("2", file.getPath(), true)));
        controller.playById("2");

        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        assertEquals(DataSource.toDataSource(file.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private static MusicInfo sound(String id, String name, boolean isFile) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.status_id = id;
        musicInfo.musicName = name;
        musicInfo.isFile = isFile;
        return musicInfo;
    }
}
