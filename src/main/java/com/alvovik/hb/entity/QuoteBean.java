/*
 * Holds a quoted text, the text shown before it and a post id, and lets these three strings be
 * written to and rebuilt from an Android Parcel.
 */
package com.alvovik.hb.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuoteBean implements Parcelable {

	public String quote;
	public String beforeQuote;
	public String postId;

	@Override
	public String toString() {
		return "QuoteBean [quote=" + quote + ", beforeQuote=" + beforeQuote
				+ ", postId=" + postId + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order quote, beforeQuote, postId must match the read order in the Parcel
		// constructor; swapping either side silently swaps field values. Null strings come back as
		// null.
		dest.writeString(this.quote);
		dest.writeString(this.beforeQuote);
		dest.writeString(this.postId);
	}

	/**
	 * The platform uses this to rebuild instances; createFromParcel delegates to the Parcel
	 * constructor, so both must change together.
	 */
	public static final Parcelable.Creator<QuoteBean> CREATOR = new Parcelable.Creator<QuoteBean>() {
		@Override
		public QuoteBean[] newArray(int size) {
			return new QuoteBean[size];
		}

		@Override
		public QuoteBean createFromParcel(Parcel in) {
			return new QuoteBean(in);
		}
	};

	public QuoteBean() {
	}

	public QuoteBean(Parcel in) {
		this.quote = in.readString();
		this.beforeQuote = in.readString();
		this.postId = in.readString();
	}

	public QuoteBean(String quote, String beforeQuote, String postId) {
		this.quote = quote;
		this.beforeQuote = beforeQuote;
		this.postId = postId;
	}
}
