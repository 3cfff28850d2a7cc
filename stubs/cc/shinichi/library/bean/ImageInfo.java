// Stand-in for BigImageViewPager's ImageInfo (not served by any registry): only the members this app calls.
package cc.shinichi.library.bean;

import java.io.Serializable;

/** One image to preview: the full-size URL and a smaller one shown while the full one loads. */
public class ImageInfo implements Serializable {

    private String originUrl;
    private String thumbnailUrl;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
