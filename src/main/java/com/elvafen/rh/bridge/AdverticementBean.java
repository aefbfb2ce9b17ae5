/*
 * Carries three ad strings, a thumbnail picture, a link URL and option content, all null until set
 * and named to match the sample keys.
 */
package com.elvafen.rh.bridge;

public class AdverticementBean {


    /**
     * thumb_pic :
     * link_url :
     * option_content :
     */

    private String thumb_pic;
    private String link_url;
    private String option_content;

    public String getThumb_pic() {
        return thumb_pic;
    }

    public void setThumb_pic(String thumb_pic) {
        this.thumb_pic = thumb_pic;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getOption_content() {
        return option_content;
    }

    public void setOption_content(String option_content) {
        this.option_content = option_content;
    }
}
