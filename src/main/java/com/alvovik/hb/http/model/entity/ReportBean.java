/*
 * Report data about a post, its author and a floor, carried between Android components only as a
 * Parcel, since it is not Serializable and has no database mapping. All six fields are strings,
 * written and read back in one fixed order.
 */
package com.alvovik.hb.http.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportBean implements Parcelable {

	// 被举报帖子id
	public String reportPostId;
	// 被举报用户id
	public String reportUserId;
	// 被举报用户图像
	public String reportUserHead;
	// 被举报用户account
	public String reportUserAccount;
	// 被举报内容
	public String reportContent;
	// 楼层
	public String pid;

	@Override
	public String toString() {
		return "ReportBean [reportPostId=" + reportPostId + ", reportUserId=" + reportUserId + ", reportUserHead=" + reportUserHead + ", reportUserAccount="
				+ reportUserAccount + ", reportContent=" + reportContent + ", pid=" + pid + "]";
	}

	public ReportBean() {
		super();
	}

	/**
	 * Assigns all six fields directly. Any of them may be null, which Parcel.writeString accepts.
	 */
	public ReportBean(String reportPostId, String reportUserId, String reportUserHead, String reportUserAccount, String reportContent, String pid) {
		super();
		this.reportPostId = reportPostId;
		this.reportUserId = reportUserId;
		this.reportUserHead = reportUserHead;
		this.reportUserAccount = reportUserAccount;
		this.reportContent = reportContent;
		this.pid = pid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the six strings in declaration order, and the Parcel constructor reads them in
	 * exactly this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(reportPostId);
		dest.writeString(reportUserId);
		dest.writeString(reportUserHead);
		dest.writeString(reportUserAccount);
		dest.writeString(reportContent);
		dest.writeString(pid);
	}

	public static final Creator<ReportBean> CREATOR = new Creator<ReportBean>() {

		@Override
		public ReportBean[] newArray(int size) {
			return new ReportBean[size];
		}

		@Override
		public ReportBean createFromParcel(Parcel source) {
			return new ReportBean(source);
		}
	};

	/**
	 * Reads back the strings writeToParcel wrote. Because all six share one type, a read out of
	 * order raises no error and simply puts, for example, the user id into reportPostId.
	 */
	public ReportBean(Parcel in) {
		this.reportPostId = in.readString();
		this.reportUserId = in.readString();
		this.reportUserHead = in.readString();
		this.reportUserAccount = in.readString();
		this.reportContent = in.readString();
		this.pid = in.readString();
	}

}
