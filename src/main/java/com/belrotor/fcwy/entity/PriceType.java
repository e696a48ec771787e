/*
 * Holds three int price category values, each with a getter and setter that store and return it
 * unchanged; all default to 0.
 */
package com.belrotor.fcwy.entity;

public class PriceType {

	private int price_categroy_one;
	private int price_categroy_two;
	/**
	 * This field is spelled "category" while the first two use "categroy", and the accessor names
	 * copy each field's spelling exactly.
	 */
	private int price_category_three;
	public int getPrice_categroy_one() {
		return price_categroy_one;
	}
	public void setPrice_categroy_one(int price_categroy_one) {
		this.price_categroy_one = price_categroy_one;
	}
	public int getPrice_categroy_two() {
		return price_categroy_two;
	}
	public void setPrice_categroy_two(int price_categroy_two) {
		this.price_categroy_two = price_categroy_two;
	}
	public int getPrice_category_three() {
		return price_category_three;
	}
	public void setPrice_category_three(int price_category_three) {
		this.price_category_three = price_category_three;
	}
	
	
	
}
