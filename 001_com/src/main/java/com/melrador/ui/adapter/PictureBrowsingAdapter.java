/*
 * Pages through PictureInfo items, making a MyPhotoView for each page, loading its url and adding
 * the view to the pager container. Each call compares the new position with lastPosition to pick a
 * neighbouring picture, whose collection state and url and id become the current ones. The new
 * picture's index and album size go to the index listener. A background thread calls
 * ListEndListener.appendAlbum when the page's picture belongs to lastAlbum. lastAlbum, the
 * list-end listener, the collection listener and the index listener are all used without null
 * checks, so all four must be set before the pager creates pages.
 */
package com.melrador.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrador.model.inspiration.PictureAlbum;
import com.melrador.model.inspiration.PictureInfo;
import com.melrador.ui.view.imageViewPager.MyPhotoView;
import com.melrador.util.MyPagerAdapter;
import com.squareup.picasso.PicassoUtilDelegate;

/**
 * 图片浏览的Adapter
 */
public class PictureBrowsingAdapter extends MyPagerAdapter<PictureInfo> {

    /**
     * Album whose pictures, when a page for one is created, trigger appendAlbum.
     */
    private PictureAlbum lastAlbum;
    /**
     * Position of the most recently created page. It starts at 0 and drives the neighbour choice.
     */
    private int lastPosition;
    private ListEndListener mListEndListener;

    public CollectionListener getCollectionListener() {
        return collectionListener;
    }

    public void setCollectionListener(CollectionListener collectionListener) {
        this.collectionListener = collectionListener;
    }

    private IndexListener indexListener;
    private CollectionListener collectionListener;

    public void setIndexListener(IndexListener indexListener) {
        this.indexListener = indexListener;
    }

    public PictureBrowsingAdapter(Context c) {
        super(c);
    }

    public void setLastAlbum(PictureAlbum lastAlbum) {
        this.lastAlbum = lastAlbum;
    }

    public void setListEndListener(ListEndListener listEndListener) {
        this.mListEndListener = listEndListener;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    private String currentUrl;//当前链接

    public Long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(Long currentId) {
        this.currentId = currentId;
    }

    private Long currentId;//当前选中图片ID

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final PictureInfo pictureInfo = getItem(position);
        PictureInfo lastPictureInfo = null;
        // Picks a neighbour picture. A lower position takes the next item, a higher one takes the
        // previous item, and position 0 or the last position again takes itself.
        if (position < lastPosition) {
            // For example, with lastPosition 4, creating position 3 takes item 4.
            lastPictureInfo = getItem(position + 1);
        } else if (position == 0 || position == lastPosition) {
            // lastPosition starts at 0, so the very first page takes itself.
            lastPictureInfo = getItem(position);
        } else if (position > lastPosition) {
            // For example, with lastPosition 4, creating position 5 takes item 4.
            lastPictureInfo = getItem(position - 1);
        }

        // The membership check and the appendAlbum call run on a new thread, so the listener is
        // invoked off the UI thread. The thread starts before the url check, so it also runs for
        // pictures that get no page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (lastAlbum.getPictureInfoList().contains(pictureInfo)) {
                    mListEndListener.appendAlbum();
                }
            }
        }).start();
        String url = pictureInfo.getImageUrl();
        if (url == null) {
            // A picture without a url gets no page view and leaves lastPosition, the listeners and
            // the current url and id unchanged.
            return null;
        }

        // The collection state reported is the neighbour's, not this page's.
        collectionListener.setCollectUI(lastPictureInfo.getCollection());
        indexListener.setCurrentIndex(pictureInfo.getIndex(), pictureInfo.getAlbumSize());

        MyPhotoView photoView = new MyPhotoView(container.getContext());
        PicassoUtilDelegate.loadImage(mContext, url, photoView);

        // With one picture, that picture becomes current. Otherwise the neighbour chosen above,
        // the page being viewed while this one is made ahead of it, becomes current.
        if (getDataList().size() == 1) {
            setCurrentUrl(getItem(position).getImageUrl());
            setCurrentId(getItem(position).getPictureId());
        } else {
            setCurrentUrl(lastPictureInfo.getImageUrl());
            setCurrentId(lastPictureInfo.getPictureId());
        }

        // Now just add PhotoView to ViewPager and return it
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Recorded last, so the next call compares against this page.
        lastPosition = position;
        return photoView;
    }

    /**
     * Receives the created picture's index and its album size.
     */
    public interface IndexListener {
        void setCurrentIndex(int index, int albumSize);
    }

    public interface CollectionListener {
        void setCollectUI(int collection);
    }

    public interface ListEndListener {
        void appendAlbum();
    }
}
