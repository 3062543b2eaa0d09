/*
 * Keeps the login flag and the current user in one private SharedPreferences file, with the user
 * stored as a JSON string through JsonUtil.
 */
package com.pelnolia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnolia.app.entity.UserInfoEntity;

/**
 * 保存登录状态和当前用户
 */
public class SharePreferenceUtil {
	private static final String KEY_LOGIN = "loginOrNo";
	private static final String KEY_USER = "userEntity";
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getLoginOrNo() {
		return sp.getInt(KEY_LOGIN, ConstantsUtil.LoginType_No);
	}

	public void setLoginOrNo(int loginOrNo) {
		// commit writes synchronously, so the value is stored when the call returns.
		sp.edit().putInt(KEY_LOGIN, loginOrNo).commit();
	}

	public UserInfoEntity getUserEntity() {
		String json = sp.getString(KEY_USER, null);
		// Null when nothing is stored or when the JSON cannot be read.
		return json == null ? null : (UserInfoEntity) JsonUtil.convertToObject(UserInfoEntity.class, json);
	}

	/** null 清除用户 */
	public void setUserEntity(UserInfoEntity user) {
		// A null string removes the key, so getUserEntity returns null afterwards. This also
		// happens if the user cannot be turned into JSON.
		sp.edit().putString(KEY_USER, user == null ? null : JsonUtil.convertObjToJson(user)).commit();
	}
}
