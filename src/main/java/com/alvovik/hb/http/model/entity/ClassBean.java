/*
 * A category made of an integer id and a name. It can travel by Java serialization or as an
 * Android Parcel. On the Parcel path, writeToParcel writes the id and then the name, and CREATOR
 * rebuilds the object through the Parcel constructor, which reads them back in that same order.
 */
package com.alvovik.hb.http.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassBean implements Serializable, Parcelable {

	private static final long serialVersionUID = -1630404723320162076L;

	public int ClassId;
	public String ClassName;

	@Override
	public String toString() {
		return "ClassBean [ClassId=" + ClassId + ", ClassName=" + ClassName + "]";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ClassId);
		dest.writeString(ClassName);
	}

	public static final Creator<ClassBean> CREATOR = new Creator<ClassBean>() {

		@Override
		public ClassBean[] newArray(int size) {
			return new ClassBean[size];
		}

		@Override
		public ClassBean createFromParcel(Parcel source) {
			return new ClassBean(source);
		}

	};

	public ClassBean() {
		super();
	}

	/**
	 * Reads the int and then the string, in the order writeToParcel wrote them; swapping the two
	 * reads would misparse both values.
	 */
	public ClassBean(Parcel in) {
		this.ClassId = in.readInt();
		this.ClassName = in.readString();
	}

	public ClassBean(int classId, String className) {
		super();
		ClassId = classId;
		ClassName = className;
	}

}
