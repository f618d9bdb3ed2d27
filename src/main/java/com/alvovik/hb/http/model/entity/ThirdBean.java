/*
 * Profile and token data from a third-party account sign-in, carried between Android components
 * only as a Parcel, since it is neither Serializable nor mapped to a table. The Parcel order puts
 * the two ints first and then five strings, and it does not follow the order in which the fields
 * are declared.
 */
package com.alvovik.hb.http.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdBean implements Parcelable {

	/** 第三方账号类型：QQ(0)，微信(1)，微博(2) */
	public int thirdType;
	/** 性别（0女，1男） */
	public int sex;
	/** 头像 */
	public String icon;
	/** 昵称 */
	public String name;
	/** 网页返回的openid */
	public String openId;
	/** app返回的openid(仅仅登录接口，临时用于区别openId) */
	public String openIdApp;
	/** 网页返回的token */
	public String token;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "ThirdBean [thirdType=" + thirdType + ", sex=" + sex + ", icon=" + icon + ", name=" + name + ", openId=" + openId + ", token=" + token
				+ ", openIdApp=" + openIdApp + "]";
	}

	/**
	 * Writes thirdType, sex, icon, name, openId, token and then openIdApp, so token comes before
	 * openIdApp even though it is declared after it. The Parcel constructor follows this write
	 * order, not the field order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(thirdType);
		dest.writeInt(sex);
		dest.writeString(icon);
		dest.writeString(name);
		dest.writeString(openId);
		dest.writeString(token);
		dest.writeString(openIdApp);

	}

	public ThirdBean() {
		super();
	}

	/**
	 * Parameters follow the parcel order, with token before openIdApp.
	 */
	public ThirdBean(int thirdType, int sex, String icon, String name, String openId, String token, String openIdApp) {
		super();
		this.thirdType = thirdType;
		this.sex = sex;
		this.icon = icon;
		this.name = name;
		this.openId = openId;
		this.token = token;
		this.openIdApp = openIdApp;
	}

	public static final Creator<ThirdBean> CREATOR = new Creator<ThirdBean>() {

		@Override
		public ThirdBean[] newArray(int size) {
			return new ThirdBean[size];
		}

		@Override
		public ThirdBean createFromParcel(Parcel source) {
			return new ThirdBean(source);
		}

	};

	/**
	 * Reads back in writeToParcel's order. Since token and openIdApp are both strings, swapping
	 * these two reads would silently exchange their values.
	 */
	public ThirdBean(Parcel in) {
		this.thirdType = in.readInt();
		this.sex = in.readInt();
		this.icon = in.readString();
		this.name = in.readString();
		this.openId = in.readString();
		this.token = in.readString();
		this.openIdApp = in.readString();

	}

}
