/*
 * Forum home response that nests its data two levels deep: a list of groups, each with a title and
 * its own list of SectionBean. The inherited return code and message sit alongside.
 */
package com.alvovik.hb.http.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName SectionListBean
 * @Description 论坛主页列表Bean,返回数组的数组
 *
 */
public class SectionListBean extends BaseBean {

	private static final long serialVersionUID = -3312078636119801329L;
	public List<SectionListByType> sectionListByTypes;

	/**
	 * Non-static inner class, so serializing an instance also serializes its enclosing
	 * SectionListBean.
	 */
	public class SectionListByType implements Serializable {

		private static final long serialVersionUID = -134456473288902250L;
		@SerializedName("title")
		public String title;
		/** 板块列表 */
		public List<SectionBean> sectionBeans;
	}
}
