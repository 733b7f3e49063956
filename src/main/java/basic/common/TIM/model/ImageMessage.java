/*
 * Shows a picture message from its image element (element 0), which lists the picture's versions
 * by type, such as thumbnail and original. The thumbnail and the original are downloaded on demand
 * into the chat files folder under their uuid, and a thumbnail already there is reused. save
 * instead downloads the original into "save_img". Until the element has a thumbnail, the row
 * decodes the local path the picture was sent from. Every download is asynchronous and acts in its
 * callback.
 */
package basic.common.TIM.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import basic.common.TIM.FileUtil;
import basic.common.TIM.ui.ImageViewActivity;
import basic.common.log.Logger;
import basic.common.util.DisplayUtils;
import basic.common.util.StorageUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * A picture: its thumbnail in the row (the local file while an own picture is still sending); a
 * tap shows the original full screen (ImageViewActivity), and save copies it to the app's
 * "save_img" folder.
 */
public class ImageMessage extends ChatMessage {

    private static final String TAG = "ImageMessage";
    /**
     * Longest side of the thumbnail, in dp.
     */
    private static final int THUMB_SIZE = 120;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * isOri: send the original picture rather than a compressed one.
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 keeps the original picture and level 1 asks for the compressed one, as isOri
        // chooses.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return LXApplication.getInstance().getString(R.string.summary_image);
    }

    @Override
    protected void showContent(RelativeLayout bubble, final Context context) {
        final ImageView imageView = new ImageView(context);
        bubble.addView(imageView);
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        TIMImage thumb = getImage(elem, TIMImageType.Thumb);
        // With no thumbnail yet, the local file is decoded and the method returns before the click
        // listener is set, so such a row opens nothing on tap.
        if (thumb == null) {
            imageView.setImageBitmap(decode(elem.getPath(), context));
            return;
        }
        final String thumbPath = FileUtil.getFilePath(thumb.getUuid());
        // A thumbnail downloaded before is decoded straight from the chat files folder. Otherwise
        // it is fetched, and decoded only once the download succeeds.
        if (new File(thumbPath).exists()) {
            imageView.setImageBitmap(decode(thumbPath, context));
        } else {
            thumb.getImage(thumbPath, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Logger.error(TAG, "get thumbnail failed: " + code + " " + desc);
                }

                @Override
                public void onSuccess() {
                    imageView.setImageBitmap(decode(thumbPath, context));
                }
            });
        }
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOriginal(elem, context);
            }
        });
    }

    /**
     * Saves the original picture under the app's folder (StorageUtil) and tells where.
     */
    @Override
    public void save() {
        final Context context = LXApplication.getInstance();
        TIMImage original = getImage((TIMImageElem) message.getElement(0), TIMImageType.Original);
        if (original == null) {
            return;
        }
        File dir = new File(StorageUtil.getAppDir() + "/save_img/");
        dir.mkdirs();
        // Named by uuid with ".jpg", so saving the same picture again writes to the same file.
        final File file = new File(dir, original.getUuid() + ".jpg");
        original.getImage(file.getPath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(context, context.getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, context.getString(R.string.chat_saved, file.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showOriginal(TIMImageElem elem, final Context context) {
        final TIMImage original = getImage(elem, TIMImageType.Original);
        if (original == null) {
            return;
        }
        // The original goes to the chat files folder under its uuid, which is also the name
        // ImageViewActivity receives as "filename".
        original.getImage(FileUtil.getFilePath(original.getUuid()), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.error(TAG, "get image failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("filename", original.getUuid());
                context.startActivity(intent);
            }
        });
    }

    private static TIMImage getImage(TIMImageElem elem, TIMImageType type) {
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == type) {
                return image;
            }
        }
        return null;
    }

    /**
     * The picture at path, sampled down to about the thumbnail size; null when unreadable.
     */
    private static Bitmap decode(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int max = DisplayUtils.dp2px(context, THUMB_SIZE);
        int sample = 1;
        // Doubles the sample while half the picture, at the next sample, still reaches max on
        // either side. For example, 1000x800 with max 360 stops at sample 2, because 250 and 200
        // are below 360, and decodes about 500x400.
        while (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
