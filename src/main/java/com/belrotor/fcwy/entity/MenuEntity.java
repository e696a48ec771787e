/*
 * Mutable bean for one side-menu row; CID can be set but has no getter, so only ID, name, node and
 * url can be read back from it.
 */
package com.belrotor.fcwy.entity;

/**
 * 首页左侧菜单项：ID、CID、名称、上级节点 Node（0 为顶层）、链接 Url。
 */
public class MenuEntity {

	private int ID;
	private int CID;
	private String name;
	private int node;
	private String url;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public void setCID(int CID) {
		this.CID = CID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNode() {
		return node;
	}

	public void setNode(int node) {
		this.node = node;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
