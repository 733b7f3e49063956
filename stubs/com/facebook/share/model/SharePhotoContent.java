/*
 * Stand-in for the Facebook SDK's SharePhotoContent (com.facebook.share.model), which can't run
 * here: pictures to share.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the added photos but lacks the getPhotos of the SDK class.
 */
public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        this.photos = new ArrayList<>(builder.photos);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
