/*
 * Runs picking a photo from the camera or the gallery, optionally crops it with the system crop
 * activity, and reports the final file Uri to a registered handler. Callers configure the shared
 * singleton (params, crop flag, handler), start goCamera or goGallery, and forward
 * onActivityResult to handleResult, which acts on the three request codes. Each picked or captured
 * image is decoded with downsampling, rotated by the degree read from its file path when one
 * resolves, and written back as JPEG into a cache file with a fixed name. Because the names are
 * fixed, each new pick overwrites the previous result.
 */
package io.bhex.baselib.utils.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import io.bhex.baselib.utils.AsyncLoaderImage;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImgPickHelper {
    /**
     * handleResult reacts only to these three request codes; any other code gets no callback
     * except on cancel.
     */
    private static final int REQUEST_Gallery = 126;
    private static final int REQUEST_CAMERA = 128;
    private static final int REQUEST_CROP = 127;

    /**
     * The pick and compressed files sit in a "crop" folder under the internal cache; the crop
     * output sits in a "crop" folder under the external cache.
     */
    private static final String PIC_CACHE_FILE_NAME = "pick_cache_file.jpg";
    private static final String PIC_IMPRESS_CACHE_FILE_NAME = "pick_impress_cache_file.jpg";
    private static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";
    private static final String CROP_CACHE_FOLDER = "crop";

    private boolean needCrop = true;

    /**
     * Read only when the crop intent is built, so changes take effect on the next crop.
     */
    private CropParams cropParams = new CropParams();
    /**
     * While null, handleResult ignores every result.
     */
    private ImgPickHandler handler;

    private ImgPickHelper() {
    }

    /**
     * The holder idiom creates the single instance when SingletonHolder is first loaded, so its
     * params, crop flag and handler are shared by all callers.
     */
    public static ImgPickHelper getInstance() {
        return SingletonHolder._instance;
    }

    public ImgPickHelper setParams(CropParams params) {
        this.cropParams = params;
        return this;
    }

    public ImgPickHelper needCrop(boolean needCrop) {
        this.needCrop = needCrop;
        return this;
    }

    public ImgPickHelper registeHandler(ImgPickHandler handler) {
        this.handler = handler;
        return this;
    }

    public ImgPickHelper unregistHandler() {
        this.handler = null;
        return this;
    }

    /**
     * Any RESULT_CANCELED reaches onCancel whatever the request code, before the switch is
     * reached.
     */
    public void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }

        switch (requestCode) {
            case REQUEST_Gallery:
                if (data == null) {
                    handler.onFailed("");
                } else {
                    // Re-encodes the chosen Uri into the pick file; the crop intent later reads
                    // that same file, so the crop input depends on this step.
                    copyPhotoToTmpFile(activity, data.getData(), createImageFile(activity, false));
                    // copyPhotoToTmpFile deletes its target first and only logs errors, so a
                    // missing file is how a failed copy shows here.
                    if (!createImageFile(activity, false).exists()) {
                        handler.onFailed("");
                    } else if (needCrop) {
                        goCrop(activity);
                    } else {
                        handler.onSuccess(Uri.fromFile(createImageFile(activity, false)));
                    }
                }
                break;
            case REQUEST_CAMERA:
                // Cancel was handled above, so this catches any other non-OK result.
                if (resultCode != Activity.RESULT_OK) {
                    handler.onFailed("");
                } else {
                    // The camera wrote the full image to the pick file (see goCamera); this writes
                    // a downsampled copy to the compressed file. If cropping follows, the crop
                    // intent reads the original pick file, not this copy.
                    copyPhotoToTmpFile(activity, Uri.fromFile(createImageFile(activity, false)), createCompressImageFile(activity));
                    if (!createCompressImageFile(activity).exists()) {
                        handler.onFailed("");
                    } else if (needCrop) {
                        goCrop(activity);
                    } else {
                        handler.onSuccess(Uri.fromFile(createCompressImageFile(activity)));
                    }
                }
                break;
            case REQUEST_CROP:
                if (resultCode != Activity.RESULT_OK) {
                    // A crop that does not return OK ends without any handler callback.
                    return;
                }
                DebugLog.d("Photo cropped!");
                // The crop output is re-encoded into the compressed file, and that file is what
                // onSuccess reports.
                copyPhotoToTmpFile(activity, Uri.fromFile(createImageFile(activity, true)), createCompressImageFile(activity));
                if (!createCompressImageFile(activity).exists()) {
                    handler.onFailed("");
                    break;
                }
                handler.onSuccess(Uri.fromFile(createCompressImageFile(activity)));
                break;

        }
    }

    /**
     * The camera is told to write into the pick file; any failure to start it is only logged, so
     * the handler hears nothing.
     */
    public void goCamera(Activity activity) {
        //直接调用相机
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断版本 如果在Android N 及以上，则使用 FileProvider
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileprovider", which must match a
                // FileProvider declared in the manifest with a path covering the internal cache
                // folder.
                Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", createImageFile(activity, false));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 授予该URI的读写权限
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile(activity, false)));
            }
            // The photo comes back through handleResult under REQUEST_CAMERA.
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            DebugLog.e("capture image exception - " + e.getMessage());
        }
    }

    public void goGallery(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Without an app for ACTION_PICK the exception is only logged and no callback follows.
            activity.startActivityForResult(intent, REQUEST_Gallery);
        } catch (Exception e) {
            DebugLog.e("no action:android.intent.action.PICK", e);
        }
    }

    private void goCrop(Activity activity) {
        try {
            // Removes an earlier crop output, so a crop that writes nothing leaves no file; the
            // re-encode then fails and onFailed is called instead of reusing an old crop.
            File cropFile = createImageFile(activity, true);
            if (cropFile.exists()) {
                cropFile.delete();
            }
            activity.startActivityForResult(buildCropIntent(activity), REQUEST_CROP);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Returns a path only; the file itself is not created, although the single-level folder is
     * made if it is missing.
     */
    private File createImageFile(Context context, boolean crop) {
        File file;
        if (crop) {
            file = new File(context.getExternalCacheDir(), CROP_CACHE_FOLDER);
        } else {
            file = new File(context.getCacheDir(), CROP_CACHE_FOLDER);
        }
        if (!file.exists()) file.mkdir();
        return new File(file.getPath(), crop ? CROP_CACHE_FILE_NAME : PIC_CACHE_FILE_NAME);
    }

    /**
     * The compressed file always lives in the internal cache, whatever the source.
     */
    private File createCompressImageFile(Context context) {
        File file = new File(context.getCacheDir(), CROP_CACHE_FOLDER);
        if (!file.exists()) file.mkdir();
        return new File(file.getPath(), PIC_IMPRESS_CACHE_FILE_NAME);
    }

    /**
     * Failures are logged and leave no output file, so callers check that the file exists
     * before reporting success.
     */
    private void copyPhotoToTmpFile(Activity activity, Uri origUri, File copyFile) {
        try {
            // Removing the target first means any later failure leaves no file at all.
            copyFile.delete();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only pass reads the image size without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(
                    activity.getContentResolver().openInputStream(origUri), null, opts);

            int width = opts.outWidth;
            int height = opts.outHeight;
            int inSampleSize = 1;
            // The sample size is a power of two taken from the longer side over 1024. Width 3000
            // gives 2.93, cut to 2, log2 is 1, so the size is 2 and the result is 1500 wide. Width
            // 5000 gives 4.88, cut to 4, so 4; width 1500 gives 1, log 0, so 1 and there is no
            // downsampling.
            if (width > height) {
                if (width > 1024f) {
                    inSampleSize = (int) Math.pow(2D, (int) Math.ceil(
                            Math.log((int) (width / 1024f)) / Math.log(2)));
                }
            } else {
                if (height > 1024f) {
                    inSampleSize = (int) Math.pow(2D, (int) Math.ceil(
                            Math.log((int) (height / 1024f)) / Math.log(2)));
                }
            }
            opts.inSampleSize = inSampleSize;
            opts.inJustDecodeBounds = false;


            // A second stream is opened because the bounds pass used up the first.
            Bitmap bmpOrig = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(
                    origUri), null, opts);
            // A bitmap that does not decode writes nothing, which callers see as a missing file.
            if (bmpOrig != null) {
                // Rotation is applied only when the Uri resolves to a real file path; otherwise
                // the bitmap is written as decoded.
                String filePath = ImageUtils.getRealPathFromURI(activity, origUri);
                if(!TextUtils.isEmpty(filePath)) {
                    int degree = AsyncLoaderImage.readPictureDegree(filePath);
                    if(degree != 0) {
                        bmpOrig = AsyncLoaderImage.rotaingImageView(degree, bmpOrig);
                    }
                }

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(copyFile));
                // Always written as JPEG at quality 80, whatever the source format.
                bmpOrig.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                bmpOrig.recycle();
            }
        } catch (Exception e) {
            // Drops any partly written file so the existence check after this call fails.
            copyFile.delete();
            DebugLog.e(e);
        }
    }

    /**
     * Builds the system crop intent: the input is the pick file, the output goes to the crop file
     * in the external cache, and the other options come from cropParams.
     */
    private Intent buildCropIntent(Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .putExtra("crop", cropParams.crop)
                .putExtra("scale", cropParams.scale)
                .putExtra("aspectX", cropParams.aspectX)
                .putExtra("aspectY", cropParams.aspectY)
                .putExtra("return-data", cropParams.returnData)
                .putExtra("outputFormat", cropParams.outputFormat)
                .putExtra("noFaceDetection", cropParams.noFaceDetection)
                .putExtra("scaleUpIfNeeded", cropParams.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                        createImageFile(activity, true)));
        // Above API 23 the input is shared through FileProvider with a read grant; otherwise a
        // plain file Uri is passed.
        if(Build.VERSION.SDK_INT > 23){
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", createImageFile(activity, false)), cropParams.type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            intent.setDataAndType(Uri.fromFile(createImageFile(activity, false)), cropParams.type);
        }
        return intent;
    }

    private static class SingletonHolder {
        private static ImgPickHelper _instance = new ImgPickHelper();
    }

    /**
     * Deletes the crop folder in the external cache. File.delete removes a directory only when it
     * is empty, so this returns true only once the crop output is already gone.
     */
    public boolean clearCachedCropFile(Context context) {
        File folder = createImageFile(context, true).getParentFile();

        if (folder.exists()) {
            boolean success = folder.delete();

            if (success) {
                DebugLog.d("Cached crop file cleared.");
            } else {
                DebugLog.e("Failed to clear cached crop file.");
            }
            return success;
        } else {
            DebugLog.w("Trying to clear cached crop file but it does not exist.");
            return false;
        }
    }
}
