package cn.fenvonix.easy_work.ui.web.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileSizeUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sizesAFolderWithAllItsFiles() throws IOException {
        File dir = tmp.newFolder("docs");
        Files.write(new File(dir, "a.pdf").toPath(), new byte[1024]);
        File sub = new File(dir, "sub");
        sub.mkdir();
        Files.write(new File(sub, "b.pdf").toPath(), new byte[512]);

        assertEquals(1536, FileSizeUtil.getFileOrFilesSize(dir.getPath(), 1), 0);
        assertEquals(1.5, FileSizeUtil.getFileOrFilesSize(dir.getPath(), 2), 0);
        assertEquals(512, FileSizeUtil.getFileOrFilesSize(new File(sub, "b.pdf").getPath(), 1), 0);
        assertEquals(0, FileSizeUtil.getFileOrFilesSize(new File(dir, "missing").getPath(), 1), 0);
    }

    @Test
    public void formatsInTheLargestFittingUnit() {
        assertEquals("512B", FileSizeUtil.FormetFileSize(512));
        assertEquals("1.50KB", FileSizeUtil.FormetFileSize(1536));
        assertEquals("3.00MB", FileSizeUtil.FormetFileSize(3L * 1024 * 1024));
    }
}
