/*
 * Holds one photo folder, its name and the image paths in it, so it can be passed between Android
 * components as a Parcelable. writeToParcel writes the name and then the list, and CREATOR reads
 * them back in that same order, so the two must change together.
 */
package com.alvovik.hb.util.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹：文件夹名及其中的图片路径
 */
public class MultiplyFolder implements Parcelable {
	public String folderName;
	/**
	 * Starts as an empty list, so a folder built with the no-argument constructor has no null path
	 * list.
	 */
	public List<String> folderImg = new ArrayList<String>();

	public MultiplyFolder() {
		super();
	}

	public MultiplyFolder(String folderName, List<String> folderImg) {
		super();
		this.folderName = folderName;
		this.folderImg = folderImg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(folderName);
		dest.writeList(folderImg);
	}

	public static final Creator<MultiplyFolder> CREATOR = new Creator<MultiplyFolder>() {
		public MultiplyFolder createFromParcel(Parcel source) {
			MultiplyFolder mf = new MultiplyFolder();
			mf.folderName = source.readString();
			mf.folderImg = source.readArrayList(MultiplyFolder.class.getClassLoader());
			return mf;
		}

		public MultiplyFolder[] newArray(int size) {
			return null;
		}
	};
}
