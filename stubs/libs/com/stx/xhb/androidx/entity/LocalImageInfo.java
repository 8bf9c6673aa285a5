// Stand-in for XBanner (not served by any registry): banner item showing a local drawable resource.
package com.stx.xhb.androidx.entity;

public class LocalImageInfo extends SimpleBannerInfo {
    private final int bannerRes;

    public LocalImageInfo(int bannerRes) {
        this.bannerRes = bannerRes;
    }

    @Override
    public Integer getXBannerUrl() {
        return bannerRes;
    }
}
