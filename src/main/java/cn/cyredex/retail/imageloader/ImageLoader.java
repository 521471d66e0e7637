package cn.cyredex.retail.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/**
 * Wrapper over Glide. Configure a Builder, then into() starts the load at once; the asX methods
 * load synchronously instead.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private Context mContext;
    private RequestBuilder requestBuilder;

    /**
     * 设置RequestBuilder
     * @param builder
     */
    private ImageLoader(ImageView view, Builder builder) {
        // Constructing the loader issues the request; there is no separate start step.
        this.mContext = builder.mContext;
        mRequestOptions = new RequestOptions();
        // The size override applies only when both dimensions are positive.
        if(builder.width > 0 && builder.height > 0){
            mRequestOptions = mRequestOptions.override(builder.width, builder.height);
        }
        // Transformations run in array order. A null or empty array adds none.
        if(builder.transformations!=null && builder.transformations.length > 0){
            mRequestOptions = mRequestOptions.transform(builder.transformations);
        }
        // A positive Integer tag on the view overrides the builder's placeholder. A tag of any
        // other type under this id throws ClassCastException.
        Integer tempPlaceholder = (Integer) view.getTag(R.id.image_place_holder);
        if(tempPlaceholder!= null && tempPlaceholder>0){
            builder.placeholder = tempPlaceholder;
        }else if(builder.placeholder == android.R.color.transparent){
            // android.R.color.transparent is the builder's "not set" value, so passing it
            // explicitly also falls back to the global default. That default is 0 until
            // initPlaceholder runs.
            builder.placeholder = ImagePlaceholderConfig.mPlaceholder;
        }
        // Same precedence for the error image: view tag, then builder value, then global default.
        Integer tempErrorPlaceholder = (Integer) view.getTag(R.id.image_error_holder);
        if(tempErrorPlaceholder!=null && tempErrorPlaceholder > 0){
            builder.errorPlaceholder = tempErrorPlaceholder;
        }else if(builder.errorPlaceholder == android.R.color.transparent){
            builder.errorPlaceholder = ImagePlaceholderConfig.mErrorPlaceholder;
        }
        // ALL stores both the source data and the transformed result on disk, so every
        // transformation must contribute to the disk cache key.
        mRequestOptions = mRequestOptions.placeholder(builder.placeholder)
                .error(builder.errorPlaceholder)
                .skipMemoryCache(builder.isSkipMemoryCache)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder = Glide.with(mContext).load(builder.source)
                .transition(DrawableTransitionOptions.withCrossFade(500)) // 渐变添加<1>
                .apply(mRequestOptions);
        // The thumbnail value is a size multiplier. For example, 0.1 first loads a tenth-size
        // version; 0 or below means no thumbnail.
        if(builder.thumbnail > 0){
            requestBuilder = requestBuilder.thumbnail(builder.thumbnail);
        }
        if(builder.mRequestListener!=null){
            // The callback reads builder.mRequestListener when it fires. Replacing the listener on
            // the same builder later therefore changes what earlier requests call.
            requestBuilder = requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Glide may pass a null exception, in which case a fixed message is used.
                    builder.mRequestListener.loadFail(e==null?"图片加载失败":e.getMessage());
                    // Returning false lets Glide still apply the error drawable or the loaded
                    // resource to the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    builder.mRequestListener.loadSuccess(resource);
                    return false;
                }
            });
        }
        requestBuilder.into(view);
    }

    private ImageLoader(){}

    private RequestOptions mRequestOptions;

    private String url;

    public interface RequestListener{

        void loadSuccess(Drawable drawable);

        void loadFail(String errorMsg);
    }

    /**
     * Setters only store values. Nothing loads until into() or an asX method, and one builder can
     * issue several loads.
     */
    public static class Builder{
        private Context mContext;
        private Object source;
        @DrawableRes
        private int placeholder = android.R.color.transparent;
        @DrawableRes
        private int errorPlaceholder = android.R.color.transparent;
        private RequestListener mRequestListener;
        private int width = 0, height = 0;
        private float thumbnail = 0.00f;
        private Transformation<Bitmap>[] transformations = null;
        private Transformation<Bitmap> transformation = null;
        private boolean isSkipMemoryCache = false;

        public Builder(Context context){
            mContext = context;
        }

        /**
         * 添加网络图片地址
         *
         * @param string
         */
        public Builder load(String string) {
            this.source = string;
            return this;
        }


        /**
         * 添加图片资源
         *
         * @param bitmap
         */
        public Builder load(Bitmap bitmap) {
            source = bitmap;
            return this;
        }

        /**
         * 添加文件资源
         *
         * @param file
         */
        public Builder load(File file) {
            source = file;
            return this;
        }

        /**
         * 添加Drawable
         *
         * @param drawable
         */
        public Builder load(Drawable drawable) {
            source = drawable;
            return this;
        }

        /**
         * 添加Url
         * @param url
         */
        public Builder load(URL url) {
            this.source = url;
            return this;
        }

        /**
         * 添加Uri
         * @param uri
         */
        public Builder load(Uri uri) {
            this.source = uri;
            return this;
        }

        /**
         * 添加Raw资源
         *
         * @param resourceId
         */
        public Builder load(@DrawableRes int resourceId) {
            source = resourceId;
            return this;
        }

        /**
         * 添加图片资源
         * @param bytes
         */
        public Builder load(byte[] bytes){
            source = bytes;
            return this;
        }

        /**
         * 设置占位图
         * @param placeholderId
         * @return
         */
        public Builder placeholder(int  placeholderId){
            placeholder = placeholderId;
            return this;
        }

        /**
         * 设置加载失败图
         * @param errorHolderId
         * @return
         */
        public Builder error(int  errorHolderId){
            errorPlaceholder = errorHolderId;
            return this;
        }

        /**
         * 设置加载监听
         * @param requestListener
         * @return
         */
        public Builder listener(RequestListener requestListener){
            mRequestListener = requestListener;
            return this;
        }

        /**
         *It is a convenient way to show a request’s final resource quickly while the full request is in progress.
         * If the thumbnail completes first, it will be displayed and the full request will be cancelled.
         * If the full request completes first the thumbnail will not be displayed (and will be cancelled if request was in progress, to prevent and in-progress thumbnail from replacing the fully loaded resource.
         * @param sizeMultiplier  1.00 full thumbnail,auto cancel when load completed
         *
         */
        public Builder thumbnail(float sizeMultiplier){
            this.thumbnail = sizeMultiplier;
            return this;
        }

        /**
         * 图片大小设置
         * @param width 0,默认宽度
         * @param height 0 ,默认高度
         */
        public Builder override(int width,int height){

            this.width = width;
            this.height = height;

            return this;
        }

        /**
         * 设置是否跳过内存缓存，默认不跳过
         * @param isSkipMemoryCache
         * @return
         */
        public Builder skipMemoryCache(boolean isSkipMemoryCache){
            this.isSkipMemoryCache = isSkipMemoryCache;
            return this;
        }

        /**
         * <ImageView
         *   android:id="@+id/imageView"
         *   android:layout_width="200dp"
         *   android:layout_height="200dp"
         *   android:scaleType="centerCrop" />
         *
         * @return
         */
        public Builder centerCrop(){
            // centerCrop, centerInside, fitCenter, circleCrop and roundCornerCrop each replace the
            // whole transformation list, so only the last call counts. Use transform() to chain
            // several.
            transformation = new CenterCrop();
            transformations = new Transformation[1];
            transformations[0] = transformation;
            return this;
        }

        /**
         * <ImageView
         *   android:id="@+id/imageView"
         *   android:layout_width="200dp"
         *   android:layout_height="200dp"
         *   android:scaleType="centerInside" />
         *
         * @return
         */
        public  Builder centerInside(){
            transformation = new CenterInside();
            transformations = new Transformation[1];
            transformations[0] = transformation;
            return this;
        }

        /**
         * <ImageView
         *   android:id="@+id/imageView"
         *   android:layout_width="200dp"
         *   android:layout_height="200dp"
         *   android:scaleType="fitCenter" />
         */
        public Builder fitCenter (){
            transformation = new FitCenter();
            transformations = new Transformation[1];
            transformations[0] = transformation;
            return this;
        }

        /**
         * Don't use together for {@link #centerCrop} {@link #centerInside} {@link #fitCenter}
         */
        public Builder circleCrop(){
            return circleCrop(0.0f,0);
        }
        /**
         * Don't use together for {@link #centerCrop} {@link #centerInside} {@link #fitCenter}
         * @param boarder 边框宽度
         * @param boarderColor 边框颜色资源
         * @return
         */
        public Builder circleCrop(float boarder,@ColorRes int boarderColor){
            transformation = new CircleTransform(mContext,boarder,boarderColor);
            // CenterInside runs first, then the circle transform.
            transformations = new Transformation[2];
            transformations[0] = new CenterInside();
            transformations[1] = transformation;
            return this;
        }

        /**
         *
         * @param leftDp   the left dp of the rounded corners in DP.
         * @param topDp    the top dp of the rounded corners in DP.
         * @param rightDp  the right dp of the rounded corners in DP.
         * @param bottomDp the bottom dp of the rounded corners in DP.
         */
        public Builder roundCornerCrop(int leftDp, int topDp, int rightDp, int bottomDp) {
            // With a border width of 0, CornerTransformation never reads the color and draws no
            // border.
            return roundCornerCrop(0.0f, 0, leftDp, topDp, rightDp, bottomDp);
        }

        /**
         *
         * @param boarder 边框宽度，默认为0
         * @param boarderColor 边框颜色资源，默认为Color.WHITE
         * @param leftDp   the left dp of the rounded corners in DP.
         * @param topDp    the top dp of the rounded corners in DP.
         * @param rightDp  the right dp of the rounded corners in DP.
         * @param bottomDp the bottom dp of the rounded corners in DP.
         */
        public Builder roundCornerCrop(float boarder, @ColorRes int boarderColor, int leftDp, int topDp, int rightDp, int bottomDp) {
            transformation = new CornerTransformation(mContext, boarder,boarderColor,leftDp, topDp, rightDp, bottomDp);
            transformations = new Transformation[1];
            transformations[0] = transformation;
            return this;
        }
        /**
         * @param dp the radius of the rounded corners in DP.
         */
        public Builder roundCornerCrop(int dp) {
            return roundCornerCrop(dp, dp, dp, dp);
        }

        /**
         * @param boarder 边框宽度，默认为0
         * @param boarderColor 边框颜色资源，默认为Color.WHITE
         * @param dp the radius of the rounded corners in DP.
         */
        public Builder roundCornerCrop(float boarder, @ColorRes int boarderColor, int dp) {
            transformation = new CornerTransformation(mContext, boarder,boarderColor,dp);
            transformations = new Transformation[1];
            transformations[0] = transformation;
            return this;
        }

        /**
         * 图片转换
         * You can use transform() to perform a chained transformation.
         * e.g ,as follows will apply centerCrop() first and than circelCrop(),
         * if don't use centerCrop() first, the end bitmap size may not regular
         * .transform(new CenterCrop(), new CircleTransform())
         * @param transformations
         */
        public Builder transform(@NonNull Transformation<Bitmap>... transformations){
            // Replaces any earlier transformations rather than appending to them.
            this.transformations = transformations;
            return this;
        }

        /**
         * 设置到ImageView中
         * @param view
         */
        public ImageLoader into (ImageView view){

            // The returned ImageLoader has already started the request.
            return new ImageLoader(view,this);
        }

        /**
         * 获取Bitmap
         *
         * 阻塞当前线程
         * @return
         */
        public Bitmap asBitmap(){
            // Only source, width and height are used here. Placeholders, listener and
            // transformations are ignored. Glide rejects this blocking call on the main thread.
            // Failure or interruption returns null.
            try {
                return Glide.with(mContext)
                        .asBitmap()
                        .load(source)
                        .submit(width > 0 && height > 0 ? width : Target.SIZE_ORIGINAL,
                                width > 0 && height > 0 ? height : Target.SIZE_ORIGINAL)
                        .get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 获取文件
         * @return
         */
        public File asFile(){
            // Blocking, like asBitmap, and returns null on failure or interruption.
            try {
                return Glide.with(mContext)
                        .asFile()
                        .load(source)
                        .submit(width,height)
                        .get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 获取Drawabe
         * @return
         */
        public Drawable asDrawable(){
            // Blocking, like asBitmap, and returns null on failure or interruption.
            try {
                return Glide.with(mContext)
                        .asDrawable()
                        .load(source)
                        .submit(width > 0 && height > 0 ? width : Target.SIZE_ORIGINAL,
                                width > 0 && height > 0 ? height : Target.SIZE_ORIGINAL)
                        .get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 获取gif
         */
        public GifDrawable asGif(){
            // Blocking, and returns null on failure, on interruption, or when the source cannot be
            // decoded as a GIF.
            try {
                return Glide.with(mContext)
                        .asGif()
                        .load(source)
                        .submit(width > 0 && height > 0 ? width : Target.SIZE_ORIGINAL,
                                width > 0 && height > 0 ? height : Target.SIZE_ORIGINAL)
                        .get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 打开清理内存缓存和硬盘缓存功能
         *
         */
        public void clearCache(){
            // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
            // split. Exceptions thrown inside the background task are not caught by this block.
            try {
                // 可以在UI主线程中进行清除内存缓存的操作
                Glide.get(mContext.getApplicationContext()).clearMemory();
                // 清除Glide磁盘缓存需要进行异步处理
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext.getApplicationContext()).clearDiskCache();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * 恢复加载
         */
        public void resumeRequests(){
            // Affects every request of the RequestManager for this context, not just those from
            // this builder.
            Glide.with(mContext).resumeRequests();
        }

        /**
         * 暂停加载
         */
        public void pauseRequests(){
            Glide.with(mContext).pauseRequests();
        }

    }

    public static Builder with(@NonNull Context mContext){
        return new Builder(mContext);
    }


}
