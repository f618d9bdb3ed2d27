/*
 * Holds one third-party login result (type, sex, icon, name, openId and token) and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the six fields in the same order, and CREATOR is how Parcel rebuilds instances.
 */
package com.alvovik.hb.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方登录数据
 */
public class ThirdBean implements Parcelable {

	public int thirdType;

	public int sex;
	
	public String icon;

	public String name;

	public String openId;
	
	public String token;
	
	
	@Override
	public String toString() {
		return "ThirdBean [thirdType=" + thirdType + ", sex=" + sex + ", icon=" + icon + ", name=" + name + ", openId="
				+ openId + ", token=" + token + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Two ints then four strings; a new field must be added at the same position in the Parcel
		// constructor, or every later field reads shifted data.
		dest.writeInt(thirdType);
		dest.writeInt(sex);
		dest.writeString(icon);
		dest.writeString(name);
		dest.writeString(openId);
		dest.writeString(token);
	}

	public ThirdBean() {
	}
	
	public ThirdBean(Parcel in) {
		thirdType = in.readInt();
		sex = in.readInt();
		icon = in.readString();
		name = in.readString();
		openId = in.readString();
		token = in.readString();
	}

	public ThirdBean(int thirdType, int sex, String icon, String name, String openId, String token) {
		super();
		this.thirdType = thirdType;
		this.sex = sex;
		this.icon = icon;
		this.name = name;
		this.openId = openId;
		this.token = token;
	}

	/**
	 * Required static field; Parcel uses it to rebuild single ThirdBean objects and arrays of
	 * them.
	 */
	public static final Creator<ThirdBean> CREATOR = new Creator<ThirdBean>() {
		@Override
		public ThirdBean[] newArray(int size) {
			return new ThirdBean[size];
		}

		@Override
		public ThirdBean createFromParcel(Parcel in) {
			return new ThirdBean(in);
		}
	};

}
