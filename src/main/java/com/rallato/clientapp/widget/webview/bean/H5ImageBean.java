package com.rallato.clientapp.widget.webview.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;

import java.util.List;

/**
 * Images a page asks to preview: the urls, the one to show first, and whether the photo-search
 * button is offered (showPhotoSearch 1).
 */
public class H5ImageBean implements IApiBean {
    private List<String> imagesUrl;
    private int index;
    private int showPhotoSearch;

    public List<String> getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(List<String> imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean canDisplayPhotoSearchButton() {
        return showPhotoSearch == 1;
    }
}
