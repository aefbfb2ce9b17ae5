/*
 * Models a suggestion menu as a three-level tree: each item has a title, a detail text and a list
 * of themes, and each theme holds a list of questions. The isChoose flag stores selection state
 * next to the data. Every level implements Serializable, so the whole tree can go through Java
 * serialization when its lists are serializable.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

public class SuggestionQuestionBeans implements Serializable {
    /**
     * 是否选择
     */
    private boolean isChoose;

    /**
     * 问题标题
     */
    private String menu_name;
    private String menu_detail;
    /**
     * Null until set, so code that walks the tree should check each list before iterating.
     */
    private List<DetailBean> detail;

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * Named setChoose rather than setIsChoose, following the bean convention for a boolean field
     * called isChoose.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_detail() {
        return menu_detail;
    }

    public void setMenu_detail(String menu_detail) {
        this.menu_detail = menu_detail;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public static class DetailBean implements Serializable {
        private String theme;
        private List<ThemeDetailBean> theme_detail;

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public List<ThemeDetailBean> getTheme_detail() {
            return theme_detail;
        }

        public void setTheme_detail(List<ThemeDetailBean> theme_detail) {
            this.theme_detail = theme_detail;
        }

        public static class ThemeDetailBean implements Serializable {
            /**
             * Each question has two separate strings, and nothing here ties question to
             * question_name.
             */
            private String question;
            private String question_name;

            public String getQuestion_name() {
                return question_name;
            }

            public void setQuestion_name(String question_name) {
                this.question_name = question_name;
            }

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }
        }
    }
}
