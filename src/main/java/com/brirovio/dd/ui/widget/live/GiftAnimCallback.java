package com.brirovio.dd.ui.widget.live;

/**
 * Something BigGiftView can play full screen: a gift, an entry effect, a car preview. Either
 * source may be empty; the mp4 (alpha video) is preferred when both are given.
 */
public interface GiftAnimCallback {
    String getSvgaUrl();

    String getMp4Url();
}
