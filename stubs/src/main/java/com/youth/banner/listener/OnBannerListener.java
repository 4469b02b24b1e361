// Stand-in for youth Banner 1.4.x (com.youth.banner), not served in that version (only 2.x, another API): hears a tap on a page (position: index into the items given).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
