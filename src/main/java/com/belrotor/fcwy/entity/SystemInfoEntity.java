/*
 * Holds one record as a Serializable bean whose getters and setters store and return values
 * unchanged.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;

public class SystemInfoEntity implements Serializable{

	private static final long serialVersionUID = 6981747453031979555L;

	private int Id;
    
    /**
     * Statue is an int and Status below is a String; they are separate fields with separate
     * accessors, so setting one leaves the other untouched.
     */
    private int Statue;                  
    
    /**
     * The explicit 0 here and on isdb equals Java's default, so a fresh instance starts with both
     * at 0.
     */
    private int Type = 0;                      
    
    private String Title;         
    
    private String Addtime;     
    
    private String Status;        
    private String centerInfo;
    
    private int isdb = 0;   // 0 未读 1 已读

	public int getIsdb() {
		return isdb;
	}

	public void setIsdb(int isdb) {
		this.isdb = isdb;
	}

	public String getCenterInfo() {
		return centerInfo;
	}

	public void setCenterInfo(String centerInfo) {
		this.centerInfo = centerInfo;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getStatue() {
		return Statue;
	}

	public void setStatue(int statue) {
		Statue = statue;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
