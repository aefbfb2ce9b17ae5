/*
 * Serializable, cloneable record of one work order, holding identifiers, status codes, text, a
 * picture reference and timestamps. Every instance field is a wrapper Long or a String, so any of
 * them can be null and none is checked. The accessors only store and return values. toString lists
 * every field, and clone yields a field-by-field copy.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

public class WorkOrderProccedBean implements Serializable, Cloneable {

    private Long orderid;
    private Long starid;
    private Long status;
    private Long evaluateStatus;
    private Long category;
    private String description;
    private String thumbPic;
    private Long createTime;
    private String IDPhoto;
    private Long finishTime;        //完成时间
    private String finishRemark;
    private String solvedDetails;
    /**
     * Fixed serialization id; Java serialization rejects a stream whose id differs from this
     * value, so changing it stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = -5968962777010481255L;

    /**
     * @return orderid
     */
    public Long getOrderid() {
        return orderid;
    }



    /**
     * @param orderid 要设置的 orderid
     */
    public void setOrderid(Long orderid) {
        this.orderid = orderid;
    }



    /**
     * @return starid
     */
    public Long getStarid() {
        return starid;
    }



    /**
     * @param starid 要设置的 starid
     */
    public void setStarid(Long starid) {
        this.starid = starid;
    }



    /**
     * @return status
     */
    public Long getStatus() {
        return status;
    }

    public Long getEvaluateStatus() {
        return evaluateStatus;
    }



    /**
     * @param status 要设置的 status
     */
    public void setStatus(Long status) {
        this.status = status;
    }
    /**
     * The parameter is named status, but only evaluateStatus is written; status keeps its previous
     * value.
     */
    public void setEvaluateStatus(Long status) {
        this.evaluateStatus = status;
    }



    /**
     * @return description
     */
    public String getDescription() {
        return description;
    }



    /**
     * @param description 要设置的 description
     */
    public void setDescription(String description) {
        this.description = description;
    }



    /**
     * @return thumbPic
     */
    public String getThumbPic() {
        return thumbPic;
    }



    /**
     * @param thumbPic 要设置的 thumbPic
     */
    public void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }



    /**
     * @return createTime
     */
    public Long getCreateTime() {
        return createTime;
    }



    /**
     * @param createTime 要设置的 createTime
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * @return iDPhoto
     */
    public String getIDPhoto() {
        return IDPhoto;
    }


    /**
     * @param iDPhoto 要设置的 iDPhoto
     */
    public void setIDPhoto(String iDPhoto) {
        // No this. prefix is needed because the parameter is spelled iDPhoto, so the unqualified
        // IDPhoto names the field.
        IDPhoto = iDPhoto;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public String getFinishRemark() {
        return finishRemark;
    }

    public void setFinishRemark(String finishRemark) {
        this.finishRemark = finishRemark;
    }

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public String getSolvedDetails() {
        return solvedDetails;
    }

    public void setSolvedDetails(String solvedDetails) {
        this.solvedDetails = solvedDetails;
    }

    /**
     * Fields that were never set print as null, e.g. a fresh instance starts with [orderid=null,
     * starid=null, and so on.
     */
    @Override
    public String toString() {
        return "WorkOrderProccedBean [orderid=" + orderid + ", starid=" + starid + ", status = " + status +", evaluateStatus = " + evaluateStatus + ", category=" + category
                + ", description=" + description + ", thumbPic=" + thumbPic + ", createTime=" + createTime + ", IDPhoto="
                + IDPhoto + ", finishTime=" + finishTime + ", finishRemark=" + finishRemark + ", solvedDetails=" + solvedDetails + "]";
    }

    /**
     * Object.clone gives a shallow copy, and because every instance field is an immutable Long or
     * String, the copy and the original share values without either being able to change the
     * other's. Implementing Cloneable is what keeps super.clone from throwing
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
