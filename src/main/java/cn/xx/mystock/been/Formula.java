package cn.xx.mystock.been;

import java.io.Serializable;

/**
 * One row of the formula list. Type -1 marks a section header; tips holds the title of the
 * section the row belongs to.
 */
public class Formula implements Serializable {
	private int type;
	private String title;
	private String tips;
	private String detail;

	public Formula(int type, String title, String tips, String detail) {
		this.type = type;
		this.title = title;
		this.tips = tips;
		this.detail = detail;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
