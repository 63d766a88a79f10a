package com.nornezo.platform.bean;

/**
 * 上报记录: one row of ReportDatabase.tb_report.
 */
public class ReportBean {
	private int id;
	private String value;
	private int finished;
	private String servername;
	private String serverurl;
	private String updatetime;

	public ReportBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getServerurl() {
		return serverurl;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	@Override
	public String toString() {
		return "ReportBean [id=" + id + ", value=" + value + ", finished=" + finished
				+ ", servername=" + servername + ", serverurl=" + serverurl
				+ ", updatetime=" + updatetime + "]";
	}
}
