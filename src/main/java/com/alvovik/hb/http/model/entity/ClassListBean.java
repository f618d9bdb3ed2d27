/*
 * Response bean that adds a list of categories to the inherited return code and message.
 */
package com.alvovik.hb.http.model.entity;

import java.util.List;

public class ClassListBean extends BaseBean {

	private static final long serialVersionUID = 6953356083116870203L;
	/**板块分类列表 */
	public List<ClassBean> classBeans;

}
