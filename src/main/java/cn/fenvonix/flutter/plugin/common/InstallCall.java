/*
 * Installs an APK whose file path arrives as the call argument. On Android O and later, it asks
 * for the install-unknown-apps permission when that is missing. The pending reply is kept in the
 * result field so that whichever step ends the flow (a dialog button, openAPKFile or
 * onActivityResult) can answer it later. Each answer clears the field. A missing file or an empty
 * path is answered with the error at once.
 */
package cn.fenvonix.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import cn.fenvonix.easy_work.ui.scan.GeneralDialog;
import cn.fenvonix.flutter.plugin.PluginConstants;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

//安装APP
public class InstallCall extends AbstractCall {

    public InstallCall(Activity activity) {
        super(activity);
    }

    /**
     * Null whenever no reply is pending; the null checks before each late answer keep a cleared
     * result from being used again.
     */
    private MethodChannel.Result result = null;

    @Override
    public void done(MethodCall methodCall, MethodChannel.Result result) {
        // Stored first, before any branch that might hand the reply to a later callback.
        this.result = result;
        String apkPath = (String) methodCall.arguments;
        Log.e("installApp", "done:" + apkPath);
        if (!TextUtils.isEmpty(apkPath)) {
            File file = new File(apkPath);
            if (file.exists()) {
                // No reply is sent here on false; the dialog, openAPKFile or onActivityResult
                // replies instead.
                if (installApp(getActivity(), file)) {
                    result.success(PluginConstants.FLUTTER_RESULT_OK);
                    this.result = null;
                }
            } else {
                Log.e("installApp", "unknown error");
                result.success(PluginConstants.FLUTTER_RESULT_ERROR);
                this.result = null;
            }
        } else {
            Log.e("installApp", "unknown error");
            result.success(PluginConstants.FLUTTER_RESULT_ERROR);
            this.result = null;
        }
    }

    /**
     * 安装应用
     *
     * @param file
     */
    private boolean installApp(final Context context, final File file) {
        // Returns true only when the installer was started directly. False means either an error
        // was already answered or the reply is deferred to the dialog or the permission settings
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
            Log.e("installApp", "haveInstallPermission:" + haveInstallPermission);
            if (!haveInstallPermission) {
                final GeneralDialog generalDialog = new GeneralDialog(getActivity());
                generalDialog.setTitleStr("权限");
                generalDialog.setContent("授权第三方安装权限？");
                // Cancelling answers the error and ends the flow.
                generalDialog.setOnCancelButtonChlickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        generalDialog.dismiss();
                        if (result != null) {
                            result.success(PluginConstants.FLUTTER_RESULT_ERROR);
                            result = null;
                        }
                    }
                });

                generalDialog.setOnOKButtonChlickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        generalDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The permission is checked again when OK is tapped. If it is still
                            // missing, the settings screen opens and onActivityResult answers;
                            // otherwise the APK opens and success is answered once the installer
                            // starts.
                            boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
                            if (!haveInstallPermission) {
                                startInstallPermissionSettingActivity(context);
                            } else {
                                if (openAPKFile(context, file) && result != null) {
                                    result.success(PluginConstants.FLUTTER_RESULT_OK);
                                    result = null;
                                }
                            }
                        } else {
                            openAPKFile(context, file);
                        }
                    }
                });
                generalDialog.show();
            } else {
                return openAPKFile(context, file);
            }
        } else {
            return openAPKFile(context, file);
        }
        return false;
    }

    /**
     * 开启安装未知来源权限界面
     *
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        // The package: URI opens the settings screen on this app's own entry; its outcome comes
        // back through onActivityResult under INSTALL_PERMISS_CODE.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        getActivity().startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    /**
     * 安装应用
     *
     * @param context
     * @param file
     */
    private boolean openAPKFile(Context context, File file) {
        if (null == file) {
            return false;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            /**
             * 兼容Android 7.0
             * 7.0以上安装APK时没有正常安装，需要适配FileProvider
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 声明后面还会用到Uri作为开启另一个应用的“通行证”
                // 同时还说明要访问的文件是临时的，并且只有读的权限
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 重新创建Uri
                // 第二个参数就是我们早先指定的主机名
                Uri apkUri = FileProvider.getUriForFile(getActivity(), context.getPackageName() + ".fileprovider", file);
                // apkUri comes from the provider whose authority is the package name plus
                // ".fileprovider". A file outside that provider's configured paths makes
                // getUriForFile throw, which the catch below answers with a toast and the error.
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                //Android 8.0以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //安装应用的权限
                    boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                    // Without the permission, the settings screen opens and false is returned with
                    // the reply still pending, to be answered in onActivityResult.
                    if (!haveInstallPermission) {
                        startInstallPermissionSettingActivity(context);
                        return false;
                    }
                }
            } else {
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            // The installer is started only if some activity handles the intent; otherwise an
            // error is replied and false is returned.
            if (context.getPackageManager().queryIntentActivities(i, 0).size() > 0) {
                // onActivityResult reacts only to INSTALL_PERMISS_CODE, so the installer's own
                // result does not produce a reply; the caller answers success when this returns
                // true.
                getActivity().startActivityForResult(i, 2);
                return true;
            }
            if (result != null) {
                result.success(PluginConstants.FLUTTER_RESULT_ERROR);
                result = null;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "系统权限不支持，请授予权限并重启app", Toast.LENGTH_LONG).show();
            if (result != null) {
                result.success(PluginConstants.FLUTTER_RESULT_ERROR);
                result = null;
            }
            return false;
        }
    }

    /**
     * Request code for the unknown-apps settings screen, matched in onActivityResult.
     */
    public static final int INSTALL_PERMISS_CODE = 52312;

    public static final int INSTALL_CODE = 52313;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen's result is handled, and only on O and later.
        // FLUTTER_RESULT_INSTALL is answered when resultCode is RESULT_OK and the permission is
        // now granted; this does not start the install itself. Any other combination answers the
        // error.
        if (requestCode == INSTALL_PERMISS_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
            Log.e("installApp", "haveInstallPermission2: " + haveInstallPermission);
            if (result != null) {
                if (resultCode == Activity.RESULT_OK && haveInstallPermission) {
                    Log.e("installApp", "Activity.RESULT_OK ");
                    result.success(PluginConstants.FLUTTER_RESULT_INSTALL);
                    result = null;
                } else {
                    Log.e("installApp", "Activity.FLUTTER_RESULT_ERROR ");
                    result.success(PluginConstants.FLUTTER_RESULT_ERROR);
                    result = null;
                }
            }
        }
    }
}
