package com.nornezo.platform.bean;

/**
 * 支付宝播放/包月记录: playOrOrder 0 = play record, 1 = monthly order record.
 */
public class AlipayPlayBean {
	private int id;
	private int playOrOrder;
	private String resId;
	private String resName;
	private String time_stamp;

	public AlipayPlayBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPlayOrOrder() {
		return playOrOrder;
	}

	public void setPlayOrOrder(int playOrOrder) {
		this.playOrOrder = playOrOrder;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}
}
