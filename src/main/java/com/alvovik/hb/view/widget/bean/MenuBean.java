/*
 * Holds one PopMenu row: icon resource, label, and whether it gets the checked color.
 */
package com.alvovik.hb.view.widget.bean;

public class MenuBean {

	public int menuIcon;
	public String menuText;
	public boolean isCheck;

	public MenuBean(int menuIcon, String menuText, boolean isCheck) {
		this.menuIcon = menuIcon;
		this.menuText = menuText;
		this.isCheck = isCheck;
	}

}
