/*
 * Reads the uid, truename and type parameters from the scheme parameter map when executed; it
 * supplies no title or description.
 */
package com.elvafen.rh.module.scheme;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 获取认证信息接口
 * uid		：用户ID
 * truename		：用户姓名
 * type		：认证类型
 *
 */
public class AuthInfoAction extends BaseBrowserAction {

	public AuthInfoAction(BaseBrowserActivity activity, Map<String, String> params) {
		super(activity, params);
	}

	@Override
	public void execute() {
		String uid = params.get("uid");
        String truename = params.get("truename");
        String type = params.get("type");
	}
	
	/**
	 * Returns null here, and getDescription below does the same.
	 */
	@Override public String getTitle() {
		return null;
	}
	
	@Override public String getDescription() {
		return null;
	}
}
