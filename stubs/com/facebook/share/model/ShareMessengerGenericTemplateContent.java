/*
 * Stand-in for the Facebook SDK's ShareMessengerGenericTemplateContent
 * (com.facebook.share.model), which can't run here: a Messenger generic template of a page.
 */
package com.facebook.share.model;

/**
 * Stores a page id and a template element but gives no getters for them, unlike the SDK class,
 * which exposes both.
 */
public final class ShareMessengerGenericTemplateContent extends ShareContent {

    private final String pageId;
    private final ShareMessengerGenericTemplateElement genericTemplateElement;

    private ShareMessengerGenericTemplateContent(Builder builder) {
        this.pageId = builder.pageId;
        this.genericTemplateElement = builder.genericTemplateElement;
    }

    public static class Builder {
        private String pageId;
        private ShareMessengerGenericTemplateElement genericTemplateElement;

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement genericTemplateElement) {
            this.genericTemplateElement = genericTemplateElement;
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return new ShareMessengerGenericTemplateContent(this);
        }
    }
}
