// Stand-in for UMeng share (not served by any registry): common base of shared media, keeps title, description and thumb.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    public String title, description;
    public UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
