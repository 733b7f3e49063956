/*
 * Stand-in for the youth Banner library's listener.OnBannerListener (com.youth.banner, 1.4 API),
 * which no registry serves: told which page of the banner was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
