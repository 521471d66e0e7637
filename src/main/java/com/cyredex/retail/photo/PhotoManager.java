/*
 * Launches photo picking, cropping, camera capture and preview flows from an Activity or Fragment,
 * then turns the returned activity results into file paths. The pick, crop and camera methods
 * check runtime permissions and throw IllegalStateException when one is denied, then record a mode
 * in currentMode and start another activity for a result. The single shared instance keeps
 * currentMode, cameraUri, cameraFile and cropFile from the launch until the result, so
 * onActivityResult must run on that instance after the matching launch. It combines the request
 * code with currentMode to decide how to read the result. Paths come from the picker's result, the
 * crop library's output URI, a file created before a camera or system crop launch, or
 * PhotoPathUtils for URIs.
 */
package com.cyredex.retail.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * @Description 相册管理类
 */
public class PhotoManager {
    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on exactly these
     * four and returns an empty list for any other code.
     */
    public static final int REQUEST_CODE_SELECT = 1257;
    /**
     * Both crop flows are read under this code in onActivityResult, so currentMode is what tells
     * the library crop from the system crop.
     */
    public static final int REQUEST_CODE_CROP = 203;
    public static final int REQUEST_CODE_CAMERA = 1258;
    public static final int REQUEST_CODE_PREVIEW = 1259;
    private static final String DOT_SEPARATOR = ".";
    /**
     * Eagerly created single instance; because its fields carry state from a launch to the later
     * result, a new launch overwrites the mode and files of an earlier one.
     */
    private static PhotoManager instance = new PhotoManager();
    /**
     * Checked before gallery and crop launches; permissionsCamera adds CAMERA and is checked
     * before a capture.
     */
    public static String[] permissionsREAD = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] permissionsCamera = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * One of the Type constants, set by the most recent launch; onActivityResult reads it to tell
     * apart flows that share a request code.
     */
    private int currentMode;
    /**
     * Set by takePictureForResultBySystem: a FileProvider content URI on Android N and later, a
     * file URI before; getCameraDataBySystem falls back to it when it has no file path.
     */
    private Uri cameraUri;
    /**
     * Target file handed to the camera app; its absolute path is the capture result on Android N
     * and later.
     */
    private File cameraFile;
    /**
     * Output file of the system crop; whether it exists after the crop shows whether the crop app
     * wrote it.
     */
    private File cropFile;

    public static PhotoManager getInstance() {
        return instance;
    }

    /**
     * Opens the preview without a result and sets PREVIEW mode.
     */
    public void previewPhoto(Context context, ArrayList<String> data, int position, boolean showIndicators) {
        currentMode = Type.PREVIEW;
        PhotoPreviewActivity.start(context, data, position, showIndicators);
    }

    /**
     * 有结果预览图片
     *
     * @param context
     * @param data
     * @param position
     * @param showIndicators
     */
    public void previewPhotoForResult(Context context, ArrayList<String> data, int position, boolean showIndicators) {
        currentMode = Type.PREVIEW;
        // The preview's result arrives under REQUEST_CODE_PREVIEW, for which onActivityResult
        // returns null.
        PhotoPreviewActivity.start(context, data, position, showIndicators, PhotoManager.REQUEST_CODE_PREVIEW);
    }

    /**
     * 使用第三方裁剪图片
     *
     * @param photoUri 图片地址
     * @param context  上下文
     */
    public void cropPhoto(Context context, @NonNull Uri photoUri) {
        // Throws before launching if any storage permission is denied; below Android M the check
        // always passes.
        if (hasMissingPermissions(context, permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.CROP_IMAGE_CROP;
        // The context is cast to Activity to start the crop screen; onActivityResult reads its
        // output URI while the mode is CROP_IMAGE_CROP.
        CropImage.activity(photoUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .start((Activity) context);
    }

    /**
     * 裁剪图片
     *
     * @param photoUri 图片地址
     * @param context  上下文
     * @param widthX   宽度
     * @param heightY  高度
     */
    public void cropPhoto(Context context, @NonNull Uri photoUri, int widthX, int heightY) {
        if (hasMissingPermissions(context, permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.CROP_IMAGE_CROP;
        CropImage.activity(photoUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(widthX, heightY)
                .start((Activity) context);
    }

    /**
     * Starts the device crop activity on originUri with a PNG written to a new file beside the
     * source and returns that file's path, or null when the source path cannot be resolved. The
     * path is known before the crop runs; getCropDataBySystem or onActivityResult later confirm
     * the file exists.
     */
    public String cropPhotoBySystem(Context context, @NonNull Uri originUri, int aspectX, int aspectY) {
        if (hasMissingPermissions(context, permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.SYSTEM_CROP;
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // From Android N, the crop app is granted read and write access to the URIs in the
            // intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(originUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", false);
            // The crop frame ratio is 1:1 here; aspectX and aspectY only feed the outputX and
            // outputY size extras below.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX is added for zero or more, outputY only for more than zero; otherwise that
            // extra is left out.
            if (aspectX >= 0)
                intent.putExtra("outputX", aspectX);
            if (aspectY > 0)
                intent.putExtra("outputY", aspectY);
            // With return-data false the crop app writes to EXTRA_OUTPUT instead of putting a
            // bitmap in the result.
            intent.putExtra("return-data", false);
            // content URIs are resolved through PhotoPathUtils; any other scheme uses the URI's
            // path as is.
            String originPath = "content".equals(originUri.getScheme())
                    ? PhotoPathUtils.getPath(context, originUri) : originUri.getPath();
            if (originPath == null) {
                return null;
            }
            // For example /x/photo.jpg becomes /x/photo<millis>.jpg, so a source whose path has a
            // dot gets a distinct output file.
            cropFile = new File(appendTimestamp(originPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("noFaceDetection", true);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            // Exceptions are printed and swallowed, so the method still reaches the return below.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cropFile != null ? cropFile.getAbsolutePath() : null;
    }

    /**
     * Inserts the current time in milliseconds before the last dot of the path; a path with no dot
     * comes back unchanged.
     */
    private String appendTimestamp(String path) {
        if (path.contains(DOT_SEPARATOR)) {
            String prevPath = path.substring(0, path.lastIndexOf(DOT_SEPARATOR));
            String afterPath = path.substring(path.lastIndexOf(DOT_SEPARATOR));
            path = prevPath + Calendar.getInstance().getTimeInMillis() + afterPath;
        }
        return path;
    }

    /**
     * 使用第三方选择图片
     *
     * @param activity      上下文
     * @param maxSelectable 最大选择数
     * @param currentTheme  样式
     */
    public void selectPhotoForResult(@NonNull Activity activity, int maxSelectable, @StyleRes int currentTheme) {
        // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, passed on to restrictOrientation.
        selectPhotoForResult(activity, maxSelectable, -1, currentTheme);
    }

    /**
     * Opens the Matisse picker for images only, with numbered selection up to maxSelectable,
     * in-picker capture stored through the app's ".fileprovider" authority, and Glide thumbnails
     * at 0.85 scale. Paths return under REQUEST_CODE_SELECT and are read by getSelectedPathData.
     */
    public void selectPhotoForResult(@NonNull Activity activity, int maxSelectable, int orientation, @StyleRes int currentTheme) {
        if (hasMissingPermissions(activity, permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.MATISSE_PHOTO_SELECT;
        SelectionCreator selectionCreator = Matisse.from(activity).choose(MimeType.ofImage())
                .restrictOrientation(orientation);
        selectionCreator.countable(true);
        // A theme of 0 keeps the picker's default theme.
        if (currentTheme != 0)
            selectionCreator.theme(currentTheme);
        selectionCreator.maxSelectable(maxSelectable)
                .restrictOrientation(orientation)
                .captureStrategy(new CaptureStrategy(true, activity.getApplication().getPackageName() + ".fileprovider"))
                .thumbnailScale(0.85f)
                .capture(true)
                .imageEngine(new Glide4Engine())//Glide
                .forResult(REQUEST_CODE_SELECT);

    }

    /**
     * images selects the media types: more than one entry shows images and videos together, a
     * single "img" entry shows only images, any other single entry only videos. The list must not
     * be empty, since images.get(0) is read.
     */
    public void selectPhotoForResult(@NonNull Activity activity, int maxSelectable, List<String> images, int maxVideoSizeMb, @StyleRes int currentTheme) {
        if (hasMissingPermissions(activity, permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.MATISSE_PHOTO_SELECT;
        SelectionCreator selectionCreator = null;
        if (images.size() > 1) {
            //图片和视频全部显示
            selectionCreator = Matisse.from(activity).choose(MimeType.ofAll(), false).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            //图片视频分开显示
            if ("img".equals(images.get(0))) {
                selectionCreator = Matisse.from(activity).choose(MimeType.ofImage()).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                selectionCreator = Matisse.from(activity).choose(MimeType.ofVideo()).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        selectionCreator.countable(true);
        if (currentTheme != 0)
            selectionCreator.theme(currentTheme);
        // Integer division by 1024: 2048 gives 2, while anything under 1024, such as 500, gives 0,
        // which the log and maxOriginalSize both turn into 1 MB, the cap on originals when
        // originalEnable is on.
        int maxSize = maxVideoSizeMb / (1024);
        Log.i("shibo:maxSize", maxSize == 0 ? "1mb" : maxSize + "mb");
        selectionCreator.maxSelectable(maxSelectable)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .captureStrategy(new CaptureStrategy(true, activity.getApplication().getPackageName() + ".fileprovider"))
                .thumbnailScale(0.85f)
                .capture(true)
                .originalEnable(true)
                .imageEngine(new Glide4Engine())//Glide
                .maxOriginalSize(maxSize == 0 ? 1 : maxSize)//限制原图的MB大小
                .forResult(REQUEST_CODE_SELECT);

    }

    /**
     * Same as the orientation variant, with spanCount setting the number of grid columns.
     */
    public void selectPhotoForResult(@NonNull Activity activity, int maxSelectable, int orientation, int columnNumber, @StyleRes int currentTheme) {
        if (hasMissingPermissions(activity, permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.MATISSE_PHOTO_SELECT;
        SelectionCreator selectionCreator = Matisse.from(activity).choose(MimeType.ofImage())
                .spanCount(columnNumber);//声明列表的列数
        selectionCreator.countable(true);
        if (currentTheme != 0)
            selectionCreator.theme(currentTheme);
        selectionCreator.maxSelectable(maxSelectable)
                .restrictOrientation(orientation)
                .captureStrategy(new CaptureStrategy(true, activity.getApplication().getPackageName() + ".fileprovider"))
                .thumbnailScale(0.85f)
                .capture(true)
                .imageEngine(new Glide4Engine())//Glide
                .forResult(REQUEST_CODE_SELECT);

    }

    public void selectPhotoForResult(@NonNull Fragment fragment, int maxSelectable, @StyleRes int currentTheme) {
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED.
        selectPhotoForResult(fragment, maxSelectable, -1, currentTheme);
    }

    /**
     * The permission check and the launch both need the fragment's Activity; when it is null, no
     * check runs and nothing is launched, although currentMode is still set to
     * MATISSE_PHOTO_SELECT.
     */
    public void selectPhotoForResult(@NonNull Fragment fragment, int maxSelectable, int orientation, @StyleRes int currentTheme) {
        if (fragment.getActivity() != null && hasMissingPermissions(fragment.getActivity(), permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.MATISSE_PHOTO_SELECT;
        if (fragment.getActivity() != null && fragment.getActivity().getApplication() != null) {
            SelectionCreator selectionCreator = Matisse.from(fragment).choose(MimeType.ofImage()).restrictOrientation(orientation);
            selectionCreator.countable(true);
            if (currentTheme != 0)
                selectionCreator.theme(currentTheme);
            selectionCreator.maxSelectable(maxSelectable)
                    .captureStrategy(new CaptureStrategy(true, fragment.getActivity().getApplication().getPackageName() + ".fileprovider"))
                    .restrictOrientation(orientation)
                    .thumbnailScale(0.85f)
                    .capture(true)
                    .imageEngine(new Glide4Engine())
                    .forResult(PhotoManager.REQUEST_CODE_SELECT);
        }
    }

    /**
     * Same fragment flow as the orientation variant above.
     */
    public void selectPhotoForResult(@NonNull Fragment fragment, int maxSelectable, int orientation, int columnNumber, @StyleRes int currentTheme) {
        if (fragment.getActivity() != null && hasMissingPermissions(fragment.getActivity(), permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.MATISSE_PHOTO_SELECT;
        if (fragment.getActivity() != null && fragment.getActivity().getApplication() != null) {
            SelectionCreator selectionCreator = Matisse.from(fragment).choose(MimeType.ofImage());
            selectionCreator.countable(true);
            if (currentTheme != 0)
                selectionCreator.theme(currentTheme);
            selectionCreator.maxSelectable(maxSelectable)
                    .captureStrategy(new CaptureStrategy(true, fragment.getActivity().getApplication().getPackageName() + ".fileprovider"))
                    .restrictOrientation(orientation)
                    .thumbnailScale(0.85f)
                    .capture(true)
                    .imageEngine(new Glide4Engine())
                    .forResult(PhotoManager.REQUEST_CODE_SELECT);
        }
    }

    /**
     * 使用系统方法照相获取图片
     *
     * @param context 上下文
     */
    public String takePictureForResultBySystem(Context context) {
        // REQUEST_CODE_CAMERA is the only capture code that onActivityResult handles.
        return takePictureForResultBySystem(context, REQUEST_CODE_CAMERA);
    }

    /**
     * Creates a timestamped JPEG target in the public DCIM directory, passes it to the camera app
     * as EXTRA_OUTPUT and returns its path at once; the file holds a photo only after the camera
     * reports success. With another requestCode, onActivityResult returns an empty list, but
     * getCameraDataBySystem still reads the stored file.
     */
    public String takePictureForResultBySystem(Context context, int requestCode) {
        if (hasMissingPermissions(context, permissionsCamera))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsCamera));
        currentMode = Type.CAMERA;
        Intent intent = new Intent();
        cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.
                DIRECTORY_DCIM), "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        // Removes any leftover file of the same name so the camera writes to an empty target.
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(context, ((Activity) context).getApplication().getPackageName() + ".fileprovider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }
        // Each package the query resolves is also granted read and write on cameraUri explicitly.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        ((Activity) context).startActivityForResult(intent, requestCode);
        // Returns the file path, not the URI.
        return cameraFile.toString();
    }


    /**
     * 系统相册获取图片
     *
     * @param context 上下文
     */
    public void selectPhotoForResultBySystem(Context context) {
        // In SYSTEM_PHOTO_SELECT mode, onActivityResult reads the single URI from the result
        // intent.
        selectPhotoForResultBySystem(context, REQUEST_CODE_SELECT);
    }

    /**
     * Starts ACTION_PICK for images; if starting fails, for example with no app to handle it, a
     * toast is shown instead of throwing.
     */
    public void selectPhotoForResultBySystem(Context context, int requestCode) {
        if (hasMissingPermissions(context, permissionsREAD))
            throw new IllegalStateException("没有获取相关权限：" + Arrays.toString(permissionsREAD));
        currentMode = Type.SYSTEM_PHOTO_SELECT;
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(context, R.string.photo_gallery_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择图片返回的地址
     *
     * @param data Activity Result
     * @return 返回所选图片的地址
     */
    public List<String> getSelectedPathData(Intent data) {
        return Matisse.obtainPathResult(data);
    }

    /**
     * 裁剪图片，返回数据
     *
     * @param data Activity Result
     * @return 直接返回Bitmap
     */
    public Bitmap getCropData(Intent data) {
        // data must not be null; the Bitmap comes from the "data" extra, and the result is null
        // when there are no extras.
        Bundle bundle = data.getExtras();
        if (null == bundle) {
            return null;
        }
        return bundle.getParcelable("data");
    }

    /**
     * 系统裁剪图片，返回数据
     *
     * @return 返回裁剪后图片的path
     */
    public String getCropDataBySystem() {
        // Null until a system crop has been launched, and also when the crop app did not write the
        // output file.
        if (cropFile == null || !cropFile.exists()) {
            return null;
        }
        return cropFile.getAbsolutePath();
    }

    /**
     * 裁剪图片，返回数据
     *
     * @param data Activity Result
     * @return 直接返回path
     */
    public String getCropData(Context context, Intent data) {
        // Null when the intent carries no crop result or no output URI; otherwise PhotoPathUtils
        // turns the URI into a path.
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (result == null)
            return null;
        Uri lastOutputUri = result.getUri();
        if (lastOutputUri == null)
            return null;
        return PhotoPathUtils.getPath(context, lastOutputUri);
    }

    public String getCameraDataBySystem(Context context) {
        String cameraPathBySystem = "";
        // On Android N and later the stored file path is returned directly; before N, or with no
        // cameraFile, the stored cameraUri is resolved through PhotoPathUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && cameraFile != null) {
            cameraPathBySystem = cameraFile.getAbsolutePath();
        }
        if (TextUtils.isEmpty(cameraPathBySystem)) {
            return PhotoPathUtils.getPath(context, cameraUri);
        }
        return cameraPathBySystem;
    }

    public String getSelectedPathDataBySystem(Context context, Intent data) {
        // data must not be null; the result is null when the picker returned no URI.
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        return PhotoPathUtils.getPath(context, uri);
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        结果
     * @return 返回所有拍照/裁剪/选择所得图片Path
     */
    public List<String> onActivityResult(Context context, int requestCode, int resultCode, @Nullable Intent data) {
        // Returns null when the result is not RESULT_OK and for a preview result; otherwise a list
        // of paths, which stays empty for an unhandled request code or a mode that matches no
        // case.
        List<String> result = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK)
            return null;
        Uri lastOutputUri;
        switch (requestCode) {
            case REQUEST_CODE_SELECT:
                // REQUEST_CODE_SELECT is shared by the system picker and Matisse, so the mode from
                // the launch decides how to read the result.
                switch (currentMode) {
                    case Type.SYSTEM_PHOTO_SELECT:
                        result.add(getSelectedPathDataBySystem(context, data));
                        break;
                    case Type.MATISSE_PHOTO_SELECT:
                        // Replaces the list with the picker's own list of paths.
                        result = getSelectedPathData(data);
                        break;
                    default:
                        break;
                }
                break;
            case REQUEST_CODE_CAMERA:
                // Reads the stored camera file or URI; the result intent is not used.
                result.add(getCameraDataBySystem(context));
                break;
            case REQUEST_CODE_PREVIEW:
                result = null;
                break;
            case REQUEST_CODE_CROP:
                // The library crop reads its output URI from the intent; the system crop only
                // checks that cropFile was written.
                switch (currentMode) {
                    case Type.CROP_IMAGE_CROP:
                        CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                        if (activityResult == null)
                            break;
                        lastOutputUri = activityResult.getUri();
                        if (lastOutputUri == null)
                            break;
                        result.add(PhotoPathUtils.getPath(context, lastOutputUri));
                        break;
                    case Type.SYSTEM_CROP:
                        if (cropFile == null || !cropFile.exists())
                            break;
                        result.add(cropFile.getAbsolutePath());
                }
                break;
            default:
                break;
        }
        if (null != result) {
            // Drops null entries, such as the one added for a system pick that returned no URI, so
            // only paths are logged and returned.
            result.removeAll(Collections.singleton(null));
            for (int i = 0; i < result.size(); i++) {
                Log.e("TAG", result.get(i));
            }
        }
        return result;
    }

    /**
     * Mode constants held in currentMode; only their being distinct matters.
     */
    private interface Type {
        int CROP_IMAGE_CROP = 1;
        int SYSTEM_CROP = 0;
        int SYSTEM_PHOTO_SELECT = 2;
        int MATISSE_PHOTO_SELECT = 3;
        int CAMERA = 4;
        int PREVIEW = 5;

    }

    /**
     * Runtime permissions start at Android M, so below it nothing counts as missing; from M, the
     * result is true as soon as one permission is denied.
     */
    private boolean hasMissingPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : permissions) {
            if (isPermissionMissing(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionMissing(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

}
