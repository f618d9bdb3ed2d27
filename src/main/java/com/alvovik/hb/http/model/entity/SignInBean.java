package com.alvovik.hb.http.model.entity;

/**
 * @ClassName SignInBean
 * @Description 签到返回Bean
 *
 */
public class SignInBean extends BaseBean {

	/**
	 * Sign-in result: the gold awarded plus the short and multi-line texts to show.
	 */
	private static final long serialVersionUID = 7847073041378134749L;

	/** 获取的金币 */
	public int Gold;
	/** 提示文字 */
	public String PunchText;
	/** 多行提示信息 */
	public String Info;
}
