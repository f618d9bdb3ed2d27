/*
 * Forum section record that Gson fills from JSON keys such as fid, name, logo and color, and that
 * ORMLite stores in the Section table keyed by SectionId. Seven fields are persisted; the today
 * and total post counts and the classBeans category list exist only in memory. For Parcel
 * transfer, writeToParcel and the Parcel constructor handle those same seven fields in the same
 * order, and CREATOR delegates to that constructor.
 */
package com.alvovik.hb.http.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "Section")
public class SectionBean implements Serializable, Parcelable {

	/**
	 * Serializable
	 */
	private static final long serialVersionUID = -8398327152865493044L;
	/** 板块id */
	@SerializedName("fid")
	@DatabaseField(id = true, columnName = "SectionId")
	public String SectionId;
	/** 板块标题 */
	@SerializedName("name")
	@DatabaseField(columnName = "SectionName")
	public String SectionName;
	/** 板块图片地址 */
	@SerializedName("logo")
	@DatabaseField(columnName = "SectionIcon")
	public String SectionIcon;
	/** 板块背景色 */
	@SerializedName("color")
	@DatabaseField(columnName = "SectionBg")
	public String SectionBg;
	/** 板块描述 */
	@DatabaseField(columnName = "SectionDescription")
	public String SectionDescription;
	/** 当前时间（秒级别） */
	@DatabaseField(columnName = "TimeStamp")
	public long timeStamp;
	/** 0未收藏 1已收藏  */
	@SerializedName("iscoll")
	@DatabaseField(columnName = "IsColl")
	public int isColl;
	/** 今日帖子总量 */
	@SerializedName("TodaySum")
	public int todaySum;
	/** 帖子总量 */
	@SerializedName("TotalSum")
	public int totalSum;

	/**
	 * Empty constructor that ORMLite needs to build rows it has read; Gson can also use it before
	 * setting fields.
	 */
	public SectionBean() {}


	/**
	 * Sets the seven persisted fields plus the category list; todaySum and totalSum are left at 0.
	 * The list reference is stored as given, not copied, so later changes by the caller show
	 * through.
	 */
	public SectionBean(String sectionId, String sectionName, String sectionIcon, String sectionBg, String sectionDescription, long timeStamp, int isColl,
			ArrayList<ClassBean> classBeans) {
		super();
		SectionId = sectionId;
		SectionName = sectionName;
		SectionIcon = sectionIcon;
		SectionBg = sectionBg;
		SectionDescription = sectionDescription;
		this.timeStamp = timeStamp;
		this.isColl = isColl;
		this.classBeans = classBeans;
	}

	@Override
	public String toString() {
		return "SectionBean [SectionId=" + SectionId + ", SectionName=" + SectionName + ", SectionIcon=" + SectionIcon + ", SectionBg=" + SectionBg
				+ ", SectionDescription=" + SectionDescription + ", timeStamp=" + timeStamp + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes five strings, then timeStamp as a long and isColl as an int. The Parcel constructor
	 * depends on exactly this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(SectionId);
		dest.writeString(SectionName);
		dest.writeString(SectionIcon);
		dest.writeString(SectionBg);
		dest.writeString(SectionDescription);
		dest.writeLong(timeStamp);
		dest.writeInt(isColl);
	}

	public static final Creator<SectionBean> CREATOR = new Creator<SectionBean>() {

		@Override
		public SectionBean[] newArray(int size) {
			return new SectionBean[size];
		}

		@Override
		public SectionBean createFromParcel(Parcel source) {
			return new SectionBean(source);
		}
	};

	/**
	 * Reads in write order: five readString calls, then readLong for timeStamp, then readInt for
	 * isColl. Changing either side alone misaligns every value after the change.
	 */
	public SectionBean(Parcel in) {
		this.SectionId = in.readString();
		this.SectionName = in.readString();
		this.SectionIcon = in.readString();
		this.SectionBg = in.readString();
		this.SectionDescription = in.readString();
		this.timeStamp = in.readLong();
		this.isColl = in.readInt();
	}
	
	/**板块分类列表 */
	public ArrayList<ClassBean> classBeans;

}
