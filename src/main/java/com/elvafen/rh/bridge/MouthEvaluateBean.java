/*
 * Serializable holder for a rating summary and its list of individual evaluations, so the whole
 * object graph can go through Java serialization. The outer fields hold profile text, a float star
 * level, counts and a ranking. Each nested UserEvaluateBean holds an int star level, evaluation
 * text and an int creation time. Everything is read and written through getters and setters, with
 * no checks.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

public class MouthEvaluateBean implements Serializable {

    /**
     * Fixed stream identifier: Java deserialization compares it with the value recorded in the
     * stream and throws InvalidClassException on a mismatch, so changing it makes earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = -1595958513679728575L;

    private long user_phone;
    private String sex;
    private String truename;
    private String userPhoto;
    /**
     * A float, so fractional values such as 4.5 are kept, whereas each UserEvaluateBean stores its
     * starlevel as an int.
     */
    private float starlevel;
    private int ranking;
    private String name;
    private String ratio;
    private int evaluate_num;
    private int workorder_num;
    /**
     * UserEvaluateBean implements Serializable as well, so the list entries are serialized
     * together with this bean.
     */
    private List<UserEvaluateBean> user_evaluate;
    /**
     * Starts at 0 until setStarID runs, and it is stored as given.
     */
    private int starID;

    public int getStarID() {
        return starID;
    }

    public void setStarID(int starID) {
        this.starID = starID;
    }

    public long getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(long user_phone) {
        this.user_phone = user_phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public float getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(float starlevel) {
        this.starlevel = starlevel;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getEvaluate_num() {
        return evaluate_num;
    }

    public void setEvaluate_num(int evaluate_num) {
        this.evaluate_num = evaluate_num;
    }

    public int getWorkorder_num() {
        return workorder_num;
    }

    public void setWorkorder_num(int workorder_num) {
        this.workorder_num = workorder_num;
    }

    public List<UserEvaluateBean> getUser_evaluate() {
        return user_evaluate;
    }

    /**
     * Stores the caller's list reference. For this bean to serialize, that List implementation
     * must itself be Serializable (ArrayList is), or writeObject throws NotSerializableException.
     */
    public void setUser_evaluate(List<UserEvaluateBean> user_evaluate) {
        this.user_evaluate = user_evaluate;
    }

    /**
     * A static nested class, so entries can be created without an outer MouthEvaluateBean
     * instance.
     */
    public static class UserEvaluateBean implements Serializable {
        /**
         * starlevel : 5
         * evaluate : 不错
         * create_time : 1533209218
         */

        private int starlevel;
        private String evaluate;
        private int create_time;

        public int getStarlevel() {
            return starlevel;
        }

        public void setStarlevel(int starlevel) {
            this.starlevel = starlevel;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }
    }
}
