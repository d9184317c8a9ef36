/*
 * Full-screen pager over a list of gallery thumbnails handed over through ObjectRegistry under the
 * intent's deliver_id, with header and footer bars that a tap or a key toggles. The delete, label,
 * remove-label and share-link actions each show a progress dialog, store it in a field and start a
 * worker thread. Results come back as Messages to handleMessage, which dismisses the matching
 * dialog and shows a toast; after a removal it also drops the bean from thumbs and refreshes the
 * pager. position and thumbs are shared by all of these, and updateBarInfo rebinds the bar buttons
 * to the current thumb.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.dialog.FolderListDialog;
import com.pelrelin.app.dialog.FolderSelectListener;
import com.pelrelin.app.gallery.fetch.DisplaySizeHelper;
import com.pelrelin.app.gallery.fetch.ImageCacheParams;
import com.pelrelin.app.gallery.fetch.ImageFetcher;
import com.pelrelin.app.listener.ProgressListener;
import com.pelrelin.app.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import share.system.Logger;

public class ImageDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout galleryBar;
    private FrameLayout deleteFrame;
    private FrameLayout likeFrame;
    private FrameLayout deleteLikeFrame;
    private TextView nameText;
    private TextView pageIndexText;
    private TextView deleteText;
    private TextView saveText;
    private ImageButton shareButton;
    private ImageButton saveButton;
    private ImageButton deleteButton;
    private ImageButton likeButton;
    public FileDownloadDao cloudHelper;
    private ImageButton deleteLikeButton;
    private LinearLayout headerBar;
    private LinearLayout footerBar;
    /**
     * Read from the display_status extra; a value of 1 keeps the footer hidden whenever the bars
     * are shown.
     */
    private int displayStatus = -1;
    /**
     * This is a toggle flag, not the current visibility: when true the next tap or key shows the
     * bars, and when false it hides both.
     */
    private boolean barsVisible = true;
    /**
     * Size of thumbs, refreshed after each removal and shown as the denominator of the page
     * counter.
     */
    private int totalCount;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    Context appContext;
    WeakActivityHandler imageAdapter;
    private ImageFetcher galleryLoader;
    ArrayList thumbs;
    /**
     * Index of the current thumb; getDownloadUrl, updateBarInfo and startRemoveLabel all read the
     * bean at this index.
     */
    public int position;
    ProgressDialog deleteDialog;
    Thread downloadThread;
    
    ProgressDialog shareDialog;
    ProgressDialog labelDialog;
    /**
     * Taken from the CLOUD_IMAGE_KEY extra; any non-empty value keeps the footer hidden, just as
     * displayStatus 1 does.
     */
    private String shareKey = null;
    boolean shareLinkReady = false;
    FolderListDialog popupDialog;
    ArrayList labels = new ArrayList();
    EditText editText;
    String folderName;
    int imageGroupType;


	/**
	 * Chooses between two URL builders by the bean's getPosition value. Any exception is printed
	 * and null is returned, and url.equals(null) in handleMessage is then false.
	 */
	private String getDownloadUrl(int position2) {
		GalleryThumbBean bean = ((GalleryThumbBean) thumbs.get(position2));
		String url = null;
		try {
			if (10 == bean.getPosition()) {
				url = HttpRequest.getBaiduDownloadUrl(ImageDetailActivity.this, bean.getThumbnailPath());
				Logger.log(ImageDetailActivity.class, "getCloudDownloadUrl:" + url);
			} else {
				url = HttpRequest.getThumbImageUrl(ImageDetailActivity.this, bean.getName(), false);
				Logger.log(ImageDetailActivity.class, "getThumbDownloadURL" + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

    FolderSelectListener labelCallback = new com.pelrelin.app.FolderSelectListener(this);

    private ViewPager.OnPageChangeListener listener = new ImageDetailPageListener(this);

    // Wraps a single path into a JSON array string
    static String toPathArray(ImageDetailActivity activity, String path) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[\"");
        buffer.append(path);
        buffer.append("\"]");
        Logger.log(ImageDetailActivity.class, "path " + buffer.toString());
        return buffer.toString();
    }

    static void showDeleteConfirm(ImageDetailActivity activity, int index) {
        // The dialog names the bean's local path, and OK hands that same bean to
        // DeleteImageConfirmListener, so the deletion targets the thumb found at index when the
        // dialog opened.
        GalleryThumbBean bean = (GalleryThumbBean) activity.thumbs.get(index);
        String message = String.format(activity.getString(R.string.gallery_delete_comfire_msg), bean.getLocalPath());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.gallery_delete_comfire_title).setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DeleteImageConfirmListener(activity, bean));
        builder.show();
    }

    static void startDelete(ImageDetailActivity activity, GalleryThumbBean bean) {
        // The dialog cannot be cancelled, and it is kept in deleteDialog so that the delete result
        // cases of handleMessage can dismiss it.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.gallery_delete_deleting));
        dialog.setCancelable(false);
        activity.deleteDialog = dialog;
        dialog.show();
        new ImageFetchThread(activity, bean).start();
    }

    static void startLabel(ImageDetailActivity activity, GalleryThumbBean bean, String label) {
        // Same pattern as startDelete, but the dialog is stored in labelDialog, which every label
        // result case dismisses and clears.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.gallery_labeling));
        dialog.setCancelable(false);
        activity.labelDialog = dialog;
        dialog.show();
        new ImageSaveThread(activity, bean, label).start();
    }

    static void clearPopupDialog(ImageDetailActivity activity, FolderListDialog dialog) {
        activity.popupDialog = null;
    }

    static void setShareLinkReady(ImageDetailActivity activity, boolean ready) {
        activity.shareLinkReady = true;
    }

    static void clearShareDialog(ImageDetailActivity activity, ProgressDialog dialog) {
        activity.shareDialog = null;
    }

    static void requestShareLink(ImageDetailActivity activity, String path) {
        // Without a network the call returns with no dialog and no message. The dialog is built
        // once and kept in shareDialog, so repeated requests reuse it until a result or onDestroy
        // clears the field.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (activity.shareDialog == null) {
                activity.shareDialog = new ProgressDialog(activity);
                activity.shareDialog.setMessage(activity.getString(R.string.gallery_viewer_get_share_link));
                activity.shareDialog.setOnCancelListener(new ImageDetailCancelListener(activity));
            }
            activity.shareDialog.show();
            activity.shareLinkReady = false;
            new ImageDetailShareLinkThread(activity, path).start();
        }
    }
    
    private void sendDeleteAllBroadcast() {
        // Sent only when the last thumb has been removed, just before the activity finishes.
        Intent localIntent = new Intent("action_delete_all_month_picture");
        sendBroadcast(localIntent);
    }

    // Starts the download thread unless one is still running
    static void startDownloadThread(ImageDetailActivity activity) {
        // A null field covers the first call, and a thread that has finished is replaced by a new
        // one.
        if (activity.downloadThread == null || !activity.downloadThread.isAlive()) {
            activity.downloadThread = new Thread(new FolderListTask(activity));
            activity.downloadThread.start();
        }
    }

    static void startRemoveLabel(ImageDetailActivity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.gallery_delete_labeling));
        dialog.setCancelable(false);
        activity.labelDialog = dialog;
        dialog.show();
        // Acts on the bean at the current position rather than on a bean supplied by the caller.
        new ImageLoadThread(activity, (GalleryThumbBean) activity.thumbs.get(activity.position)).start();
    }

	/**
	 * Dispatches on msg.what. Apart from the thumbnail failure case, each case first dismisses and
	 * nulls the dialog its action opened, so the next action builds a fresh one. The success cases
	 * for delete and remove-label also shrink thumbs.
	 */
	public final void handleMessage(Message msg) {
		String str;
		GalleryThumbBean info;
		switch (msg.what) {
		case 420001:
			if (msg.obj instanceof String) {
				String url = (String) msg.obj;
				// A failure is reported only when the failing URL matches the current page's URL,
				// so failed loads for neighbouring offscreen pages stay silent.
				String thumbUrl = getDownloadUrl(position);
				Logger.log(ImageFetcher.class, "MSG_DOWNLOAD_THUMB_FAIL:" + msg.arg1);

				if (url.equals(thumbUrl)) {
					int textId = R.string.download_thumb_fail;
					// arg1 picks a more specific text for three codes; any other value keeps the
					// generic download failure text.
					switch (msg.arg1) {
					case 31202:
						textId = R.string.alt_filelist_item_deleted_or_modify;
						break;
					case 31066:
						textId = R.string.alt_filelist_item_deleted_or_modify;
						break;
					case 110:
						textId = R.string.cloud_download_fail_token_invalid;
						break;
					}
					Toast.makeText(ImageDetailActivity.this, textId, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 122104:
			if (labelDialog != null) {
				labelDialog.dismiss();
				labelDialog = null;
			}
			Toast.makeText(this, appContext.getString(R.string.gallery_labeling_success), Toast.LENGTH_LONG).show();
			break;
		case 122105:
			str = (String) msg.obj;
			if (labelDialog != null) {
				labelDialog.dismiss();
				labelDialog = null;
			}
			// Only this one scan-path error is shown verbatim, compared ignoring case; every other
			// failure string is replaced by the generic labeling failure text.
			if (getString(R.string.error_remote_device_NotInScanPath).equalsIgnoreCase(str)) {
				Toast.makeText(this, str, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, appContext.getString(R.string.gallery_labeling_failed), Toast.LENGTH_LONG).show();
			}
			break;
		case 122106:
			if (labelDialog != null) {
				labelDialog.dismiss();
				labelDialog = null;
			}
			// The current labels list is offered in a folder list dialog, and its selection goes
			// to labelCallback.
			popupDialog = new FolderListDialog(this, R.style.style_popup_disk_alert, labelCallback, labels);
			popupDialog.show();
			break;
		case 122108:
			if (labelDialog != null) {
				labelDialog.dismiss();
				labelDialog = null;
			}
			Toast.makeText(this, appContext.getString(R.string.gallery_del_image_from_label_success), Toast.LENGTH_LONG).show();
			info = (GalleryThumbBean) msg.obj;
			// Every registered ProgressListener receives the bean's name, path, date and size
			// before the bean leaves the list.
			for (int i = 0; i < ObjectRegistry.listeners.size(); i++) {
				((ProgressListener) ObjectRegistry.listeners.get(i)).onProgress(info.getName(), info.getLocalPath(), info.getDateAdded(), info.getFileSize());
			}
			// remove(Object) matches the bean by equals. With nothing left there is no page for
			// updateBarInfo to show, so the activity broadcasts and finishes instead.
			thumbs.remove(msg.obj);
			if (thumbs.size() == 0) {
				sendDeleteAllBroadcast();
				finish();
			} else {
				pagerAdapter.notifyDataSetChanged();
				// totalCount is refreshed before updateBarInfo so the counter shows the new size,
				// for example 5 pages becoming 4.
				totalCount = thumbs.size();
				updateBarInfo();
			}
			break;
		case 122109:
			if (labelDialog != null) {
				labelDialog.dismiss();
				labelDialog = null;
			}
			str = (String) msg.obj;
			// A null or empty error falls back to the generic remove-from-label failure text.
			if (TextUtils.isEmpty(str)) {
				str = appContext.getString(R.string.gallery_del_image_from_label_failed);

			}
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
			break;
		case 122107:
			if (labelDialog != null) {
				labelDialog.dismiss();
				labelDialog = null;
			}
			if (msg.obj instanceof String) {
				str = (String) msg.obj;
				Toast.makeText(this, str, Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			if (shareDialog != null) {
				shareDialog.dismiss();
				shareDialog = null;
			}
			// The share result text is shown as it is; msg.obj must not be null here, because
			// toString is called on it.
			Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			break;

		case 122102:
			if (deleteDialog != null) {
				deleteDialog.dismiss();
				deleteDialog = null;
			}
			Toast.makeText(this, R.string.gallery_delete_seccuss, Toast.LENGTH_LONG).show();
			// Deletion success mirrors the remove-label success case: the listeners are notified,
			// the bean is removed, and then the activity finishes or the pager refreshes.
			info = (GalleryThumbBean) msg.obj;
			for (int i = 0; i < ObjectRegistry.listeners.size(); i++) {
				((ProgressListener) ObjectRegistry.listeners.get(i)).onProgress(info.getName(), info.getLocalPath(), info.getDateAdded(), info.getFileSize());
			}
			thumbs.remove(msg.obj);
			if (thumbs.size() == 0) {
				sendDeleteAllBroadcast();
				finish();
			} else {
				pagerAdapter.notifyDataSetChanged();
				totalCount = thumbs.size();
				updateBarInfo();
			}
			break;
		case 122103:
			if (deleteDialog != null) {
				deleteDialog.dismiss();
				deleteDialog = null;
			}
			if (msg.obj instanceof String) {
				str = (String) msg.obj;
				Toast.makeText(this, str, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

    public final void updateBarInfo() {
        // position must index an existing thumb, or the get call throws.
        GalleryThumbBean currentThumb = (GalleryThumbBean) thumbs.get(position);
        String fileName = currentThumb.getLocalPath();
        nameText.setText(fileName);
        // The counter is one-based, with the current index in bold: position 2 of 5 thumbs shows
        // 3/5 between angle brackets.
        pageIndexText.setText(Html.fromHtml(String.format("&lt<b>%d</b>/%d&gt", new Object[]{
            Integer.valueOf(position + 1), Integer.valueOf(totalCount)
        })));
        // New listeners are built on every call, so share and save capture the thumb now shown,
        // while the other buttons receive the activity.
        shareButton.setOnClickListener(new ThumbClickListener(this, currentThumb));
        long dateAdded = currentThumb.getDateAdded();
        saveButton.setOnClickListener(new SaveClickListener(this, fileName, dateAdded, currentThumb));
        deleteButton.setOnClickListener(new ImageDetailDeleteClickListener(this));
        likeButton.setOnClickListener(new LabelFolderClickListener(this));
        deleteLikeButton.setOnClickListener(new ActionClickListener(this));
    }

    @Override
    public void onClick(View view) {
        // The footer stays hidden when displayStatus is 1 or a share key is present; the hiding
        // branch always hides both bars.
        if (barsVisible) {
            headerBar.setVisibility(View.VISIBLE);
            if (displayStatus == 1 || !TextUtils.isEmpty(shareKey)) {
                footerBar.setVisibility(View.GONE);
            } else {
                footerBar.setVisibility(View.VISIBLE);
            }
            barsVisible = false;
        } else {
            headerBar.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
            barsVisible = true;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.image_detail_pager);
        MyApplication.getInstance().registerActivity(this);
        appContext = this;
        String groupId = getIntent().getStringExtra("deliver_id");
        // The list arrives through ObjectRegistry rather than inside the intent. If it is missing
        // or not an ArrayList the activity finishes at once, and the return keeps the rest of
        // onCreate from using a null thumbs.
        Object tmp = ObjectRegistry.take(groupId);
        if (tmp == null || (tmp instanceof ArrayList == false)) {
            finish();
            return;
        }
        thumbs = (ArrayList) tmp;
        displayStatus = getIntent().getIntExtra("display_status", -1);
        imageGroupType = getIntent().getIntExtra("imageGroupType", 0);
		folderName = getIntent().getStringExtra("folderName");
        shareKey = getIntent().getStringExtra(CloudBackupConstants.CLOUD_IMAGE_KEY);
        
        cloudHelper = new FileDownloadDao(this);
        ImageCacheParams cacheParams = new ImageCacheParams(this, "images");
        // The memory cache share is set on the params before initImageCache receives them.
        cacheParams.setMemCacheSizePercent(0.1F);
        imageAdapter = new WeakActivityHandler(this);
        DisplaySizeHelper displaySize = new DisplaySizeHelper(this);
        int width = displaySize.getWidth();
        int height = displaySize.getHeight();
        // Images are requested at the full display width and height, and failed loads show
        // image_load_failed.
        galleryLoader = new ImageFetcher(this, width, height, imageAdapter);
        galleryLoader.setFailedImage(com.pelrelin.app.R.drawable.image_load_failed);
        galleryLoader.initImageCache(getSupportFragmentManager(), cacheParams);
        galleryLoader.setFadeIn(false);
        pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        int margin = (int) getResources().getDimension(R.dimen.image_detail_pager_margin);
        viewPager.setPageMargin(margin);
        // Two pages on each side of the current one are kept alive, so nearby swipes do not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without list_position the pager starts on its first page.
        position = getIntent().getIntExtra("list_position", 0);
        if (position != -1) {
            viewPager.setCurrentItem(position);
        }
        totalCount = thumbs.size();
        nameText = (TextView) findViewById(R.id.gallery_bar_name);
        pageIndexText = (TextView) findViewById(R.id.gallery_bar_num);
        deleteFrame = (FrameLayout) findViewById(R.id.delete_image_fram);
        likeFrame = (FrameLayout) findViewById(R.id.like_image_fram);
        deleteLikeFrame = (FrameLayout) findViewById(R.id.delete_like_image_fram);
        // Group type 2 shows only the delete_like frame in place of the delete and like frames;
        // every other type shows those two.
        if (2 == imageGroupType) {
            deleteFrame.setVisibility(View.GONE);
            likeFrame.setVisibility(View.GONE);
            deleteLikeFrame.setVisibility(View.VISIBLE);
        } else {
            deleteFrame.setVisibility(View.VISIBLE);
            likeFrame.setVisibility(View.VISIBLE);
            deleteLikeFrame.setVisibility(View.GONE);
        }
        shareButton = (ImageButton) findViewById(R.id.gallery_bar_share);
        saveButton = (ImageButton) findViewById(R.id.gallery_bar_save);
        deleteButton = (ImageButton) findViewById(R.id.gallery_bar_delete);
        likeButton = (ImageButton) findViewById(R.id.gallery_bar_like);
        deleteLikeButton = (ImageButton) findViewById(R.id.gallery_bar_delete_like);
        galleryBar = (RelativeLayout) findViewById(R.id.gallery_bar);
        headerBar = (LinearLayout) findViewById(R.id.header_bar);
        footerBar = (LinearLayout) findViewById(R.id.footer_bar);
        deleteText = (TextView) findViewById(R.id.gallery_bar_delete_text);
        saveText = (TextView) findViewById(R.id.gallery_bar_save_text);
        // Must follow the findViewById calls above, since it writes to the name and counter views
        // and binds the bar buttons.
        updateBarInfo();
        viewPager.setOnPageChangeListener(listener);
        ImageButton back = (ImageButton) findViewById(R.id.button_back);
        back.setOnClickListener(new ImageDetailFinishClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // The share dialog is dismissed here because a dialog still showing when its activity is
        // destroyed leaks its window; the fetcher's cache task is closed and the reference
        // dropped.
        imageAdapter = null;
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (galleryLoader != null) {
            galleryLoader.closeCacheTask();
            galleryLoader = null;
        }
        MyApplication.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // Same bar toggle as onClick, for key code 82; the event is passed on to super in every
        // case.
        if (i == 82) {
            if (barsVisible) {
                headerBar.setVisibility(View.VISIBLE);
                if (displayStatus == 1 || !TextUtils.isEmpty(shareKey)) {
                    footerBar.setVisibility(View.GONE);
                } else {
                    footerBar.setVisibility(View.VISIBLE);
                }
                barsVisible = false;
            } else {
                headerBar.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
                barsVisible = true;
            }
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        if (galleryLoader != null) {
            galleryLoader.initDiskCacheTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    public final ImageFetcher getGalleryLoader() {
        return galleryLoader;
    }

	public final boolean downloadFile(Context context, String remoteFileName, long size) {// 把文件下载下来
		// Example: storage root /sdcard and name x.jpg give /sdcard/pelreLin/download/ plus the
		// encoded name.
		String localPath = NetworkUtils.getStoragePath() + "/pelreLin/download/" + NetworkUtils.getFileName(remoteFileName);
		// Collapses doubled slashes: a storage root ending in / gives /sdcard//pelreLin/..., which
		// becomes /sdcard/pelreLin/....
		localPath = localPath.replace("//", "/");
		boolean result = false;
		if (NetworkUtils.isNetworkAvailable(context)) {
			long available = NetworkUtils.getAvailableSpace();
			// Free space must exceed the size strictly; with exactly equal bytes the error dialog
			// appears and false is returned.
			if (available <= size) {
				AlertDialogs.showErrorDialog(ImageDetailActivity.this, this.getString(R.string.alt_not_enough_disk_space), new DialogDismissListener(ImageDetailActivity.this));
				return false;
			}
			
			// 2 * 1024 * 1024 is 2097152 bytes; off Wi-Fi a file this large only triggers a
			// warning toast, and the download still goes ahead.
			if (size >= 2 * 1024 * 1024 && !NetworkUtils.isWifiConnected(context)) {
				Toast.makeText(context, context.getString(R.string.alt_filesize_more_than_twomb), Toast.LENGTH_LONG).show();
			}

			try {
				result = HttpRequest.downloadToLocal(context, remoteFileName, localPath, size);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
