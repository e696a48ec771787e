/*
 * Plain holder for one try-on item: its image address, type and detail flag.
 */
package com.belrotor.fcwy.entity;

/**
 * 试戴饰品（dress 表）：type 1 手镯、2 吊坠、3 戒指；detaoff 为 1 时可查看详情。
 */
public class DressEntity {

	private int detaoff;
	/**
	 * Boxed, so it can be null, unlike dbId, which starts at 0.
	 */
	private Integer id;
	private String url;
	private int dbId;
	private int type;
	private String actUrl;

	public int getDetaoff() {
		return detaoff;
	}

	public void setDetaoff(int detaoff) {
		this.detaoff = detaoff;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getActUrl() {
		return actUrl;
	}
}
