/*
 * Describes one share request: a title and description plus a type and up to two media URIs, all
 * strings with getters and setters and no checks. The type value is not validated against the
 * three listed kinds, and nothing ties photoUri or videoUri to it, so callers decide which URI
 * applies.
 */
package com.zendalia.service.entity;

/**
 * 分享参数，type：text / photo / video
 */
public class ShareParams {
    private String title;
    private String description;
    private String type;
    private String photoUri;
    private String videoUri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    @Override
    public String toString() {
        // Prints every field, unset ones as null, e.g. ShareParams{title=t, description=d,
        // type=text, photoUri=null, videoUri=null}.
        return "ShareParams{title=" + title + ", description=" + description + ", type=" + type
                + ", photoUri=" + photoUri + ", videoUri=" + videoUri + "}";
    }
}
