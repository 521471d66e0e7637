/*
 * Runs as a bridge async request that wipes the app's local storage and answers with an empty
 * CodeBean. run deletes the cache, files and shared_prefs folders under the data directory. It
 * then walks the whole data directory and the external cache directory, all through the recursive
 * DeleteFile.
 */
package cn.fenvonix.easy_work.util;

import android.text.TextUtils;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.ui.web.bridge.bean.CodeBean;

import com.cyredex.retail.bridge.async.AsyncRequest;

import java.io.File;

public class ClearCacheRequest extends AsyncRequest<CodeBean> {
    @Override
    public Class<CodeBean> getClazz() {
        return CodeBean.class;
    }

    @Override
    public CodeBean run() {
        CodeBean codeBean = new CodeBean();
        File file_cache = new File(EasyWorkApp.getInstance().getApplicationInfo().dataDir + "/cache");
        DeleteFile(file_cache);
        File file_files = new File(EasyWorkApp.getInstance().getApplicationInfo().dataDir + "/files");
        DeleteFile(file_files);
        File file_shared_prefs = new File(EasyWorkApp.getInstance().getApplicationInfo().dataDir + "/shared_prefs");
        DeleteFile(file_shared_prefs);
        File file = new File(EasyWorkApp.getInstance().getApplicationInfo().dataDir);
        DeleteFile(file);
        file = EasyWorkApp.getInstance().getExternalCacheDir();
        DeleteFile(file);
        return codeBean;
    }

    /**
     * Deletes files outright and empties directories depth first before deleting them, and ignores
     * a null or missing path. A directory is left untouched, with everything inside it, when its
     * own name is empty or equals, ignoring case, databases, app_cache, app_database, app_tbs,
     * app_textures or app_webview. This holds at any depth, so walking the whole data directory
     * still keeps those folders.
     */
    public static void DeleteFile(File file) {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory() && !TextUtils.isEmpty(file.getName())
                && file.getName().compareToIgnoreCase("databases") != 0 && file.getName().compareToIgnoreCase("app_cache") != 0
                && file.getName().compareToIgnoreCase("app_database") != 0 && file.getName().compareToIgnoreCase("app_tbs") != 0
                && file.getName().compareToIgnoreCase("app_textures") != 0 && file.getName().compareToIgnoreCase("app_webview") != 0) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f : files) {
                    DeleteFile(f);
                }
                file.delete();
            }
        }
    }
}
