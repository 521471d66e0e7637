/*
 * Shows a remote file's name, size and type icon, downloads it through CloudStorage into the
 * downloadFile folder under external storage, and then opens it. startActivity keeps the caller's
 * XWebJSCall in a static field. Each download result, success or error, is sent back to it wrapped
 * with callBackId. The main button's label, "下载" or "打开", serves as the screen's state: initData
 * picks it from whether the file already exists, a successful download switches it to open, and
 * onDestroy resets it. isInDownloadFolder checks the file name before every download and every
 * open.
 */
package cn.fenvonix.easy_work.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.R;
import cn.fenvonix.easy_work.ui.web.bridge.XWebJSCall;
import cn.fenvonix.easy_work.ui.web.bridge.bean.DownloadFileNewBean;
import cn.fenvonix.easy_work.ui.web.tool.FileSizeUtil;
import cn.fenvonix.easy_work.ui.web.tool.JSONData;
import cn.fenvonix.easy_work.ui.web.tool.OpenFileUtil;
import cn.fenvonix.widget.THProgressDialog;

import com.cyredex.retail.cloud.CloudStorage;

import java.io.File;
import java.io.IOException;

public class DownloadFileActivity extends AppCompatActivity {
    private DownloadFileNewBean bean;
    private TextView dl_name, dl_size;
    private Button dl_btn;
    private Button dl_btn_again;
    private ImageView dl_img;
    private String callBackId;
    private ImageView btn_back;
    private THProgressDialog mProgressDialog;
    /**
     * Static, so all instances share it. startActivity sets it before launch, a second launch
     * replaces it, and onDestroy clears it.
     */
    public static XWebJSCall jsCall;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the bridge, start this screen.
     * The bean travels as a Serializable extra, and callBackId is echoed back in every result sent
     * to the page.
     */
    public static void startActivity(Context context, DownloadFileNewBean bean, String callBackId, XWebJSCall jssCall) {
        Intent intent = new Intent(context, DownloadFileActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("callBackId", callBackId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jsCall = jssCall;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_file);
        initData();
    }

    private void initData() {
        dl_name = findViewById(R.id.dl_name);
        dl_size = findViewById(R.id.dl_size);
        dl_btn = findViewById(R.id.dl_btn);
        dl_btn_again = findViewById(R.id.dl_btn_again);
        dl_img = findViewById(R.id.dl_img);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The bean is used right away without a null check, so the launching intent must carry it.
        bean = (DownloadFileNewBean) getIntent().getSerializableExtra("bean");
        callBackId = getIntent().getStringExtra("callBackId");
        dl_name.setText(bean.getFileName());
        setImage(bean.getFileName());
        // bean.getSize() must be a decimal byte count. A null or non-numeric value makes
        // Long.parseLong throw, and the exception is caught here, so the size label keeps its
        // layout text.
        try {
            Log.v("zhangsan:进度", "getSize" + bean.getSize());
            dl_size.setText(FileSizeUtil.FormetFileSize(Long.parseLong(bean.getSize())));
            Log.v("zhangsan:进度", "size" + FileSizeUtil.FormetFileSize(Long.parseLong(bean.getSize())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/downloadFile/");
        // "下载" is shown when the name would resolve outside the folder or no file exists there
        // yet. Otherwise the screen offers "打开" plus the re-download button.
        if (!isInDownloadFolder(downloadFolder, bean.getFileName())
                || !(new File(Environment.getExternalStorageDirectory() + "/downloadFile/" + bean.getFileName())).exists()) {
            dl_btn.setText("下载");
            dl_btn_again.setVisibility(View.GONE);
        } else {
            dl_btn.setText("打开");
            dl_btn_again.setVisibility(View.VISIBLE);
        }
        dl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without mounted external storage, a click only writes a log line.
                if (haveSdCard()) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/downloadFile/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The action is chosen by comparing the button text, so these literals must
                    // match the labels set in initData, onSuccess and onDestroy.
                    if (dl_btn.getText().equals("下载")) {
                        download(file);

                    } else if (dl_btn.getText().equals("打开")) {
                        if (!isInDownloadFolder(file, bean.getFileName())) {
                            Toast.makeText(DownloadFileActivity.this, "文件名无效", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.v("zhangsan:路径:", file.getAbsolutePath() + "/" + bean.getFileName());
                        OpenFileUtil.openFileByPath(DownloadFileActivity.this, file.getAbsolutePath() + "/" + bean.getFileName());
                    }
                } else {
                    Log.v("zhangsan:没有sd卡:", "");
                }


            }
        });

        // Downloads again into the same folder. The name check inside download() still applies.
        dl_btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(Environment.getExternalStorageDirectory() + "/downloadFile/");
                download(file);
            }
        });

    }

    /**
     * The extension is taken from the last dot and matched case-sensitively. For example,
     * "a.tar.gz" gives ".gz" and the zip icon, while "A.PDF" gives ".PDF" and the default icon.
     */
    private void setImage(String fileName) {
        // 文件名没有扩展名时使用默认图标
        int dotIndex = fileName.lastIndexOf(".");
        String format = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        switch (format) {
            case ".pdf":
                dl_img.setImageResource(R.mipmap.icon_file_pdf);
                break;
            case ".jpg":
            case ".jpeg":
                dl_img.setImageResource(R.mipmap.icon_file_jpg);
                break;
            case ".png":
                dl_img.setImageResource(R.mipmap.icon_file_png);
                break;
            case ".doc":
            case ".docx":
                dl_img.setImageResource(R.mipmap.icon_file_doc);
                break;
            case ".xls":
            case ".xlsx":
                dl_img.setImageResource(R.mipmap.icon_file_xls);
                break;
            case ".ppt":
                dl_img.setImageResource(R.mipmap.icon_file_ppt);
                break;
            case ".txt":
                dl_img.setImageResource(R.mipmap.icon_file_txt);
                break;
            case ".rar":
                dl_img.setImageResource(R.mipmap.icon_file_rar);
                break;
            case ".zip":
            case ".gz":
                dl_img.setImageResource(R.mipmap.icon_file_zip);
                break;
            default:
                dl_img.setImageResource(R.mipmap.icon_file_default);
                break;
        }
    }

    /**
     * getCanonicalPath resolves ".." and links, so with a base of /sdcard/downloadFile, the name
     * "../a.txt" becomes /sdcard/a.txt and fails the prefix test. Appending the separator stops a
     * sibling such as /sdcard/downloadFile2 from matching, and it also rejects a name like "."
     * that resolves to the folder itself. Null or empty names and IOException all return false.
     */
    private boolean isInDownloadFolder(File folder, String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An invalid name is rejected before any network work, with a toast and an error result sent
     * to the page. Each call builds a new CloudStorage, initialized with the bean's region,
     * temporary secret id, key, session token and validity window. The file is saved as the folder
     * path plus the bean's file name.
     */
    private void download(File file) {
        if (!isInDownloadFolder(file, bean.getFileName())) {
            Toast.makeText(DownloadFileActivity.this, "文件名无效", Toast.LENGTH_SHORT).show();
            if (jsCall != null) {
                jsCall.receiveMessage(JSONData.h5Result(callBackId,
                        JSONData.uploadCosErrorResult("文件名无效")));
            }
            return;
        }
        Log.v("zhangsan:路径:", "download:点击下载中...");
        showLoading(true, "下载中...");
        CloudStorage cloudStorage = new CloudStorage();
        cloudStorage.init(EasyWorkApp.getInstance(), bean.getCredential().getRegion(), bean.getCredential().getCredential().getTmpSecretId(),
                bean.getCredential().getCredential().getTmpSecretKey(), bean.getCredential().getCredential().getSessionToken(),
                bean.getCredential().getStartTime(), bean.getCredential().getExpiredTime());
        cloudStorage.download(DownloadFileActivity.this, bean.getCredential().getBucket(), bean.getKey(), file.getAbsolutePath(), bean.getFileName(), new CloudStorage.StatusListener() {
            @Override
            public void onStatus(boolean finished, long current, long max) {
                Log.v("zhangsan:进度", "l:" + current + " ll:" + max);

            }

            @Override
            public void onFail(String message) {
                // The dialog, toast and bridge call are run through runOnUiThread, so they run on
                // the main thread whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("zhangsan:进度", "下载失败" + message);
                        try {
                            showLoading(false, "下载中...");
                        } catch (Exception e) {
                            Log.v("zhangsan:", e.getMessage());
                            e.printStackTrace();
                        }
                        Toast.makeText(DownloadFileActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (jsCall != null) {
                            jsCall.receiveMessage(JSONData.h5Result(callBackId,
                                    JSONData.uploadCosErrorResult(message)));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, String fileUrl, String errorMsg) {
                // statusCode and errorMsg are not examined, so any onSuccess call counts as a
                // finished download. The reported path is the absolute path of the saved file.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false, "下载中...");
                        if (dl_btn != null) {
                            dl_btn.setText("打开");
                        }
                        dl_btn_again.setVisibility(View.VISIBLE);

                        // If jsCall is null, for example after onDestroy, the resulting exception
                        // is caught here and only logged.
                        try {
                            Log.v("zhangsan:进度", "下载完成");
                            jsCall.receiveMessage(JSONData.h5Result(callBackId, JSONData.downloadFileResult(new File(file, bean.getFileName()).getAbsolutePath())));
                        } catch (Exception e) {
                            Log.v("zhangsan:", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private boolean haveSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 显示或隐藏加载框
     */
    public void showLoading(boolean flag, String msg) {
        // The dialog is created lazily and only when it is to be shown, so hiding before the first
        // show does nothing.
        if (mProgressDialog == null && flag) {
            mProgressDialog = new THProgressDialog(this, R.style.base_DialogTheme);
        }
        if (flag) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
                // The loading layout is set after show(), replacing the dialog's content each time
                // it appears.
                mProgressDialog.setContentView(R.layout.base_loading);
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * This hides any open dialog, puts the button back to "下载" and drops the static bridge
     * reference. Later download callbacks then skip or catch the bridge call instead of reaching
     * the page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        showLoading(false, "");
        dl_btn.setText("下载");
        jsCall = null;
    }
}
