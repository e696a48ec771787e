/*
 * Wraps an ImageView with two flags, isclick and isadd. Equality and hashing depend only on the
 * view and isclick, so changing isadd never affects set or map lookups.
 */
package com.belrotor.fcwy.entity;

import android.widget.ImageView;

public class MyImageItem {
	private ImageView view;
	private boolean isclick;
	private boolean isadd;
	
	


	public boolean isIsadd() {
		return isadd;
	}

	public void setIsadd(boolean isadd) {
		this.isadd = isadd;
	}

	public MyImageItem(ImageView view, boolean isclick, boolean isadd) {
		super();
		this.view = view;
		this.isclick = isclick;
		this.isadd = isadd;
	}

	/**
	 * isadd starts false with this constructor, and the no-argument one also leaves the view null.
	 */
	public MyImageItem(ImageView view, boolean isclick) {
		super();
		this.view = view;
		this.isclick = isclick;
	}

	public MyImageItem() {
		super();
	}

	public ImageView getView() {
		return view;
	}

	public void setView(ImageView view) {
		this.view = view;
	}

	public boolean isIsclick() {
		return isclick;
	}

	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}

	@Override
	public String toString() {
		return "MyImageItem [view=" + view + ", isclick=" + isclick
				+ ", isadd=" + isadd + "]";
	}

	/**
	 * 1231 and 1237 are the values Boolean.hashCode uses for true and false; isadd is left out,
	 * matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (isclick ? 1231 : 1237);
		result = prime * result + ((view == null) ? 0 : view.hashCode());
		return result;
	}

	/**
	 * ImageView does not override equals, so views compare by identity and two items match only
	 * when they share one ImageView instance and the same isclick. Changing isclick on an item
	 * held in a HashSet changes its hash.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MyImageItem other = (MyImageItem) obj;
		if (isclick != other.isclick)
			return false;
		if (view == null) {
			if (other.view != null)
				return false;
		} else if (!view.equals(other.view))
			return false;
		return true;
	}
	
	
	
	

}
