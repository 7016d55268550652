/*
 * Drives the home screen of a native VR renderer: it shows a grid of up to six media thumbnails
 * with titles plus a row of page numbers, all sent to the native side as JSON through
 * setExtentionCmd. Public setters such as setMediaList and setPageCount, together with
 * thumbnail-load callbacks, only store data and raise flags. onDrawFrame then does the texture and
 * command work for each raised flag on the render thread. The native side reports clicks back
 * through the *FromNative methods, which update the page state and forward to the
 * IHomePlayerCallback. onSurfaceCreate must run first, since it sends placeholder entries and the
 * first page row.
 */
package com.sydalix.sdk.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

import com.google.gson.Gson;
import com.sydalix.sdk.R;
import com.sydalix.sdk.bean.ImageText;
import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.bean.PageNumber;
import com.sydalix.sdk.util.FileManager;
import com.sydalix.sdk.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePlayer extends BasePlayer {

    private static final String TAG = "HomePlayer";

    // 首页最大页数
    final int MAX_PAGE_COUNT = 5;
    // 每页最大缩略图数
    final int MAX_MEDIA_COUNT = 6;
    // 缩略图标题文字大小
    final float TITTLE_FONT_SIZE = 80;
    // 缩略图标题文字宽度
    final int TITTLE_WIDTH = 750;
    // 首页页码数字大小
    final float PAGE_NUMBER_FONT_SIZE = 70;

    private IHomePlayerCallback mIHomePlayerCallback = null;
    // 最大页数
    private int mPageCount = 8;
    // 当前页
    int currentPageNumber = 0;

    /**
     * Set by any thread and consumed on the render thread in onDrawFrame, which clears it through
     * updatePageNumber.
     */
    boolean updatePageNumbersFlag = false;

    int mSkyBoxTextureId;

    boolean updateMediaListFlag = false;

    boolean initMediaListFlag = false;

    List<Media> mMediaList = new ArrayList<>();

    private int defaultMediaThumbnailTextureId = 0;

    private boolean updateThumbNailTextureFlag = false;

    /**
     * The next three arrays are indexed by grid slot (0 to MAX_MEDIA_COUNT-1), matching the first
     * six entries of mMediaList.
     */
    private boolean[] mTextureUpdatedFlagList;

    private Bitmap[] mThumbNailBitmapList;

    /**
     * Texture ids currently uploaded per slot, kept so the previous thumbnail texture can be
     * deleted when a new one replaces it.
     */
    private int[] imageIdList;

    public HomePlayer(Activity context) {
        super(context);
        name = HomePlayer.class.getSimpleName();
        mTextureUpdatedFlagList = new boolean[MAX_MEDIA_COUNT];
        mThumbNailBitmapList = new Bitmap[MAX_MEDIA_COUNT];
        imageIdList = new int[MAX_MEDIA_COUNT];
    }

    @Override
    public void beforeInitializeGl(int deviceType,boolean gyroExists){
        nativeSetGyroExists(mNativeRenderer,gyroExists);
    }

    @Override
    public void onSurfaceCreate() {
        mSkyBoxTextureId = GLUtil.loadTexture(mActivity, R.drawable.scene11);
        setSceneTexture(GLES20.GL_TEXTURE_2D, mSkyBoxTextureId);
        TestProgramlist();
        currentPageNumber = 1;
        updatePageNumber(1);
    }

    /**
     * Deferred work runs in a fixed order: page row, then the full list with default images, then
     * any thumbnails that have finished loading.
     */
    @Override
    public void onDrawFrame(boolean frameAvailable) {
        if (updatePageNumbersFlag) {
            updatePageNumber(currentPageNumber);
        }
        if (initMediaListFlag) {
            initMediaList();
        }
        if (updateThumbNailTextureFlag) {
            updateMediaList();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }


    public void setHomePlayerCallback(IHomePlayerCallback callback) {
        mIHomePlayerCallback = callback;
    }

    /**
     * A null or empty list clears the grid and sets both current page and page count to 0.
     * Otherwise the list is stored as-is and thumbnails start loading for at most the first six
     * entries. Each result lands in its slot's bitmap and is uploaded later in updateMediaList.
     */
    public void setMediaList(List<Media> mediaList, int pageIndex) {
        if (mediaList != null && mediaList.size() != 0) {
            mMediaList = mediaList;
            currentPageNumber = pageIndex;
        } else {
            mMediaList.clear();
            currentPageNumber = 0;
            mPageCount = 0;
        }
        updateMediaListFlag = true;
        initMediaListFlag = true;
        updatePageNumbersFlag = true;

        int mediaListSize;
        if (MAX_MEDIA_COUNT > mMediaList.size()) {
            mediaListSize = mMediaList.size();
        } else {
            mediaListSize = MAX_MEDIA_COUNT;
        }
        for (int i = 0; i < mediaListSize; i++) {
            // Captured for the async callback so the bitmap goes to the slot that requested it.
            int finalI = i;
            Media media = mMediaList.get(i);
            Log.d(TAG, "media.mUrl " + media.mUrl);
            if (media.mThumbnail != null && !media.mThumbnail.equals("")) {
                // Local media gets its preview from the video file at mUrl, but only when
                // mThumbnail is non-empty; remote media loads the mThumbnail address itself.
                if (media.mType == Media.MEDIA_TYPE_LOCAL) {
                    FileManager.getInstance().loadVideoImage(media.mUrl, new FileManager.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String url, Bitmap bitmap) {
                            // A null bitmap is ignored, so that slot keeps the default loading
                            // image, and so is one for media that a later list moved out of the slot.
                            if (bitmap != null && finalI < mMediaList.size() && mMediaList.get(finalI) == media) {
                                mThumbNailBitmapList[finalI] = bitmap;
                                mTextureUpdatedFlagList[finalI] = true;
                                updateThumbNailTextureFlag = true;
                            }
                        }
                    });
                } else {
                    FileManager.getInstance().loadRemoteImage(media.mThumbnail, new FileManager.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String url, Bitmap bitmap) {
                            // Same guard as the local case: a result is dropped if it is null or
                            // if setMediaList has since put different media in this slot.
                            if (bitmap != null && finalI < mMediaList.size() && mMediaList.get(finalI) == media) {
                                mThumbNailBitmapList[finalI] = bitmap;
                                mTextureUpdatedFlagList[finalI] = true;
                                updateThumbNailTextureFlag = true;
                            }
                        }
                    });
                }
            }
        }
        initMediaListFlag = true;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        updatePageNumbersFlag = true;
    }


    /**
     * Maps a media type to the string the native side expects; any other value sends no command.
     */
    public void setCategoryType(int mediatype) {
        switch (mediatype) {
            case Media.MEDIA_TYPE_VIDEO:
                setExtentionCmd(CMD_VIDEO_TYPE, "vod");
                break;
            case Media.MEDIA_TYPE_PHOTO:
                setExtentionCmd(CMD_VIDEO_TYPE, "photo");
                break;
            case Media.MEDIA_TYPE_LIVE:
                setExtentionCmd(CMD_VIDEO_TYPE, "live");
                break;
            case Media.MEDIA_TYPE_LOCAL:
                setExtentionCmd(CMD_VIDEO_TYPE, "local");
                break;
        }
    }

    public void changeCategoryFromNative(int category) {
        Log.d(TAG, " category " + category);
        if (mIHomePlayerCallback != null) {
            mIHomePlayerCallback.selectCategory(category);
        }
    }

    /**
     * A pageIndex other than -1 means a specific number was picked and pageName holds its digits,
     * e.g. "4". With -1, pageName is "prePage" or "nextPage", and the page moves by one within
     * 1..mPageCount. requestPage is called in every case, even when the page did not change.
     */
    public void requestNewPageFromNative(int pageIndex, String pageName) {
        Log.d(TAG, " pageindex " + pageIndex + " pagename " + pageName);
        if (pageIndex != -1) {
            currentPageNumber = Integer.parseInt(pageName);
            updatePageNumbersFlag = true;
        } else {
            if (pageName.equals("prePage")) {
                if (currentPageNumber > 1) {
                    currentPageNumber--;
                    updatePageNumbersFlag = true;
                }
            } else if (pageName.equals("nextPage")) {
                if (currentPageNumber < mPageCount) {
                    currentPageNumber++;
                    updatePageNumbersFlag = true;
                }
            }
            Log.d(TAG, "currentPageNumber " + currentPageNumber + " updatePageNumbersFlag=" + updatePageNumbersFlag);
        }

        if (mIHomePlayerCallback != null) {
            mIHomePlayerCallback.requestPage(currentPageNumber);
        }
    }

    public void playFromNative(int programIndex, String programName) {
        Log.d(TAG, " programIndex " + programIndex + " programName " + programName);
        if (mIHomePlayerCallback != null) {
            try {
                // A programIndex outside the current list throws from get, and the catch swallows
                // it, so that click does nothing.
                mIHomePlayerCallback.play(programIndex, mMediaList.get(programIndex).mUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills every slot with a placeholder named "test" plus its index, the default loading image
     * and the title "...", in the same "init" format that initMediaList uses.
     */
    private void TestProgramlist() {
        Map<String, Object> cmdContent = new HashMap<>();
        List<ImageText> programList = new ArrayList<>();
        for (int i = 0; i < MAX_MEDIA_COUNT; i++) {
            ImageText imageText = new ImageText();
            imageText.name = "test" + String.valueOf(i);
            imageText.index = i;
            imageText.imageId = getDefaultMediaThumbnailTextureId();
            imageText.textId = GLUtil.getTextTextureId(TITTLE_WIDTH, TITTLE_FONT_SIZE, "...");
            programList.add(imageText);
        }
        cmdContent.put("state", "init");
        cmdContent.put("mediaList", programList);
        Gson gson = new Gson();
        String strProgramList = gson.toJson(cmdContent);
        setExtentionCmd(CMD_UPDATE_PROGRAM_LIST, strProgramList);
    }


    /**
     * Builds the visible page row for the given page. Each entry carries its position in the row
     * as index, its real page number as text, and a text texture. Only the current page is drawn
     * in the separate colour.
     */
    private void updatePageNumber(int currentPageNumber) {
        Log.d(TAG, " updatePageNumber currentPageNumber " + currentPageNumber);
        List<Integer> list = getPageNumberList(currentPageNumber);
        List<PageNumber> pageNumberList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PageNumber pageNumber = new PageNumber();
            pageNumber.index = i;
            if (currentPageNumber == list.get(i)) {
                pageNumber.textureId = GLUtil.getTextTextureId(76, PAGE_NUMBER_FONT_SIZE, String.valueOf(list.get(i)), Color.parseColor("#DBD8A9"));
            } else {
                pageNumber.textureId = GLUtil.getTextTextureId(76, PAGE_NUMBER_FONT_SIZE, String.valueOf(list.get(i)));
            }
            pageNumber.actuallyNumber = String.valueOf(list.get(i));
            pageNumberList.add(pageNumber);
        }
        Gson gson = new Gson();
        String strPageNumberList = gson.toJson(pageNumberList);
        Log.d(TAG, "strPageNumberList " + strPageNumberList);
        setExtentionCmd(CMD_UPDATE_PAGENUMBER_LIST, strPageNumberList);
        updatePageNumbersFlag = false;
    }

    /**
     * Returns a window of at most five consecutive page numbers around the current page, clamped
     * to 1..mPageCount. With 8 pages: page 1 or 2 gives 1-5, page 4 gives 2-6 (4 < 8-2), and page
     * 7 gives 4-8. With fewer than 5 pages, all of them are listed, e.g. 3 pages gives 1-3, and 0
     * pages gives an empty list.
     */
    private List<Integer> getPageNumberList(int currentPageNumber) {
        List<Integer> list = new ArrayList<>();
        if (mPageCount < 5) {
            for (int i = 0; i < mPageCount; i++) {
                list.add(i + 1);
            }
        } else {
            if (currentPageNumber < 3) {
                for (int i = 0; i < 5; i++) {
                    list.add(i + 1);
                }
            } else if (currentPageNumber < mPageCount - 2) {
                for (int i = -2; i < 3; i++) {
                    list.add(i + currentPageNumber);
                }
            } else {
                for (int i = mPageCount - 5; i < mPageCount; i++) {
                    list.add(i + 1);
                }
            }
        }
        return list;
    }

    /**
     * Sends every entry of mMediaList, not just six, as an "init" list with the default loading
     * image. Thumbnails then replace those images slot by slot through "update" commands.
     */
    private void initMediaList() {
        Map<String, Object> cmdContent = new HashMap<>();
        List<ImageText> programList = new ArrayList<>();
        for (int i = 0; i < mMediaList.size(); i++) {
            Media media = mMediaList.get(i);
            ImageText imageText = new ImageText();
            imageText.name = media.mTittle;
            imageText.index = i;
            imageText.imageId = getDefaultMediaThumbnailTextureId();
            imageText.textId = GLUtil.getTextTextureId(TITTLE_WIDTH, TITTLE_FONT_SIZE, media.mTittle);
            programList.add(imageText);
        }
        Gson gson = new Gson();
        cmdContent.put("state", "init");
        cmdContent.put("mediaList", programList);
        String strProgramList = gson.toJson(cmdContent);
        setExtentionCmd(CMD_UPDATE_PROGRAM_LIST, strProgramList);
        initMediaListFlag = false;
    }


    /**
     * Uploads each slot whose bitmap has arrived and not been recycled, and sends only those slots
     * as an "update" list. No command is sent if none are ready.
     */
    private void updateMediaList() {
        Map<String, Object> cmdContent = new HashMap<>();
        List<ImageText> programList = new ArrayList<>();
        int size;
        if (mMediaList.size() < MAX_MEDIA_COUNT) {
            size = mMediaList.size();
        } else {
            size = MAX_MEDIA_COUNT;
        }
        for (int i = 0; i < size; i++) {
            if (mThumbNailBitmapList[i] != null && !mThumbNailBitmapList[i].isRecycled()) {
                Media media = mMediaList.get(i);
                ImageText imageText = new ImageText();
                imageText.name = media.mTittle;
                imageText.index = i;
                // The shared default texture is never deleted here, because every slot that has no
                // thumbnail still uses it.
                if (imageIdList[i] != getDefaultMediaThumbnailTextureId()) {
                    GLUtil.deleteTexture(imageIdList[i]);
                }
                imageIdList[i] = GLUtil.loadTexture(mThumbNailBitmapList[i]);
                imageText.imageId = imageIdList[i];
                imageText.textId = GLUtil.getTextTextureId(TITTLE_WIDTH, TITTLE_FONT_SIZE, media.mTittle);
                programList.add(imageText);
                // The bitmap is recycled and the slot cleared once its texture exists, so the same
                // bitmap is not uploaded again on a later frame.
                mThumbNailBitmapList[i].recycle();
                mThumbNailBitmapList[i] = null;
            }
        }

        if (programList.size() > 0) {
            Gson gson = new Gson();
            cmdContent.put("state", "update");
            cmdContent.put("mediaList", programList);
            String strProgramList = gson.toJson(cmdContent);
            setExtentionCmd(CMD_UPDATE_PROGRAM_LIST, strProgramList);
        }
        updateMediaListFlag = false;
    }


    /**
     * Loaded lazily on first use; 0 means not yet loaded. The callers are the surface-created and
     * draw-frame paths.
     */
    private int getDefaultMediaThumbnailTextureId() {
        if (defaultMediaThumbnailTextureId == 0) {
            defaultMediaThumbnailTextureId = GLUtil.loadTexture(mActivity, R.drawable.img_loadingpreview);
            Log.d(TAG, " defaultMediaThumbnailTextureId " + defaultMediaThumbnailTextureId);
        }
        return defaultMediaThumbnailTextureId;
    }

    public interface IHomePlayerCallback {
        void selectCategory(int category);

        // 翻页
        void requestPage(int pageNumber);

        // 播放视频
        void play(int programIndex, String programUrl);
    }


}
