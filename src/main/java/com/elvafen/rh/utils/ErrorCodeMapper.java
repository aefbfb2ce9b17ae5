/*
 * Translates a numeric server error code into a message string by testing it against a fixed chain
 * of 34 codes, each tied to one string resource, and falling back to a generic unknown-error
 * string. Strings are fetched through StringUtils.getResString on every call, and the method keeps
 * no state between calls.
 */
package com.elvafen.rh.utils;

import com.elvafen.rh.R;

/**
 * ErrorCodeMapper
 * 错误代码转换为错误信息
 */
public class ErrorCodeMapper {
    /**
     * 错误代码转换为错误信息
     *
     * @param code
     * @return
     */
    public static String getErrorMessage(int code) {
        // Each branch tests exact int equality and returns at once; no code appears twice, so the
        // order of branches does not change any result. A new code needs its own branch placed
        // before the final fallback return.
        if(code==110005){
            // For example code 110005 matches this first test and returns User_already_exists
            // without evaluating the rest.
            return StringUtils.getResString(R.string.User_already_exists);
        }
        if(code==500005){
            // Uses pile_not_online1, a resource separate from the pile_not_online returned for
            // 2214 further down.
            return StringUtils.getResString(R.string.pile_not_online1);
        }
        if(code==500003){
            return StringUtils.getResString(R.string.pile_connot_charge);
        }
        if(code==500007){
            return StringUtils.getResString(R.string.pile_not_connect);
        }
        if(code==500014){
            return StringUtils.getResString(R.string.charge_ended);
        }
        if(code==500013){
            return StringUtils.getResString(R.string.connot_find_order);
        }
        if(code==100005){
            return StringUtils.getResString(R.string.verify_code_error);
        }
        if(code==110004){
            return StringUtils.getResString(R.string.username_or_password_error);
        }
        if(code==110003){
            return StringUtils.getResString(R.string.no_exist_user);
        }
        if(code==500010){
            return StringUtils.getResString(R.string.device_maintain);
        }
        if(code==500012){
            return StringUtils.getResString(R.string.pile_is_charge);
        }
        if(code==100004){
            return StringUtils.getResString(R.string.verify_code_out_of_time);
        }
        if(code==500002){
            return StringUtils.getResString(R.string.pile_not_exit);
        }
        if(code==110113){
            return StringUtils.getResString(R.string.balance_not_enough);
        }
        if(code==130008){
            return StringUtils.getResString(R.string.order_money_wrong);
        }
        if(code==130010){
            return StringUtils.getResString(R.string.order_not_exit);
        }
        if(code==130007){
            return StringUtils.getResString(R.string.order_has_payed);
        }
        if(code==110109){
            return StringUtils.getResString(R.string.hammer_not_enough);
        }
        if(code==100013){
            return StringUtils.getResString(R.string.invite_code_not_exist);
        }
        if(code==100003){
            return StringUtils.getResString(R.string.operation_failed);
        }
        if(code==110007){
            return StringUtils.getResString(R.string.nickname_already_exist);
        }
        if(code==130001){
            return StringUtils.getResString(R.string.images_upload_fail);
        }
        if(code==130002){
            return StringUtils.getResString(R.string.sms_send_fail);
        }
        if(code==160001){
            return StringUtils.getResString(R.string.no_keys_grant);
        }
        if(code==110110){
            return StringUtils.getResString(R.string.flower_not_enough);
        }
        if(code==100001){
            return StringUtils.getResString(R.string.parameter_error);
        }
        if(code==500004){
            return StringUtils.getResString(R.string.pile_be_scheduled);
        }
        if(code==500001){
            return StringUtils.getResString(R.string.scan_error);
        }
        if(code==160002){
            return StringUtils.getResString(R.string.duplicate_apply_key);
        }
        if(code==110006){
            return StringUtils.getResString(R.string.not_bind_cottage);
        }
        if(code==120001){
            return StringUtils.getResString(R.string.submit_repeatedly);
        }
        if(code==160003){
            return StringUtils.getResString(R.string.no_keys_apply_record);
        }
        // The last two codes have five and four digits; they are matched as plain integers like
        // the others, with no prefix or range logic.
        if(code==10403){
            return StringUtils.getResString(R.string.pile_has_used);
        }
        if(code==2214){
            return StringUtils.getResString(R.string.pile_not_online);
        }
        // Reached for every unlisted value, including 0 and the -1 that
        // JsonResponseParser.getErrorCode returns when no code can be read; e.g. 999999 passes all
        // 34 checks and yields unkown_error.
        return StringUtils.getResString(R.string.unkown_error);
    }
}
