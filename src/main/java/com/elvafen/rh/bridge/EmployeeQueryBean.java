/*
 * Carries one employee's profile, mostly as private String fields, with a setter and a getter for
 * each. It implements Serializable for Java serialization, and its field names and the one
 * SerializedName annotation set the JSON keys when Gson maps it. The nested VillageEntity holds an
 * id and a name, and the bean keeps a list of them. Numeric-looking values such as counts, levels
 * and ids are stored as strings and are never parsed here.
 */
package com.elvafen.rh.bridge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 员工信息
 */

public class EmployeeQueryBean implements Serializable {

    private static final Long serialVersionUID = 12L;

    /**
     * Stored as a String, unlike the Long user ids in DynamicPersonInfoBean, so comparing ids
     * across the two beans needs a conversion.
     */
    private String userID;
    private String starID;
    private String nickname;
    private String truename;
    private String userMobile;
    private String sex;
    private String userPhoto;
    private String sign;
    private String serialNumber;
    /**
     * native is a Java keyword and cannot name a field, so the annotation maps the JSON key native
     * onto nativeX for Gson.
     */
    @SerializedName("native")
    private String nativeX;
    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives, such as its own map,
     * a list, a string or a number; callers must check the runtime type before casting. Java
     * serialization of the bean also needs that runtime value to be Serializable.
     */
    private Object department;
    private String IDPhoto;
    private String description;
    /**
     * Counts such as this one and orderNum and evaluteNum are strings, so arithmetic needs parsing
     * first, and a non-numeric value fails there.
     */
    private String commentNums;
    private String roleID;
    private String rolename;
    private String flower_num;
    private String knife_num;
    private String invite_code;
    private String starLevel;
    private String orderNum;
    private String evaluteNum;
    /**
     * The nested VillageEntity is itself declared Serializable, so a bean whose list holds entries
     * can be serialized.
     */
    private List<VillageEntity> village;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setStarID(String starID) {
        this.starID = starID;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setNativeX(String nativeX) {
        this.nativeX = nativeX;
    }

    public void setDepartment(Object department) {
        this.department = department;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCommentNums(String commentNums) {
        this.commentNums = commentNums;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    public void setKnife_num(String knife_num) {
        this.knife_num = knife_num;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setEvaluteNum(String evaluteNum) {
        this.evaluteNum = evaluteNum;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getVillage.
     */
    public void setVillage(List<VillageEntity> village) {
        this.village = village;
    }

    public String getUserID() {
        return userID;
    }

    public String getStarID() {
        return starID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTruename() {
        return truename;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getSex() {
        return sex;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getSign() {
        return sign;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getNativeX() {
        return nativeX;
    }

    public Object getDepartment() {
        return department;
    }

    public String getIDPhoto() {
        return IDPhoto;
    }

    public String getDescription() {
        return description;
    }

    public String getCommentNums() {
        return commentNums;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRolename() {
        return rolename;
    }

    public String getFlower_num() {
        return flower_num;
    }

    public String getKnife_num() {
        return knife_num;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getEvaluteNum() {
        return evaluteNum;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this bean's data.
     */
    public List<VillageEntity> getVillage() {
        return village;
    }

    /**
     * Static nested class, so an entry can be created and serialized without an enclosing
     * EmployeeQueryBean instance.
     */
    public static class VillageEntity implements Serializable {
        private String villageID;
        private String name;

        public void setVillageID(String villageID) {
            this.villageID = villageID;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVillageID() {
            return villageID;
        }

        public String getName() {
            return name;
        }
    }
}
