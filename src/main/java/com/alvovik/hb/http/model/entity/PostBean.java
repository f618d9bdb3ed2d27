/*
 * Post record that Gson fills from JSON, where SerializedName keys such as tid, title and descrip
 * map onto the fields, and that ORMLite stores in the Post table keyed by PostId. Only fields
 * marked with DatabaseField become columns, so the praise, activity, period, reply and page fields
 * stay in memory. Posts also move between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must list their values in the same order and with the same types, and CREATOR
 * hands each Parcel to that constructor.
 */
package com.alvovik.hb.http.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Post")
public class PostBean implements Serializable, Parcelable {

	/**
	 * Fixed stream identifier; changing it makes PostBean objects serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2106023120026162549L;

	/**帖子id */
	@SerializedName("tid")
	@DatabaseField(id = true, columnName = "PostId")
	public String PostId;
	/** 帖子标题 */
	@SerializedName("title")
	@DatabaseField(columnName = "PostTitle")
	public String PostTitle;
	/** 帖子内容 */
	@SerializedName("descrip")
	@DatabaseField(columnName = "PostContent")
	public String PostContent;
	/**帖子图片 */
	@SerializedName("image")
	@DatabaseField(columnName = "PostImg")
	public String PostImg;
	/** 浏览量 */
	@SerializedName("hits")
	@DatabaseField(columnName = "ViewNum")
	public String ViewNum;
	/** 回复量 */
	@SerializedName("replies")
	@DatabaseField(columnName = "RevertNum")
	public String RevertNum;
	/** 发帖时间 */
	@SerializedName("postdate")
	@DatabaseField(columnName = "PostTime")
	public String PostTime;
	/** 用户id */
	@SerializedName("authorid")
	@DatabaseField(columnName = "UserId")
	public String UserId;
	/** 用户账号 */
	@SerializedName("author")
	@DatabaseField(columnName = "Account")
	public String Account;
	/** 用户头像 */
	public String Head;
	/** 当前时间（秒级别） */
	@DatabaseField(columnName = "TimeStamp")
	public long timeStamp;
	/** 是否收藏 0是未收藏，非0是已收藏*/
	@DatabaseField(columnName = "IsColl")
	public int isColl;
	/** 回复内容（回复我的评论） */
	@SerializedName("content")
	public String myRevert;
	/** 板块名称 */
	@SerializedName("SectionName")
	public String sectionName;
	/** 0未赞，1已赞 */
	public int isPraise;
	/** （1为正常帖，10为活动帖） */
	public int PostActType;
	/** 地点 */
	public String ActSite;
	/** 人数 */
	public String ActNum;
	/** 费用 */
	public String ActCost;
	/** 期数，值为0 时表示为最新 */
	public int PeriodNum;
	/** 回复，只在回复期有效 */
	public String Reply;
	/** 总页数 */
	public int TotalPage;

	@Override
	public String toString() {
		return "PostBean [PostId=" + PostId + ", PostTitle=" + PostTitle + ", PostContent=" + PostContent + ", PostImg=" + PostImg + ", ViewNum=" + ViewNum
				+ ", RevertNum=" + RevertNum + ", PostTime=" + PostTime + ", UserId=" + UserId + ", Account=" + Account + ", Head=" + Head + ", timeStamp="
				+ timeStamp + ", isColl=" + isColl + ", myRevert=" + myRevert + ", sectionName=" + sectionName + ", isPraise=" + isPraise + ", PostActType=" + PostActType
				+ ", ActSite=" + ActSite + ", ActNum=" + ActNum + ", ActCost=" + ActCost + ", PeriodNum=" + PeriodNum + ", Reply=" + Reply + "]";
	}

	/**
	 * No-argument constructor that ORMLite needs to create rows it has read; Gson can use it
	 * before setting fields.
	 */
	public PostBean() {
		super();
	}

	/**
	 * Copies each argument straight into its field. timeStamp is a long; isColl, isPraise,
	 * postActType, periodNum and totalPage are ints; every other argument is a String.
	 */
	public PostBean(String postId, String postTitle, String postContent, String postImg, String viewNum, String revertNum, String postTime, String userId,
			String account, String head, long timeStamp, int isColl, String myRevert, String sectionName, int isPraise, int postActType, String actSite,
			String actNum, String actCost, int periodNum, String reply, int totalPage) {
		super();
		PostId = postId;
		PostTitle = postTitle;
		PostContent = postContent;
		PostImg = postImg;
		ViewNum = viewNum;
		RevertNum = revertNum;
		PostTime = postTime;
		UserId = userId;
		Account = account;
		Head = head;
		this.timeStamp = timeStamp;
		this.isColl = isColl;
		this.myRevert = myRevert;
		this.sectionName = sectionName;
		this.isPraise = isPraise;
		PostActType = postActType;
		ActSite = actSite;
		ActNum = actNum;
		ActCost = actCost;
		PeriodNum = periodNum;
		Reply = reply;
		TotalPage = totalPage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 21 values positionally: nine strings from PostId to Account, then timeStamp as a
	 * long, isColl as an int, and the rest in the order shown. A new field must be added at the
	 * same position here and in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PostId);
		dest.writeString(PostTitle);
		dest.writeString(PostContent);
		dest.writeString(PostImg);
		dest.writeString(ViewNum);
		dest.writeString(RevertNum);
		dest.writeString(PostTime);
		dest.writeString(UserId);
		dest.writeString(Account);
		dest.writeLong(timeStamp);
		dest.writeInt(isColl);
		dest.writeString(myRevert);
		dest.writeString(sectionName);
		dest.writeInt(isPraise);
		dest.writeInt(PostActType);
		dest.writeString(ActSite);
		dest.writeString(ActNum);
		dest.writeString(ActCost);
		dest.writeInt(PeriodNum);
		dest.writeString(Reply);
		dest.writeInt(TotalPage);
	}

	/**
	 * Android looks up this exact public static field name to rebuild PostBean objects and arrays
	 * from a Parcel.
	 */
	public static final Creator<PostBean> CREATOR = new Creator<PostBean>() {

		@Override
		public PostBean[] newArray(int size) {
			return new PostBean[size];
		}

		@Override
		public PostBean createFromParcel(Parcel source) {
			return new PostBean(source);
		}
	};

	/**
	 * Mirror of writeToParcel. Each read must match the type of the write at the same position:
	 * for example, the tenth value uses readLong because timeStamp was written with writeLong. A
	 * mismatch shifts every later field.
	 */
	public PostBean(Parcel in) {
		this.PostId = in.readString();
		this.PostTitle = in.readString();
		this.PostContent = in.readString();
		this.PostImg = in.readString();
		this.ViewNum = in.readString();
		this.RevertNum = in.readString();
		this.PostTime = in.readString();
		this.UserId = in.readString();
		this.Account = in.readString();
		this.timeStamp = in.readLong();
		this.isColl = in.readInt();
		this.myRevert = in.readString();
		this.sectionName = in.readString();
		this.isPraise = in.readInt();
		this.PostActType = in.readInt();
		this.ActSite = in.readString();
		this.ActNum = in.readString();
		this.ActCost = in.readString();
		this.PeriodNum = in.readInt();
		this.Reply = in.readString();
		this.TotalPage = in.readInt();
	}

}
