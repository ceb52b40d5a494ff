/*
 * Stand-in for the unisdk share content (share platform, not rebuilt).
 */
package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

public class ShareInfo {
    int channel;
    String title, text, desc, type, link, image;
    Bitmap thumb;

    public void setShareChannel(int channel) {
        this.channel = channel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setShareThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
