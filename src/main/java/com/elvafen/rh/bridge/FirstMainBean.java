/*
 * Groups the data behind the home page into one Serializable object: a service-manager summary,
 * news items, topics, articles, door-control flags, banners and four service lists. Each part is a
 * plain field with accessors and no logic, except BannerBean, which defines equality over its
 * three fields. The nested NewsBean, VillageDoorControl and BannerBean are static.
 * ServiceManageBean is an inner class, so each of its instances is tied to an enclosing
 * FirstMainBean.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * 功  能：首页bean
 */


public class FirstMainBean implements Serializable {

    /**
     * Its type is a non-static inner class, so code that builds one with new must do it through an
     * existing FirstMainBean instance.
     */
    private ServiceManageBean service_manager;
    private List<NewsBean> news;
    private List<TopicColumnBean> topic;
    private List<ArticleListBean.RowsBean> article;
    private VillageDoorControl village_doorcontrol;
    private List<BannerBean> banner;
    /**
     * The four service lists share the ServiceBean type; only the field name tells home,
     * recommended, basic and enterprise services apart.
     */
    private List<ServiceBean> home_service;
    private List<ServiceBean> recommend_service;
    private List<ServiceBean> basics_service;
    private List<ServiceBean> enterprise_service;


    public ServiceManageBean getService_manager() {
        return service_manager;
    }

    public void setService_manager(ServiceManageBean service_manager) {
        this.service_manager = service_manager;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public void setNews(List<NewsBean> news) {
        this.news = news;
    }

    public List<TopicColumnBean> getTopic() {
        return topic;
    }

    public void setTopic(List<TopicColumnBean> topic) {
        this.topic = topic;
    }

    public List<ArticleListBean.RowsBean> getArticle() {
        return article;
    }

    public void setArticle(List<ArticleListBean.RowsBean> article) {
        this.article = article;
    }

    public VillageDoorControl getVillage_doorcontrol() {
        return village_doorcontrol;
    }

    public void setVillage_doorcontrol(VillageDoorControl village_doorcontrol) {
        this.village_doorcontrol = village_doorcontrol;
    }

    public List<ServiceBean> getEnterprise_service() {
        return enterprise_service;
    }

    public void setEnterprise_service(List<ServiceBean> enterprise_service) {
        this.enterprise_service = enterprise_service;
    }

    /**
     * Static nested, so an instance can be built from a title alone without a FirstMainBean around
     * it.
     */
    public static class NewsBean implements Serializable {
        /**
         * card_id : 1
         * title : 如何渠家园APP
         */

        private int card_id;
        private String title;

        /**
         * The only constructor takes just the title, so card_id stays 0 until setCard_id is
         * called.
         */
        public NewsBean(String title) {
            this.title = title;
        }


        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<ServiceBean> getHome_service() {
        return home_service;
    }

    public void setHome_service(List<ServiceBean> home_service) {
        this.home_service = home_service;
    }

    public List<ServiceBean> getBasics_service() {
        return basics_service;
    }

    public void setBasics_service(List<ServiceBean> basics_service) {
        this.basics_service = basics_service;
    }

    public List<ServiceBean> getRecommend_service() {
        return recommend_service;
    }

    public void setRecommend_service(List<ServiceBean> recommend_service) {
        this.recommend_service = recommend_service;
    }

    /**
     * issupport_two_channe : 1
     * village_doorcontrol_opentype : 1
     * bluetooth_opentype : 1
     * qrcode_opentype : 0
     */

    public static class VillageDoorControl implements Serializable {

        /**
         * 		IOS版本，蓝牙开闸是否上线，1 则为上线，0则为未上线
         */
        private int issupport_two_channe;
        /**
         * 	是否可以蓝牙开门，1为支持，0为不支持
         */
        private int village_doorcontrol_opentype;
        /**
         * 是否可以蓝牙开门，1为支持，0为不支持
         */
        private int bluetooth_opentype;
        /**
         * 是否可以二维码开门，1为支持，0为不支持
         */
        private int qrcode_opentype;


        /**
         * All four flags are plain ints defaulting to 0, so a payload that leaves a flag out reads
         * as not supported.
         */
        public int getIssupport_two_channe() {
            return issupport_two_channe;
        }

        public void setIssupport_two_channe(int issupport_two_channe) {
            this.issupport_two_channe = issupport_two_channe;
        }

        public int getVillage_doorcontrol_opentype() {
            return village_doorcontrol_opentype;
        }

        public void setVillage_doorcontrol_opentype(int village_doorcontrol_opentype) {
            this.village_doorcontrol_opentype = village_doorcontrol_opentype;
        }

        public int getBluetooth_opentype() {
            return bluetooth_opentype;
        }

        public void setBluetooth_opentype(int bluetooth_opentype) {
            this.bluetooth_opentype = bluetooth_opentype;
        }

        public int getQrcode_opentype() {
            return qrcode_opentype;
        }

        public void setQrcode_opentype(int qrcode_opentype) {
            this.qrcode_opentype = qrcode_opentype;
        }
    }

    /**
     * Equality is defined over the put type, cover picture and link, so two separately built
     * banners with the same values compare equal.
     */
    public static class BannerBean implements Serializable {
        private int ad_puttype;
        private String ad_coverpic;
        private String ad_linkurl;
        public int getAd_puttype() {
            return ad_puttype;
        }

        public void setAd_puttype(int ad_puttype) {
            this.ad_puttype = ad_puttype;
        }

        public String getAd_coverpic() {
            return ad_coverpic;
        }

        public void setAd_coverpic(String ad_coverpic) {
            this.ad_coverpic = ad_coverpic;
        }


        public String getAd_linkurl() {
            return ad_linkurl;
        }

        public void setAd_linkurl(String ad_linkurl) {
            this.ad_linkurl = ad_linkurl;
        }

        /**
         * Example: two banners with the same cover and link but put types 1 and 2 are unequal,
         * because all three fields must match.
         */
        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null and for unrelated types, so equals returns false for
            // those without a cast.
            if (!(obj instanceof BannerBean)) {
                return false;
            } else {
                BannerBean item = (BannerBean) obj;
                // A null cover picture or link equals only a null value.
                return (this.ad_coverpic == null ? item.ad_coverpic == null : this.ad_coverpic.equals(item.ad_coverpic)) && this.ad_puttype == item.ad_puttype&&(this.ad_linkurl == null ? item.ad_linkurl == null : this.ad_linkurl.equals(item.ad_linkurl));
            }
        }
    }

    /**
     * Non-static inner class: every instance keeps a reference to its enclosing FirstMainBean, and
     * serializing it writes that outer object too.
     */
    public class ServiceManageBean implements Serializable {
        /**
         * Both values are held as strings and are only stored and returned here.
         */
        private String service_num;
        private String servuce_point;

        public String getService_num() {
            return service_num;
        }

        public void setService_num(String service_num) {
            this.service_num = service_num;
        }

        public String getServuce_point() {
            return servuce_point;
        }

        public void setServuce_point(String servuce_point) {
            this.servuce_point = servuce_point;
        }
    }
}
