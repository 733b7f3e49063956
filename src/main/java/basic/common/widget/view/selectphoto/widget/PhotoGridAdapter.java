/*
 * Fills a GridView with an album's images. Each cell shows a thumbnail, a check box and a badge
 * for GIF or very tall or very wide images, and position 0 can instead show a take-photo tile.
 * setFolder swaps the album and refreshes the grid. getView reuses cells through a ViewHolder
 * stored as the view tag. Each check box change is tested against the count from limitProvider and
 * then reported to selectListener. The checked state lives on each ImageBean, so a recycled cell
 * restores it from the bean rather than from the view.
 */
package basic.common.widget.view.selectphoto.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import basic.common.util.ImageLoader2;
import basic.common.widget.view.selectphoto.entity.AlbumBean;
import basic.common.widget.view.selectphoto.entity.ImageBean;
import basic.common.widget.view.selectphoto.view.MyImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lanterel.hifun.R;
import com.lanterel.hifun.config.AppConfig;

public class PhotoGridAdapter extends BaseAdapter {

    Context context;
    AlbumBean folder;
    private GridView gridView;
    /**
     * Supplies how many images are already selected; it is read on every check to enforce the cap.
     */
    PicSelectAct.MaxCountProvider limitProvider;
/**
 * Gets each item check and a general change notice. It is called without a null check, so it must
 * be set before any check box can be toggled.
 */
PicSelectAct.ItemCheckListener selectListener;
    public PhotoGridAdapter(Context context, GridView gridView, PicSelectAct.MaxCountProvider limitProvider) {
        this.context = context;
        this.gridView = gridView;
        this.limitProvider = limitProvider;
    }
/**
 * This field is private and never written in this class, so every image cell shows its check box.
 */
private boolean showCheckBox=true;
    /** Whether the list adds a "Camera" item. */
    private boolean showCamera = false;
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }
    /**
     * A null folder empties the grid, because getCount then returns 0.
     */
    public void setFolder(AlbumBean folder) {
        this.folder = folder;
        notifyDataSetChanged();
    }

    public void setSelectListener(PicSelectAct.ItemCheckListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getCount() {
        // The cell count comes from folder.count, not from the size of images. When the camera
        // tile is on, it takes position 0 inside this count rather than adding a cell.
        if (folder != null)
        return folder.count != 0 ? folder.count : 0;
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(folder==null)return null;
            return folder.images.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Last width and height reported by any cell's image view; every cell writes into this one
     * Point.
     */
    private Point measuredSize = new Point(0, 0);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageBean imageBean = (ImageBean) getItem(position);
        ViewHolder holder;
        // A new cell is inflated once and its child views are cached in the tag, so recycled cells
        // skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.cus_picture_selection_item, null);
            holder.imageView = (MyImageView) convertView.findViewById(R.id.child_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            holder.gifIcon=(ImageView)convertView.findViewById(R.id.iv_gif);

            holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
                @Override
                public void onMeasured(int width, int height) {
                    measuredSize.set(width, height);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The badge is hidden first because a recycled cell may still show the GIF or long-image
        // badge of its previous image.
        holder.gifIcon.setVisibility(View.GONE);
        holder.boundPath = (position == 0 && showCamera) ? null : imageBean.getPath();

        if (position == 0 && showCamera) {
            holder.imageView.setImageResource(R.drawable.take_photo);
            holder.checkBox.setVisibility(View.GONE);
        } else {

            if (showCheckBox) {
                holder.checkBox.setVisibility(View.VISIBLE);
                final ViewHolder finalHolder = holder;
                // The listener is reinstalled on every bind so that it acts on this position's
                // imageBean, not the image the recycled cell showed before.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //已达到可选上限时，Toast 并恢复原来的选中状态
                             if (limitProvider.getSelectedCount()==AppConfig.pollIntervalSeconds&&isChecked){
                                 Toast.makeText(context,"Most choice"+AppConfig.pollIntervalSeconds,Toast.LENGTH_SHORT).show();
                                 // isChecked is true here, so this resets the box to the bean's
                                 // own state. For an unchecked bean, setting false re-enters this
                                 // listener, which takes the else branch and records the item as
                                 // unchecked.
                                 finalHolder.checkBox.setChecked(imageBean.isChecked()&&isChecked);
                             }else {
                                 // The bounce plays only on a change from unchecked to checked,
                                 // not when a box is cleared or rebound.
                                 if (!imageBean.isChecked()&&isChecked)
                                 bounceView(finalHolder.checkBox);
                                 imageBean.setChecked(isChecked);
                                 selectListener.onItemChecked(imageBean,imageBean.isChecked());
                             }
                            // Runs on both branches, so a refused check still produces a change
                            // notice.
                            selectListener.onCheckChanged();
                    }
                });
                // The listener is already attached here, so if this call changes the box's state,
                // it runs the listener with the bean's own value.
                if (imageBean.isChecked()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            //displayImage
            if (imageBean.getPath().indexOf(".gif")>0||imageBean.getPath().indexOf(".GIF")>0) {
                holder.gifIcon.setVisibility(View.VISIBLE);
                holder.gifIcon.setImageResource(R.drawable.icon_image_gif);
                try {
                    // asBitmap loads a single still bitmap at full size. The badge marks the image
                    // as animated.
                    Glide.with(context).asBitmap().load(imageBean.getPath()).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // The holder may be rebound to another position before this arrives,
                            // so the bitmap is only set if the holder still shows this path.
                            if (imageBean.getPath().equals(holder.boundPath))
                            holder.imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // p is height over width. For example, 1000x3000 gives p = 3, which shows the long
                // badge, and 3000x600 gives 0.2, which also does. A square image gives 1 and shows
                // no badge.
                int[] size = getImageSize(imageBean.getPath());
                if (size != null && size.length > 1) {
                    final float p = size[1] / (float) ((size[0] * 1.0));
                    // 过长或过宽的图片显示长图标记
                    if (p > 2.5f || p < 0.25f) {
                        holder.gifIcon.setVisibility(View.VISIBLE);
                        holder.gifIcon.setImageResource(R.drawable.icon_image_long);
                    }
                }
                // Non-GIF images go through ImageLoader2, with friends_sends_pictures_no passed as
                // the fallback image.
                ImageLoader2.getInstance().load(context, holder.imageView, imageBean.getPath(), -1, R.drawable.friends_sends_pictures_no);

            }
        }
        return convertView;
    }
    private void bounceView(final View view) {
        // Fourteen scale keyframes over 150 ms: the view grows from half size to 1.3, then settles
        // back to 1.0.
        float[] scale = new float[]{(float) 0.5, (float) 0.6, (float) 0.7, (float) 0.8, (float) 0.9, (float) 1.0, (float)1.1, (float)1.2, (float)1.3, (float)1.25,(float) 1.2, (float) 1.15, (float)1.1,(float)1.0};
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", scale),
                ObjectAnimator.ofFloat(view, "scaleY", scale));
        animatorSet.setDuration(150);
        animatorSet.start();
    }
    /**
     * Child views of one grid cell, plus the path the cell is currently bound to, which async
     * loads compare against.
     */
    public static class ViewHolder {
        public MyImageView imageView;
        public CheckBox checkBox;
        public ImageView gifIcon;
        public String boundPath;
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the image header, so no pixel data is
     * allocated. Only outWidth and outHeight are used.
     */
    public int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

}
