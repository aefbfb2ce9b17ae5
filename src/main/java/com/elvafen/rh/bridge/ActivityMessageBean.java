/*
 * Holds a reply to an activity, made of reply_content text and a list of options, each with a
 * name, a numeric type and content, shaped like the sample in the comment. The option items are
 * Serializable on their own, while the outer class is not.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

public class ActivityMessageBean {

    /**
     * reply_content : 参加活动
     * reply_option : [{"option_name":"性别","option_type":1,"option_content":"男 女"},{"option_name":"时间","option_type":2,"option_content":"2017-01-01"},{"option_name":"报名费","option_type":3,"option_content":"50"},{"option_name":"备注","option_type":4,"option_content":"备注信息"}]
     */

    public String reply_content;
    /**
     * Null until set, and the sample shows four options, one for each option_type from 1 to 4.
     */
    public List<ActivityMessageItemBean> reply_option;

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public List<ActivityMessageItemBean> getReply_option() {
        return reply_option;
    }

    public void setReply_option(List<ActivityMessageItemBean> reply_option) {
        this.reply_option = reply_option;
    }

    public static class ActivityMessageItemBean implements Serializable{
        /**
         option_name : 1
         option_type : 1（输入框）|2（日历）|3（文本）|4（大段文本）
         option_content : 男 女
         */
        public String option_name;
        /**
         * A boxed Integer, so it stays null when absent rather than reading as 0.
         */
        public Integer option_type;
        public String option_content;

        /**
         * Absent from the sample payload, and false until set.
         */
        public boolean fromKeeper;// 是否由管家推送过来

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

        public boolean isFromKeeper() {
            return fromKeeper;
        }

        public void setFromKeeper(boolean fromKeeper) {
            this.fromKeeper = fromKeeper;
        }
    }
}
