/*
 * Holds one image's URL together with an orientation flag and public width, height and source
 * fields. The URL is set at construction and can be replaced later, and toString returns it
 * unchanged.
 */
package com.huawei.updatesdk.sdk.foundation.image.cache;

public class ImageData {

    /**
     * Stays false unless the two-argument constructor sets it, and no setter exists to change it
     * afterwards.
     */
    private boolean isHorizental = false;

    @SuppressWarnings({"UnusedDeclaration"})
    // 标识图片是否是从默认drawable资源加载而来，而非服务器加载
    public boolean isLoadFromPresetResource = false;

    @SuppressWarnings({"UnusedDeclaration"})
    public int imageWidth = -1;

    @SuppressWarnings({"UnusedDeclaration"})
    public int imageHeight = -1;

    @SuppressWarnings({"UnusedDeclaration"})
    public boolean isNinePatchDrawable = false;

    private String url;

    public ImageData(String url) {
        this.url = url;
    }

    public ImageData(String url, boolean isHorizental) {
        this.url = url;
        this.isHorizental = isHorizental;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHorizental() {
        return isHorizental;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the raw URL, so it gives null if the URL was null.
     */
    public String toString() {
        return url;
    }

}
