/*
 * Plain holder for an ad record: three String fields and an int display time, read and written
 * only through getters and setters, with no validation.
 */
package com.elvafen.rh.bridge;

public class LoadingAdBean {

    private String ad_id;
    private String ad_coverpic;
    private String ad_linkprotocol;
    /**
     * Starts at 0 until setAd_displaytime is called, and any int, including a negative one, is
     * stored as given.
     */
    private int ad_displaytime;


    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_coverpic() {
        return ad_coverpic;
    }

    public void setAd_coverpic(String ad_coverpic) {
        this.ad_coverpic = ad_coverpic;
    }

    public String getAd_linkprotocol() {
        return ad_linkprotocol;
    }

    public void setAd_linkprotocol(String ad_linkprotocol) {
        this.ad_linkprotocol = ad_linkprotocol;
    }

    public int getAd_displaytime() {
        return ad_displaytime;
    }

    public void setAd_displaytime(int ad_displaytime) {
        this.ad_displaytime = ad_displaytime;
    }
}
