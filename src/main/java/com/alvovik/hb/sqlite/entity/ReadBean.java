/*
 * Maps one row of the ORMLite table Read, keyed by the PostId column, holding a post id and a long
 * time stamp; ORMLite builds rows through the no-argument constructor.
 */
package com.alvovik.hb.sqlite.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * History 浏览历史
 * @ClassName ReadBean
 */
@DatabaseTable(tableName="Read")
public class ReadBean {
	@DatabaseField(id=true,columnName="PostId")
	public String postId;
	@DatabaseField(columnName="TimeStamp")
	public long timeStamp;

	public ReadBean() {
		super();

	}

	public ReadBean(String postId, long timeStamp) {
		super();
		this.postId = postId;
		this.timeStamp = timeStamp;
	}

	@Override
	public String toString() {
		return "ReadBean [postId=" + postId + ", timeStamp=" + timeStamp + "]";
	}

}
