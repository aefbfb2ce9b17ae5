/*
 * Holds one page of debt records as plain data: a total count and a page number, plus a list of
 * DebtBean entries. Each entry carries card text fields (icon, title, add time, main and third
 * content, button text and action) and a debt time. Values only move through getters and setters,
 * with no checks or conversion.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class ListDebtBean {

    /**
     * All three fields start at their Java defaults (0, 0 and null) until the setters run, and
     * nothing checks that page or total are in range.
     */
    private int total;
    private int page;
    private List<DebtBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this bean.
     * It is null if setList was never called.
     */
    public List<DebtBean> getList() {
        return list;
    }

    public void setList(List<DebtBean> list) {
        this.list = list;
    }

    /**
     * DebtBean is an inner (non-static) class, so each instance is tied to an enclosing
     * ListDebtBean, and code that creates one directly must write outer.new DebtBean(). Its eight
     * String fields stay null until set.
     */
    public class DebtBean{
        private String card_icon;
        private String card_title;
        private String card_addtime;
        private String card_maincontent;
        private String card_thirdcontent;
        private String card_buttontext;
        private String card_buttonaction;
        private String debt_time;

        public String getCard_icon() {
            return card_icon;
        }

        public void setCard_icon(String card_icon) {
            this.card_icon = card_icon;
        }

        public String getCard_title() {
            return card_title;
        }

        public void setCard_title(String card_title) {
            this.card_title = card_title;
        }

        public String getCard_addtime() {
            return card_addtime;
        }

        public void setCard_addtime(String card_addtime) {
            this.card_addtime = card_addtime;
        }

        public String getCard_maincontent() {
            return card_maincontent;
        }

        public void setCard_maincontent(String card_maincontent) {
            this.card_maincontent = card_maincontent;
        }

        public String getCard_thirdcontent() {
            return card_thirdcontent;
        }

        public void setCard_thirdcontent(String card_thirdcontent) {
            this.card_thirdcontent = card_thirdcontent;
        }

        public String getCard_buttontext() {
            return card_buttontext;
        }

        public void setCard_buttontext(String card_buttontext) {
            this.card_buttontext = card_buttontext;
        }

        public String getCard_buttonaction() {
            return card_buttonaction;
        }

        public void setCard_buttonaction(String card_buttonaction) {
            this.card_buttonaction = card_buttonaction;
        }

        public String getDebt_time() {
            return debt_time;
        }

        public void setDebt_time(String debt_time) {
            this.debt_time = debt_time;
        }
    }
}
