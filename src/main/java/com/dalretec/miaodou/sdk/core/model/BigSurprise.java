/*
 * Models one entry of the big-surprise ad page and turns a server JSON reply into a list of them.
 * parseList first checks the reply's top-level code. When that code is not 0 it throws a
 * CodedException built from the status object. Otherwise it walks data.ads and builds one
 * BigSurprise per element, joining each image path to a fixed resource prefix. The remaining
 * members are plain getters and setters over the parsed fields.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.CodedException;
import com.dalretec.miaodou.sdk.common.util.ErrorStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大惊喜广告页
 */
public class BigSurprise {
    /**
     * Prefix put in front of each ad's rcontent value to form rcontenturi.
     */
    private static final String resourceUri = "http://open.vendor.example/file/img/";
    /*错误码*/
    private int code;
    /*广告名称*/
    private String rname;
    /*跳转内容类型*/
    private String rtype;
    private String curl;
    /*rcontenturi 广告图片下载地址*/
    private String rcontenturi;
    /*是否可见*/
    private int visiable;

    /**
     * Parameters don't follow field order: codtent is stored in curl and surl in rcontenturi.
     */
    public BigSurprise(int code, String cName, String cType, String codtent, String surl, int visiable) {
        this.code = code;
        this.rcontenturi = surl;
        this.rname = cName;
        this.rtype = cType;
        this.curl = codtent;
        this.visiable = visiable;
    }

    public static List<BigSurprise> parseList(JSONObject jsonObject) throws CodedException {
        JSONObject status = AppUtil.getJsonObject(jsonObject, "status");
        //  code = 0 时， 返回数据，其他时，按错误码处理
        int code = AppUtil.getIntOrDefault(jsonObject, "code", -1);
        // A missing code reads as -1, so it also takes the error path.
        if (code != 0) {
            ErrorStatus es = ErrorStatus.parse(status);
            throw new CodedException(es.getCode(), es.getMessage());
        }
        List<BigSurprise> result = new ArrayList<BigSurprise>();
        JSONObject object = AppUtil.getJsonObject(jsonObject, "data");
        JSONArray ads = AppUtil.getJsonArray(object, "ads");

        for (int i = 0; i < ads.length(); i++) {
            JSONObject jo = AppUtil.getJsonObjectAt(ads, i);
            String type = AppUtil.getString(jo, "rtype");
            String name = AppUtil.getString(jo, "rname");
            String text = AppUtil.getString(jo, "curl");
            // An rcontent of "a.png" becomes this prefix followed directly by "a.png", with no
            // separator added.
            String url = resourceUri + AppUtil.getString(jo, "rcontent");
            // visiable arrives as a string; Integer.valueOf throws NumberFormatException out of
            // parseList if it is not numeric.
            int visiable = Integer.valueOf(AppUtil.getString(jo, "visiable"));
            // Every item carries the reply's code, which is always 0 at this point.
            BigSurprise bigSurprise = new BigSurprise(code, name, type, text, url, visiable);
            result.add(bigSurprise);
        }
        return result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public String getRcontenturi() {
        return rcontenturi;
    }

    public void setRcontenturi(String rcontenturi) {
        this.rcontenturi = rcontenturi;
    }

    public int isVisiable() {
        return visiable;
    }

    public void setVisiable(int visiable) {
        this.visiable = visiable;
    }
}
