/*
 * Describes one menu entry by icon, field, text, event type, action and description, all settable
 * and read back unchanged.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing members stops older serialized data from loading.
 */
public class MenuInfo implements Serializable{

	private String Icon;
	private String Field;
	private String Text;
	private int EventType;
	private String Action;
	private String Desc;
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	public String getField() {
		return Field;
	}
	public void setField(String field) {
		Field = field;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public int getEventType() {
		return EventType;
	}
	public void setEventType(int eventType) {
		EventType = eventType;
	}
	public String getAction() {
		return Action;
	}
	public void setAction(String action) {
		Action = action;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	/**
	 * Icon is left out of this string, so two entries that differ only by icon print the same.
	 */
	@Override
	public String toString() {
		return "MenuInfo [Field=" + Field + ", Text=" + Text + ", EventType="
				+ EventType + ", Action=" + Action + ", Desc=" + Desc + "]";
	}
	

}
