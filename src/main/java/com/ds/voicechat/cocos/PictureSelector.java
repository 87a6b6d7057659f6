/*
 * Connects Lua scripts in a Cocos2d-x activity to the luck.picture.lib picker, a fragment-based
 * image preview and Glide-based saving to the gallery. Each picker entry point moves to the UI
 * thread, opens the gallery or camera, and turns every returned LocalMedia into a thumbnail path
 * and a local path. Those paths are serialized with Gson under a "data" key, and toCocos hands the
 * string to the Lua function with the given id on the GL thread. init must run first, because
 * every method uses the stored activity, and initPicView must run before openImageGallery. Camera
 * results arrive indirectly: takePicture stores the listener, and the activity must pass its
 * REQUEST_CAMERA result to takePictureResult.
 */
package com.ds.voicechat.cocos;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ds.voicechat.R;
import com.ds.voicechat.utils.ImageGallerySaverPlugin;
import com.ds.voicechat.bean.PictureSelectorBean;
import com.ds.voicechat.utils.glide.GlideCacheEngine;
import com.ds.voicechat.utils.glide.GlideEngine;
import com.ds.voicechat.utils.glide.ImageGalleryModel;
import com.ds.voicechat.view.GPreviewFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * @Description:lua调用选择图片  拍照
 */
public class PictureSelector {
    private static final String TAG = "FlutterChannelPic";


    private static PictureSelector instance;
    /**
     * Lua function id saved by takePicture and read later by takePictureResult; a second
     * takePicture before the first result arrives overwrites it, so both results go to the later
     * listener.
     */
    public static int takePhotoListener;
    /**
     * Activity supplied by init; every public method dereferences it, so any call before init
     * throws NullPointerException.
     */
    private static Cocos2dxActivity mContext;
    /**
     * Container that openImageGallery shows after committing the preview fragment and hides again
     * on cancel.
     */
    private static View mPicView;

    /**
     * Prefix that getFullUrl puts in front of paths without "http"; setImgBaseUrl replaces it.
     */
    public static String imgUrl = "https://cdn-img.example/";

    //传递回调数据
    private static Handler handler;

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the UI thread where the picker callbacks are handled. After 500 ms the Lua call
     * is queued onto the Cocos GL thread rather than made directly.
     */
    private static void toCocos(int listener, String result) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.runOnGLThread(()->{
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result);
                    handler=null;
                });
            }
        }, 500);
    }


    /**
     * Must be called before any other method here; it only stores the activity.
     */
    public static void init(Cocos2dxActivity mContext) {
        PictureSelector.mContext = mContext;
    }

    public static void initPicView(View picView) {
        mPicView = picView;
    }

    /**
     * @param listener 回调给 cocos
     * 选单张图片
     */
    public static void singlePicture(final int listener) {

        // The picker builds and launches UI, so the request is moved from the Lua caller's thread
        // onto the UI thread.
        mContext.runOnUiThread(() -> {
            com.luck.picture.lib.PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    // 单选
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                    //压缩
                    .isCompress(true)
                    .isCamera(false)//是否可以拍照
                    .isWeChatStyle(true)// 是否开启微信图片选择风格
                    .isAndroidQTransform(true)
                    //回调
                    .forResult(new OnResultCallbackListener<LocalMedia>() {

                        // thumUrl prefers the compressed file, then the cropped file, then the
                        // Android 10 copy when present, and finally the original path. localUrl
                        // ignores compression and cropping. Example on Android 10 with compression
                        // on: thumUrl is the compress path and localUrl is the copy path, giving
                        // {"data":[{"thumUrl":..., "localUrl":...}]}.
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            List<Map<String, String>> list = new ArrayList<>();
                            for (LocalMedia media : result) {
                                String thumUrl;
                                String localUrl;
                                if (media.isCompressed()) {
                                    thumUrl = media.getCompressPath();
                                } else if (media.isCut()) {
                                    thumUrl = media.getCutPath();
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // Android 10 .isAndroidQTransform 为false 此字段将返回空
                                        // 如果.isAndroidQTransform 为true 此字段不为空
                                        String androidQToPath = media.getAndroidQToPath();
                                        // getAndroidQToPath can still be null, so the original
                                        // path is the fallback.
                                        if (androidQToPath == null) {
                                            thumUrl = media.getPath();
                                        } else {
                                            thumUrl = androidQToPath;
                                        }
                                    } else {
                                        thumUrl = media.getPath();
                                    }
                                }

                                // localUrl deliberately skips the compressed and cropped files, so
                                // Lua gets both the processed and the uncompressed file for each
                                // item.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Android 10 .isAndroidQTransform 为false 此字段将返回空
                                    // 如果.isAndroidQTransform 为true 此字段不为空
                                    String androidQToPath = media.getAndroidQToPath();
                                    if (androidQToPath == null) {
                                        localUrl = media.getPath();
                                    } else {
                                        localUrl = androidQToPath;
                                    }
                                } else {
                                    localUrl = media.getPath();
                                }
                                Map<String, String> urlMap = new HashMap<>();
                                urlMap.put("thumUrl", thumUrl);
                                urlMap.put("localUrl", localUrl);
                                list.add(urlMap);
                            }
                            // With an empty result the string sent is {"data":[]}, so Lua is still
                            // called back.
                            Gson gson = new Gson();
                            Map<String, List<Map<String, String>>> imgMap = new HashMap<>();
                            imgMap.put("data", list);
                            String jsonStr = gson.toJson(imgMap);
                            toCocos(listener, jsonStr);
                        }

                        // Cancelling sends nothing, so the Lua listener is never invoked in that
                        // case.
                        @Override
                        public void onCancel() {
                        }
                    });
        });

    }

    /**
     * 选多张图片
     */
    public static void multiplePicture(final int listener, final int maxSelectNum) {

        mContext.runOnUiThread(() ->{
            // Same flow as singlePicture, except multiple selection is allowed, capped at
            // maxSelectNum.
            com.luck.picture.lib.PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    // 多选
                    .selectionMode(PictureConfig.MULTIPLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                    .maxSelectNum(maxSelectNum)
                    //压缩
                    .isCompress(true)
                    .isCamera(false)//是否可以拍照
                    .isWeChatStyle(true)// 是否开启微信图片选择风格
                    .isAndroidQTransform(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {

                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Paths are resolved by the same rules as singlePicture, but each pair
                            // is wrapped in a PictureSelectorBean, so the JSON field names come
                            // from that bean's serialization.
                            List<PictureSelectorBean> list = new ArrayList<>();
                            for (LocalMedia media : result) {
                                String thumUrl;
                                String localUrl;
                                if (media.isCompressed()) {
                                    thumUrl = media.getCompressPath();
                                } else if (media.isCut()) {
                                    thumUrl = media.getCutPath();
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // Android 10 .isAndroidQTransform 为false 此字段将返回空
                                        // 如果.isAndroidQTransform 为true 此字段不为空
                                        String androidQToPath = media.getAndroidQToPath();
                                        if (androidQToPath == null) {
                                            thumUrl = media.getPath();
                                        } else {
                                            thumUrl = androidQToPath;
                                        }
                                    } else {
                                        thumUrl = media.getPath();
                                    }
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Android 10 .isAndroidQTransform 为false 此字段将返回空
                                    // 如果.isAndroidQTransform 为true 此字段不为空
                                    String androidQToPath = media.getAndroidQToPath();
                                    if (androidQToPath == null) {
                                        localUrl = media.getPath();
                                    } else {
                                        localUrl = androidQToPath;
                                    }
                                } else {
                                    localUrl = media.getPath();
                                }
                                list.add(new PictureSelectorBean(thumUrl, localUrl));
                            }
                            Gson gson = new Gson();
                            Map<String, List<PictureSelectorBean>> map = new HashMap<>();
                            map.put("data", list);
                            String jsonStr = gson.toJson(map);
                            toCocos(listener, jsonStr);
                        }

                        // As with the single picker, cancelling never calls the Lua listener.
                        @Override
                        public void onCancel() {
                        }
                    });
        });
    }

    /**
     * 选单张头像图片
     *
     * @param listener
     */
    public static void chooseHeadImg(final int listener) {
        // Opens the gallery for a single image with a square 1:1 crop and compression, and returns
        // a plain path string rather than JSON.
        mContext.runOnUiThread(() -> {
            try {
                // The try only covers building and launching the picker; exceptions thrown later
                // inside onResult are not caught here.
                com.luck.picture.lib.PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        // 单选
                        .selectionMode(PictureConfig.SINGLE)
                        .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                        // 裁剪
                        .isEnableCrop(true)
                        //压缩
                        .isCompress(true)
                        .withAspectRatio(1, 1)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .isWeChatStyle(true)// 是否开启微信图片选择风格
                        .isAndroidQTransform(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {

                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Starts empty, so an empty result sends "" to Lua. The loop keeps
                                // the last item, which is the only one in single mode. The
                                // compressed path wins over the crop path when both exist.
                                String picUrl = "";
                                for (LocalMedia media : result) {
                                    if (media.isCompressed()) {
                                        picUrl = media.getCompressPath();
                                    } else if (media.isCut()) {
                                        picUrl = media.getCutPath();
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            // Android 10 .isAndroidQTransform 为false 此字段将返回空
                                            // 如果.isAndroidQTransform 为true 此字段不为空
                                            String androidQToPath = media.getAndroidQToPath();
                                            if (androidQToPath == null) {
                                                picUrl = media.getPath();
                                            } else {
                                                picUrl = androidQToPath;
                                            }
                                        } else {
                                            picUrl = media.getPath();
                                        }
                                    }
                                }
                                toCocos(listener, picUrl);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("打开相机失败");
            }
        });
    }

    /**
     * 开启照相
     */
    public static void takePicture(final int listener) {
        // Stored before the UI-thread hop, because the result comes back through the activity
        // rather than through a callback that could capture the listener.
        takePhotoListener = listener;
        // Request code REQUEST_CAMERA identifies this camera launch. The matching activity result
        // must be passed to takePictureResult.
        mContext.runOnUiThread(() -> com.luck.picture.lib.PictureSelector.create(mContext)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isCompress(true)// 是否压缩
                .isAndroidQTransform(true)
                .forResult(PictureConfig.REQUEST_CAMERA));
    }

    /**
     * Receives the camera result from the activity. Paths are resolved by the same rules as
     * singlePicture and sent to the listener saved by takePicture. result must be non-null because
     * it is iterated directly.
     */
    public static void takePictureResult(List<LocalMedia> result) {
        List<Map<String, String>> list = new ArrayList<>();
        for (LocalMedia media : result) {
            String thumUrl;
            String localUrl;
            if (media.isCompressed()) {
                thumUrl = media.getCompressPath();
            } else if (media.isCut()) {
                thumUrl = media.getCutPath();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10 .isAndroidQTransform 为false 此字段将返回空
                    // 如果.isAndroidQTransform 为true 此字段不为空
                    String androidQToPath = media.getAndroidQToPath();
                    if (androidQToPath == null) {
                        thumUrl = media.getPath();
                    } else {
                        thumUrl = androidQToPath;
                    }
                } else {
                    thumUrl = media.getPath();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 .isAndroidQTransform 为false 此字段将返回空
                // 如果.isAndroidQTransform 为true 此字段不为空
                String androidQToPath = media.getAndroidQToPath();
                if (androidQToPath == null) {
                    localUrl = media.getPath();
                } else {
                    localUrl = androidQToPath;
                }
            } else {
                localUrl = media.getPath();
            }
            Map<String, String> urlMap = new HashMap<>();
            urlMap.put("thumUrl", thumUrl);
            urlMap.put("localUrl", localUrl);
            list.add(urlMap);
        }
        Gson gson = new Gson();
        Map<String, List<Map<String, String>>> imgMap = new HashMap<>();
        imgMap.put("data", list);
        String jsonStr = gson.toJson(imgMap);
        // Uses the static takePhotoListener, so it reports to whichever listener the latest
        // takePicture call stored.
        toCocos(takePhotoListener, jsonStr);
    }

    /**
     * 选取音频
     *
     * @param listener
     */
    public static void chooseAudio(final int listener) {
        // Single-selection picker for audio files. Compression is not enabled here, but results
        // still pass through the same thumbnail and local path resolution and the same JSON shape.
        mContext.runOnUiThread(() -> com.luck.picture.lib.PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofAudio())
                // 单选
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isAndroidQTransform(true)
                //回调
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<Map<String, String>> list = new ArrayList<>();
                        for (LocalMedia media : result) {
                            String thumUrl;
                            String localUrl;
                            // The compress and crop checks are kept so that audio results produce
                            // exactly the same keys as image results.
                            if (media.isCompressed()) {
                                thumUrl = media.getCompressPath();
                            } else if (media.isCut()) {
                                thumUrl = media.getCutPath();
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Android 10 .isAndroidQTransform 为false 此字段将返回空
                                    // 如果.isAndroidQTransform 为true 此字段不为空
                                    String androidQToPath = media.getAndroidQToPath();
                                    if (androidQToPath == null) {
                                        thumUrl = media.getPath();
                                    } else {
                                        thumUrl = androidQToPath;
                                    }
                                } else {
                                    thumUrl = media.getPath();
                                }
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Android 10 .isAndroidQTransform 为false 此字段将返回空
                                // 如果.isAndroidQTransform 为true 此字段不为空
                                String androidQToPath = media.getAndroidQToPath();
                                if (androidQToPath == null) {
                                    localUrl = media.getPath();
                                } else {
                                    localUrl = androidQToPath;
                                }
                            } else {
                                localUrl = media.getPath();
                            }
                            Map<String, String> urlMap = new HashMap<>();
                            urlMap.put("thumUrl", thumUrl);
                            urlMap.put("localUrl", localUrl);
                            list.add(urlMap);
                        }
                        Gson gson = new Gson();
                        Map<String, List<Map<String, String>>> imgMap = new HashMap<>();
                        imgMap.put("data", list);
                        String jsonStr = gson.toJson(imgMap);
                        toCocos(listener, jsonStr);
                    }

                    @Override
                    public void onCancel() {
                    }
                }));
    }

    /**
     * 删除所有缓存图片
     */
    public static void clean(int listener) {
        //在此处删除本地缓存
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Deletes the picker's cache directories only when write permission is already
            // granted.
            PictureFileUtils.deleteAllCacheDirFile(mContext);//删除所有缓存
        } else {
            // Otherwise it only requests the permission with request code 1 and returns, so
            // nothing is deleted until clean is called again after the grant.
            PermissionChecker.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }


    /**
     * paths is a JSON array of strings. When isRealImage is 1, each entry is resolved through
     * getFullUrl, so "a.jpg" becomes imgUrl + "a.jpg". Any other value uses the entries as given.
     * position selects the image shown first.
     */
    public static void openImageGallery(int position, String paths,int isRealImage) {

        mContext.runOnUiThread(()->{
            //放到gson解析为数组
            Gson gson = new Gson();
            ArrayList<IThumbViewInfo> infoList = new ArrayList<>();
            List<String> strings = gson.fromJson(paths, new TypeToken<List<String>>() {
            }.getType());

            for (String path : strings) {
                if(isRealImage==1){
                    infoList.add(new ImageGalleryModel(getFullUrl(path)));
                }else {
                    infoList.add(new ImageGalleryModel(path));
                }
            }


            // replace swaps out whatever preview is already in R.id.pic_fragment, so only one
            // preview exists at a time.
            FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.pic_fragment, GPreviewFragment.newInstance(infoList, position, GPreviewBuilder.IndicatorType.Number,true)).commit();

            //Click
            BasePhotoFragment.onCancelClick = view -> mContext.runOnUiThread(() -> {
                // onCancelClick is a static field, so each call replaces the previous handler. It
                // hides mPicView but leaves the fragment in place.
                mPicView.setVisibility(View.GONE);
            });
            // The container becomes visible 150 ms after the commit is queued rather than
            // immediately.
            mPicView.postDelayed(() -> mPicView.setVisibility(View.VISIBLE), 150);
        });


    }


    /**
     * Any src containing "http" anywhere is downloaded as a Bitmap by Glide and saved when it
     * arrives. Any other src is treated as a local file path and copied to the gallery at once.
     */
    public static void saveImage(String src) {
        if (src.contains("http")) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(src)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide continue its normal failure handling; no
                            // toast is shown when the download fails.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The saving and the success or failure toast happen here, in the
                            // listener, not in the target below.
                            try {
                                // The file name is "uni" plus the current millis, e.g.
                                // uni1700000000000. Any exception from the save is reported as a
                                // failure.
                                ImageGallerySaverPlugin.saveImageToGallery(mContext, resource, "uni" + System.currentTimeMillis());
                                ToastUtils.show("保存成功");
                            } catch (Exception e) {
                                ToastUtils.show("保存失败");
                            }

                            // false lets Glide still deliver the bitmap to the target, which
                            // ignores it.
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Bitmap>() {
                        // Empty on purpose, because into() needs a target for the request to start
                        // and the listener above already did the work.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                        }
                    });

        } else {

            // A null uri means the file could not be saved.
            ToastUtils.show(ImageGallerySaverPlugin.saveFileToGallery(mContext, src) != null ? "保存成功" : "保存失败");
        }
    }

    /**
     * 设置记住图片基础url
     */
    public static void setImgBaseUrl(String baseUrl) {
        // Affects only later getFullUrl calls, including those made by openImageGallery with
        // isRealImage equal to 1.
        imgUrl = baseUrl;
    }

    /**
     * null yields "". Any url containing "http" anywhere is returned unchanged. Anything else is
     * appended to imgUrl, so with base "b/" the path "x/1.png" becomes "b/x/1.png".
     */
    public static String getFullUrl(String url) {
        if (url != null) {
            if (url.contains("http")) {
                return url;
            } else {
                return imgUrl + url;
            }
        } else {
            return "";
        }
    }
}
