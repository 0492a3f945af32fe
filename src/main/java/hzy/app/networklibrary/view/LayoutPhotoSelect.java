/*
 * Photo grid for picking and uploading images or videos. mList holds the chosen PhotoListBean
 * items. The adapter shows one cell per item, plus a trailing add cell while the count is below
 * SELECT_LIMIT_NUM, and every change goes through refresh(), which updates the count label and
 * redraws. Tapping the add cell opens the picture selector for the remaining slots; the host
 * receives the result and feeds it back through setData. requestUploadPhoto walks mList one item
 * at a time through OSS uploads, then posts a PhotoSelectEvent that the host matches by eventType
 * and requestCode.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.config.PictureConfig;
import cn.luck.picture.lib.config.PictureMimeType;
import hzy.app.networklibrary.R;
import hzy.app.networklibrary.base.Constant;
import hzy.app.networklibrary.basbean.PhotoListBean;
import hzy.app.networklibrary.basbean.PhotoSelectEvent;
import hzy.app.osslibrary.OSSUploadProgressCallback;
import hzy.app.osslibrary.OSSUploadUtil;

/**
 * 选图九宫格：末尾"添加"格打开相册（结果回到 requestCode），每格可删除；
 * requestUploadPhoto 把本地图片/视频逐个上传，全部完成后发 PhotoSelectEvent（eventType 为页面 hashCode）
 */
public class LayoutPhotoSelect extends FrameLayout {
    private final RecyclerView recyclerView;
    /**
     * Selected items in display order. setData never grows it past SELECT_LIMIT_NUM, and getPhoto
     * and the uploads read it in this order.
     */
    private final ArrayList<PhotoListBean> mList = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private Context mContext;
    private Fragment fragment;
    private TextView tipText;
    /**
     * Maximum number of items. It also decides whether the add cell exists and how many items the
     * picker may return.
     */
    private int SELECT_LIMIT_NUM = 9;
    private int requestCode = PictureConfig.CHOOSE_REQUEST;
    /**
     * Cell side in pixels, set by initData; 0 makes the adapter fall back to 80dp.
     */
    private int itemSize = 0;
    private int addImgRes = R.drawable.default_add_img_photo;
    /**
     * When true, setData replaces the existing items instead of appending.
     */
    private boolean isVod = false;
    /**
     * Publish mode: the picker also offers videos, and delete skips the confirmation callback.
     */
    private boolean fromFabu = false;
    private ClickListener clickListener;

    public interface ClickListener {
        /** 删除前需确认：确认后调 deleteListener.confirmDelete() */
        void clickDeleteNeedDialog(DeleteConfirmListener deleteListener);

        /** 点了视频格 */
        void clickOpenVideoAct(String photo, String url);

        /** 删掉了一格 */
        default void deleteInfo(PhotoListBean item) {
        }
    }

    public interface DeleteConfirmListener {
        void confirmDelete();
    }

    public LayoutPhotoSelect(Context context) {
        this(context, null);
    }

    public LayoutPhotoSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        recyclerView = new RecyclerView(context);
        recyclerView.setNestedScrollingEnabled(false);
        // Uses 4 columns until initData sets the real span count.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(-1, -2));
    }

    /**
     * These shorthand overloads fill in the default add icon and no fragment.
     */
    public void initData(Context context, int limitNum, int requestCode, TextView tipText, int width, int spanCount) {
        initData(context, limitNum, requestCode, tipText, width, spanCount, R.drawable.default_add_img_photo, null);
    }

    public void initData(Context context, int limitNum, int requestCode, TextView tipText, int width, int spanCount, int addImgRes) {
        initData(context, limitNum, requestCode, tipText, width, spanCount, addImgRes, null);
    }

    /**
     * @param width     九宫格所占宽度（含两侧 12dp 边距）
     * @param fragment  在 Fragment 里使用时传入，相册结果和上传事件归它
     */
    public void initData(Context context, int limitNum, int requestCode, TextView tipText, int width, int spanCount, int addImgRes, Fragment fragment) {
        this.mContext = context;
        this.SELECT_LIMIT_NUM = limitNum;
        this.requestCode = requestCode;
        this.tipText = tipText;
        this.addImgRes = addImgRes;
        this.fragment = fragment;
        // The cell size is the width minus 12dp on each side and 8dp gaps between columns, divided
        // among the columns. Example at density 3: width 1080 with 4 columns gives (1080 - 72 -
        // 3*24) / 4 = 234px.
        this.itemSize = (width - dp(24) - dp(8) * (spanCount - 1)) / spanCount;
        // A new layout manager is created because the span count can change.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        refresh();
    }

    public void setData(Context context, List<PhotoListBean> list) {
        // Reuses the stored tipText and fragment and appends to the existing items.
        setData(context, list, tipText, true, fragment);
    }

    public void setData(Context context, List<PhotoListBean> list, TextView tipText) {
        setData(context, list, tipText, true, fragment);
    }

    /**
     * @param isAdd 追加到已有的后面（视频模式总是替换）；false 为替换
     */
    public void setData(Context context, List<PhotoListBean> list, TextView tipText, boolean isAdd, Fragment fragment) {
        this.mContext = context;
        if (tipText != null) this.tipText = tipText;
        if (fragment != null) this.fragment = fragment;
        if (!isAdd || isVod) mList.clear();
        for (PhotoListBean bean : list) {
            // Items beyond the limit are dropped. Example: with limit 9, 7 items kept and 4 passed
            // in, only the first 2 are added.
            if (mList.size() >= SELECT_LIMIT_NUM) break;
            mList.add(bean);
        }
        refresh();
    }

    public void clear() {
        mList.clear();
        refresh();
    }

    public int getCurrentRealImgListSize() {
        return mList.size();
    }

    /**
     * 已上传的地址，逗号分隔；视频模式为视频地址
     */
    public String getPhoto() {
        StringBuilder sb = new StringBuilder();
        for (PhotoListBean bean : mList) {
            if (sb.length() > 0) sb.append(",");
            // Videos contribute their video path and images their photo path; before upload these
            // may still be local paths.
            sb.append(bean.isVideo() ? bean.getVideoPath() : bean.getPhotoPath());
        }
        return sb.toString();
    }

    public void setSELECT_LIMIT_NUM(int num) {
        SELECT_LIMIT_NUM = num;
        refresh();
    }

    public boolean isVod() {
        return isVod;
    }

    public void setVod(boolean vod) {
        isVod = vod;
    }

    /**
     * 发布页：相册可选视频，删除不弹确认
     */
    public void setFromFabu(boolean fromFabu) {
        this.fromFabu = fromFabu;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void requestUploadPhoto(Context context) {
        requestUploadPhoto(context, fragment);
    }

    /**
     * 逐个上传本地文件（已是 http 地址的跳过），全部完成后发 PhotoSelectEvent
     */
    public void requestUploadPhoto(Context context, Fragment fragment) {
        this.mContext = context;
        // eventType is the hash code of the fragment, or of the context when there is no fragment,
        // so a host can ignore events from other pages.
        String eventType = String.valueOf(fragment != null ? fragment.hashCode() : context.hashCode());
        uploadNext(context, eventType, 0);
    }

    private void uploadNext(final Context context, final String eventType, final int index) {
        // Past the last item, the chain ends by posting the event with all paths joined.
        if (index >= mList.size()) {
            PhotoSelectEvent event = new PhotoSelectEvent();
            event.setEventType(eventType);
            event.setRequestCode(requestCode);
            event.setPhoto(getPhoto());
            EventBus.getDefault().post(event);
            return;
        }
        final PhotoListBean bean = mList.get(index);
        final String path = bean.isVideo() ? bean.getVideoPath() : bean.getPhotoPath();
        // Items already uploaded or without a path are passed over, so calling this again uploads
        // only what is still local.
        if (path == null || path.isEmpty() || path.startsWith(Constant.URL_IMAGE_LOAD_OSS)) {
            uploadNext(context, eventType, index + 1);
            return;
        }
        String dir = bean.isVideo() ? Constant.INSTANCE.getDIR_VOD() : Constant.INSTANCE.getDIR_IMG();
        // Uploads run one after another: the next index starts only from onSuccess, which first
        // replaces the bean's paths with the uploaded file name.
        OSSUploadUtil.INSTANCE.uploadOss(context, path, dir, new OSSUploadProgressCallback() {
            @Override
            public void onSuccess(String fileName, String filePath) {
                if (bean.isVideo()) bean.setVideoPath(fileName);
                bean.setPhotoPath(fileName);
                uploadNext(context, eventType, index + 1);
            }

            @Override
            public void onFail() {
                // On failure only a toast is shown; the chain stops, so no PhotoSelectEvent is
                // posted for this request.
                Toast.makeText(context, "上传图片失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUploading(int current, String currentSize, String totalSize) {
            }
        });
    }

    private void openGallery() {
        // Without a fragment, mContext must be an Activity for this cast.
        PictureSelector selector = fragment != null ? PictureSelector.create(fragment) : PictureSelector.create((Activity) mContext);
        // Remaining slots. The add cell exists only below the limit, so this is at least 1 when
        // the cell is tapped. Example: limit 9 with 7 items allows 2, in multiple mode.
        int max = SELECT_LIMIT_NUM - mList.size();
        selector.openGallery(fromFabu ? PictureMimeType.ofAll() : PictureMimeType.ofImage())
                .selectionMode(max > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(max)
                .forResult(requestCode);
    }

    private void delete(PhotoListBean item) {
        // Removes the first element equal to item.
        mList.remove(item);
        refresh();
        if (clickListener != null) clickListener.deleteInfo(item);
    }

    /**
     * The label reads count over limit, for example "3/9".
     */
    private void refresh() {
        if (tipText != null) tipText.setText(mList.size() + "/" + SELECT_LIMIT_NUM);
        adapter.notifyDataSetChanged();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Example: 3 of 9 items give 4 cells, the last one being the add cell; at 9 of 9 there
            // is no add cell.
            return mList.size() < SELECT_LIMIT_NUM ? mList.size() + 1 : mList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            FrameLayout item = new FrameLayout(context);
            int size = itemSize > 0 ? itemSize : dp(80);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            lp.bottomMargin = dp(8);
            item.setLayoutParams(lp);
            // Children are added as image, play icon and delete icon, and onBindViewHolder finds
            // them by these indexes.
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(img, new LayoutParams(-1, -1));
            ImageView play = new ImageView(context);
            play.setImageResource(android.R.drawable.ic_media_play);
            item.addView(play, new LayoutParams(dp(28), dp(28), Gravity.CENTER));
            ImageView delete = new ImageView(context);
            delete.setImageResource(R.drawable.ic_delete_gray);
            item.addView(delete, new LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout item = (FrameLayout) holder.itemView;
            ImageView img = (ImageView) item.getChildAt(0);
            View play = item.getChildAt(1);
            View delete = item.getChildAt(2);
            if (position >= mList.size()) {
                // Cancels any Glide load still pending for a recycled cell, so it cannot overwrite
                // the add icon.
                Glide.with(img.getContext()).clear(img);
                img.setImageResource(addImgRes);
                play.setVisibility(GONE);
                delete.setVisibility(GONE);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGallery();
                    }
                });
                return;
            }
            final PhotoListBean bean = mList.get(position);
            Glide.with(img.getContext()).load(bean.getPhotoPath()).into(img);
            play.setVisibility(bean.isVideo() ? VISIBLE : GONE);
            delete.setVisibility(VISIBLE);
            // A listener is always set, so one left over from an add cell is replaced; for images
            // the click does nothing.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isVideo() && clickListener != null) {
                        clickListener.clickOpenVideoAct(bean.getPhotoPath(), bean.getVideoPath());
                    }
                }
            });
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no ClickListener nothing can confirm the delete, so the item is removed
                    // at once.
                    if (fromFabu || clickListener == null) {
                        delete(bean);
                    } else {
                        // Removal waits until the host calls confirmDelete.
                        clickListener.clickDeleteNeedDialog(new DeleteConfirmListener() {
                            @Override
                            public void confirmDelete() {
                                delete(bean);
                            }
                        });
                    }
                }
            });
        }
    }
}
