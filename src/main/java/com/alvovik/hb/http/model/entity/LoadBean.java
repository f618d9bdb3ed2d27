package com.alvovik.hb.http.model.entity;

/**
 * @ClassName LoadBean
 * @Description 落地页 实体，返回参数多案
 *
 */
public class LoadBean extends BaseBean {

	/**
	 * One response that bundles version status, download address, cover data and the user's login
	 * details.
	 */
	private static final long serialVersionUID = -8197123071055239357L;
	/** 版本状态 */
	public int VersonStatus;
	/** 下载地址 */
	public String DownloadAdd;
	/**更新内容 ，多行*/
	public String UpdateContent;
	/** 封面地址 */
	public String CoverCode;
	/** 封面图地址 */
	public String CoverImg;
	/** 用户基础信息 */
	public LoginBean loginBean;

}
