package cn.fenvonix.host;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;

/** The phone's speaker: any sound the app opens plays (half a second), and each start prints `sound NAME`. */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    private String name;

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        name = path;
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo(500, 0));
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        name = asset("", offset);
        addMediaInfo(DataSource.toDataSource(fd, offset, length), new MediaInfo(500, 0));
        super.setDataSource(fd, offset, length);
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        Session.print("sound " + name);
    }

    /** The asset under path that starts at offset in the app's package. */
    private static String asset(String path, long offset) {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        try {
            for (String child : assets.list(path)) {
                String name = path.isEmpty() ? child : path + "/" + child;
                String found = asset(name, offset);
                if (found != null) {
                    return found;
                }
                try (AssetFileDescriptor fd = assets.openFd(name)) {
                    if (fd.getStartOffset() == offset) {
                        return name;
                    }
                } catch (IOException notAFile) {
                    // a folder, or a compressed file no sound comes from
                }
            }
        } catch (IOException e) {
            // no such folder
        }
        return path.isEmpty() ? "at " + offset : null;
    }
}
