/*
 * Holds guide data in one object: a guide_language string, a list of GuideOption, a list of
 * PushContent and a BackgroundImg. The three nested types are static plain holders with getters
 * and setters. Each can be built on its own and attached through the outer setters. Nothing is
 * validated or copied, and every list or nested object stays null until set.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class CustomGuideBean {

    private String guide_language;
    private List<GuideOption> guide_option;
    /**
     * Holds PushContent items, not GuideOption items, even though it sits beside guide_option.
     */
    private List<PushContent> adv_content;
    /**
     * Its accessors sit at the end of the class, after the nested types, and keep the
     * backgroup_img spelling.
     */
    private BackgroundImg backgroup_img;

    public List<PushContent> getAdv_content() {
        return adv_content;
    }

    public void setAdv_content(List<PushContent> adv_content) {
        this.adv_content = adv_content;
    }

    public String getGuide_language() {
        return guide_language;
    }

    public void setGuide_language(String guide_language) {
        this.guide_language = guide_language;
    }

    public List<GuideOption> getGuide_option() {
        return guide_option;
    }

    public void setGuide_option(List<GuideOption> guide_option) {
        this.guide_option = guide_option;
    }

    /**
     * Each option holds a name, a type and a content string. Options keep the order of the list
     * passed to setGuide_option.
     */
    public static class GuideOption {
        private String option_name;
        /**
         * A boxed Integer, so an unset option type reads as null rather than 0. In contrast,
         * PushContent.push_type is a primitive int that defaults to 0.
         */
        private Integer option_type;
        private String option_content;

        public String getOption_name() {
            return option_name;
        }

        public void setOption_name(String option_name) {
            this.option_name = option_name;
        }

        public Integer getOption_type() {
            return option_type;
        }

        public void setOption_type(Integer option_type) {
            this.option_type = option_type;
        }

        public String getOption_content() {
            return option_content;
        }

        public void setOption_content(String option_content) {
            this.option_content = option_content;
        }
    }

    public static class PushContent {
        private String push_id;
        private String push_title;
        private String push_tag;
        private int push_type;
        /**
         * A boxed Long, so callers must check for null before unboxing, since unboxing a null
         * throws NullPointerException.
         */
        private Long push_time;
        /**
         * Has the same name as GuideOption.option_content but is a separate field on a separate
         * class.
         */
        private String option_content;
        private String push_url;

        public String getPush_id() {
            return push_id;
        }

        public void setPush_id(String push_id) {
            this.push_id = push_id;
        }

        public String getPush_title() {
            return push_title;
        }

        public void setPush_title(String push_title) {
            this.push_title = push_title;
        }

        public String getPush_tag() {
            return push_tag;
        }

        public void setPush_tag(String push_tag) {
            this.push_tag = push_tag;
        }

        public int getPush_type() {
            return push_type;
        }

        public void setPush_type(int push_type) {
            this.push_type = push_type;
        }

        public Long getPush_time() {
            return push_time;
        }

        public void setPush_time(Long push_time) {
            this.push_time = push_time;
        }

        public String getOption_content() {
            return option_content;
        }

        public void setOption_content(String option_content) {
            this.option_content = option_content;
        }

        public String getPush_url() {
            return push_url;
        }

        public void setPush_url(String push_url) {
            this.push_url = push_url;
        }
    }

    /**
     * Three independent string slots. None is required, and each is null until set.
     */
    public static class BackgroundImg {
        private String onePhoto;
        private String twoPhoto;
        private String threePhoto;

        public String getOnePhoto() {
            return onePhoto;
        }

        public void setOnePhoto(String onePhoto) {
            this.onePhoto = onePhoto;
        }

        public String getTwoPhoto() {
            return twoPhoto;
        }

        public void setTwoPhoto(String twoPhoto) {
            this.twoPhoto = twoPhoto;
        }

        public String getThreePhoto() {
            return threePhoto;
        }

        public void setThreePhoto(String threePhoto) {
            this.threePhoto = threePhoto;
        }
    }

    public BackgroundImg getBackgroup_img() {
        return backgroup_img;
    }

    public void setBackgroup_img(BackgroundImg backgroup_img) {
        this.backgroup_img = backgroup_img;
    }
}
