/*
 * Holds one record of mutable fields, each read and written through a plain getter and setter with
 * no checks. There are two constructors: the empty one, for filling fields afterwards, and one
 * that sets only Return and sycsNum.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;

public class ShakeEntity implements Serializable{

	/**
	 * The fixed version id keeps older serialized instances readable when compatible fields are
	 * added.
	 */
	private static final long serialVersionUID = -5202617266045009314L;

	private String endTime;
	
	private int Id;
	
	private int Status;
	
	private String Imgurl2;
	
	private String Addtime;          
	
	private String No;
	
	private int Level;
	
	private String Name;
	
	private String Imgurl1;          
    
    private String Info;
    
    private int sycsNum;
    
    /**
     * The field is named Return with a capital letter because return is a reserved word; the
     * constructor and setter take return1 for the same reason.
     */
    private String Return;

	public ShakeEntity() {
		super();
	}

	/**
	 * Every other field stays at its default here: the strings are null, and Id, Status and Level
	 * are 0.
	 */
	public ShakeEntity(String return1, int sycsNum) {
		super();
		this.Return = return1;
		this.sycsNum = sycsNum;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getImgurl2() {
		return Imgurl2;
	}

	public void setImgurl2(String imgurl2) {
		Imgurl2 = imgurl2;
	}

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImgurl1() {
		return Imgurl1;
	}

	public void setImgurl1(String imgurl1) {
		Imgurl1 = imgurl1;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public int getSycsNum() {
		return sycsNum;
	}

	public void setSycsNum(int sycsNum) {
		this.sycsNum = sycsNum;
	}

	public String getReturn() {
		return Return;
	}

	public void setReturn(String return1) {
		Return = return1;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	
	
}
