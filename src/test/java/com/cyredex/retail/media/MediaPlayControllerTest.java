package com.cyredex.retail.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.fenvonix.easy_work.Speaker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Speaker speaker;
    private MediaPlayController controller;

    @Before
    public void connect() {
        speaker = new Speaker();
        controller = new MediaPlayController(Arrays.asList(sound("1", "music/momo.mp3", false),
                sound("3", "music/restore.mp3", false)));
        controller.connect(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playByIdPlaysItsAsset() throws Exception {
        controller.playById("3");

        assertTrue(speaker.playing("music/restore.mp3"));
    }

    @Test
    public void pushedFilePlaysThatFile() throws Exception {
        File file = new File(app.getCacheDir(), "pushed.mp3");
        Files.copy(app.getAssets().open("music/lack.mp3"), file.toPath());
        controller.setMediaList(Arrays.asList(sound("1", "music/momo.mp3", false),
                sound("2", file.getPath(), true)));
        controller.playById("2");

        ShadowMediaPlayer player = speaker.last();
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
