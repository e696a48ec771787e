/*
 * Mutable record for one product: ids, display flags, two price fields, names, image and link
 * URLs, and codes. Every accessor passes the value through unchanged, with no checks or
 * conversions between fields.
 */
package com.belrotor.fcwy.entity;

public class HomeProduct {
	private int Id;
	private boolean IsShow;
	private boolean IsSold;

	/**
	 * Prices are doubles, so sums can show binary rounding; for example 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double DiscountPrice;
	/**
	 * An int code that this class does not interpret or tie to either price.
	 */
	private int PriceType;
	private String smallPic;
	private String ProductTitle;
	private String ProductName;
	private String actionUrl;
	/**
	 * Like the other flags, reads false until set.
	 */
	private boolean IsDel;
	private int PID;
	private String PBarCode;
	private String VendorCode;

	/**
	 * PName and PPrice are separate from ProductName and DiscountPrice, and setting one never
	 * updates the other.
	 */
	private String PName;
	private double PPrice;
	private boolean IsTm;

	
	/**
	 * Boolean getters are named isIs plus the field name, so IsTm is read through isIsTm().
	 */
	public boolean isIsTm() {
		return IsTm;
	}
	public void setIsTm(boolean isTm) {
		IsTm = isTm;
	}
	public String getPName() {
		return PName;
	}
	public void setPName(String pName) {
		PName = pName;
	}
	public double getPPrice() {
		return PPrice;
	}
	public void setPPrice(double pPrice) {
		PPrice = pPrice;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductTitle() {
		return ProductTitle;
	}
	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}
	public int getPriceType() {
		return PriceType;
	}
	public void setPriceType(int priceType) {
		PriceType = priceType;
	}
	public double getDiscountPrice() {
		return DiscountPrice;
	}
	public void setDiscountPrice(double discountPrice) {
		DiscountPrice = discountPrice;
	}
	public String getSmallPic() {
		return smallPic;
	}
	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}
	public boolean isIsSold() {
		return IsSold;
	}
	public void setIsSold(boolean isSold) {
		IsSold = isSold;
	}
	public boolean isIsShow() {
		return IsShow;
	}
	public void setIsShow(boolean isShow) {
		IsShow = isShow;
	}
	public boolean isIsDel() {
		return IsDel;
	}
	public void setIsDel(boolean isDel) {
		IsDel = isDel;
	}
	public int getPID() {
		return PID;
	}
	public void setPID(int pID) {
		PID = pID;
	}
	public String getPBarCode() {
		return PBarCode;
	}
	public void setPBarCode(String pBarCode) {
		PBarCode = pBarCode;
	}
	public String getVendorCode() {
		return VendorCode;
	}
	public void setVendorCode(String vendorCode) {
		VendorCode = vendorCode;
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	

}
