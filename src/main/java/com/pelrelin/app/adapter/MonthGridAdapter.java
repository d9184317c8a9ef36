/*
 * Feeds a month grid of photo thumbnails. getView binds each GalleryThumbBean to a square cell and
 * attaches a click listener that opens the detail screen. It also starts a FileIconLoader fed with
 * a thumbnail URL built from the bean's name. Cell size comes from setItemSize; until it is
 * called, the shared layout params fill the parent. Each cell's holder remembers its running load
 * so the next bind can cancel it. The context, beans, imageGroupType and folderName fields are
 * package-visible because MonthGridThumbClickListener reads them.
 */
package com.pelrelin.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelin.app.R;
import com.pelrelin.app.async.task.FileIconLoader;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.gallery.fetch.ImageFetcher;

import java.util.ArrayList;

/**
 * 该Adapter给GridView提供数据
 * 
 */
public final class MonthGridAdapter extends BaseAdapter {
    /**
     * Package-visible so the click listener can start activities with it.
     */
    Context                          context;

    /**
     * One layout-params object is shared by every thumbnail cell. It starts as match-parent (-1)
     * until setItemSize gives it a square size, and resizing it affects all cells on their next
     * layout.
     */
    private final AbsListView.LayoutParams itemLayoutParams    = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    /**
     * getView casts every element to GalleryThumbBean, so every entry must be one.
     */
    ArrayList                        beans             = null;
    private ImageFetcher             gallerySource;
    /**
     * 缩略图之间的空白（像素点）
     */
    private final int                spacing;
    protected Resources              resources;
    /**
     * Captured once from the display metrics in the constructor and not updated afterwards in this
     * class.
     */
    protected int                    screenWidth, screenHeight;

    /**
     * Forwarded unchanged as the imageGroupType extra when a thumbnail is opened.
     */
    int                              imageGroupType;
    /**
     * Forwarded unchanged as the folderName extra when a thumbnail is opened.
     */
    String                           folderName;

    /**
     * 构造函数
     * 
     * @param context
     *            Activity的上下文
     * @param beans
     *            缩略图数据
     * @param gallerySource
     *            缩略图异步加载类
     * @param spacing
     *            缩略图之间的空白（像素点）
     * @param imageGroupType
     *            Activity页的类型
     * @param folderName
     *            组名
     */
    public MonthGridAdapter(Context context, ArrayList beans, ImageFetcher gallerySource, int spacing,
            int imageGroupType, String folderName){
        this.context = context;
        this.beans = beans;
        this.gallerySource = gallerySource;
        this.spacing = spacing;
        // The context must be non-null, because resources are fetched at once.
        resources = this.context.getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenHeight = resources.getDisplayMetrics().heightPixels;
        this.imageGroupType = imageGroupType;
        this.folderName = folderName;
    }

    /**
     * 根据可用宽度和列数计算缩略图尺寸
     * 
     * @param width
     *            可用宽度
     * @param numColumns
     *            GridView的列数
     */
    public final void setItemSize(int width, int numColumns) {
        // Square side = (width minus the gaps between columns) / columns, using integer division.
        // For example, width 720, 4 columns and spacing 4 give (720 - 12) / 4 = 177.
        itemLayoutParams.height = itemLayoutParams.width = (width - (numColumns - 1) * spacing) / numColumns;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty here, but getItem and getView still expect a non-null list.
        if (beans != null) {
            return beans.size();
        }
        return 0;
    }

    public final Object getItem(int arg0) {
        return beans.get(arg0);
    }

    public final long getItemId(int arg0) {
        return 0;
    }

    /**
     * 构造单张显示的View
     * 
     * @param position
     *            图片索引
     * @param convertView
     *            需要构造、显示单张缩略图的View
     * @param parent
     *            父View
     * @return View convertView，单张缩略图的View
     */
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // Throws if position is out of range or the element is not a GalleryThumbBean.
        final GalleryThumbBean bean = (GalleryThumbBean) beans.get(position);

        MonthGridViewHolder galleryViewHolder = null;
        // A new view gets a fresh holder in its tag. A recycled view reuses its holder, including
        // any load still attached to it.
        if (convertView == null) {
            galleryViewHolder = new MonthGridViewHolder(this);
            // Inflated with a null parent, so the root's XML layout attributes are not applied;
            // setLayoutParams below supplies the size instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.month_grid_view_thumb_item, null);
            galleryViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.month_grid_view_item);
            galleryViewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(galleryViewHolder);
        } else {
            galleryViewHolder = (MonthGridViewHolder) convertView.getTag();
        }
        // Inflated cells carry the layout params from the layout file; this swaps in the shared
        // square size.
        galleryViewHolder.itemLayout.setLayoutParams(itemLayoutParams);

        // 设置图片单击响应事件
        galleryViewHolder.imageView.setOnClickListener(new MonthGridThumbClickListener(this, position));
        
        // A recycled cell may still have a load running for its previous position. Cancelling it
        // stops the old thumbnail from landing in this ImageView after the new one.
        if(galleryViewHolder.imageLoadTask != null)	{
        	galleryViewHolder.imageLoadTask.cancel(true);
        	galleryViewHolder.imageLoadTask = null;
        }
        // The same fixed extension string goes to both the loader constructor and execute2 for
        // every cell, whatever the bean's name.
        String fileName = "jpg";
        FileIconLoader imageLoadTask = new FileIconLoader(context, galleryViewHolder.imageView, fileName);
        // The task is kept on the holder so the next bind of this view can cancel it.
        galleryViewHolder.imageLoadTask = imageLoadTask;
        
        Log.e("GalleryAdapter", "galleryViewHolder.imageView "+galleryViewHolder.imageView);
        // Stays null if building the URL throws, and execute2 is still called with it.
        String url = null;
		try {
			url = HttpRequest.getThumbImageUrl(context, bean.getName(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageLoadTask.execute2(url, fileName);
        
        return convertView;
    }
}
