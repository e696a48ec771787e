/*
 * Binds HomeProduct entries to grid cells, each showing a picture loaded asynchronously, a name, a
 * bar code, a discount price and, for flagged items, a badge. getView recycles cells through a
 * ViewHolder kept in the view tag and rebinds every field on each call.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.entity.HomeProduct;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.util.List;

/**
 * 首页商品宫格：图片、名称、编号、价格，特卖商品显示角标。
 */
public class ProductAdapter extends BaseAdapter {
	/**
	 * Public and held by reference, so callers may swap or edit it; getCount and getView read it
	 * on every call.
	 */
	public List<HomeProduct> listProduct;// 商品数据
	private LayoutInflater mInflater;
	private Drawable defaultDraw;

	public ProductAdapter(Context context, List<HomeProduct> listProduct) {
		this.listProduct = listProduct;
		mInflater = LayoutInflater.from(context);
		// Loaded once and reused as the placeholder picture for every cell.
		defaultDraw = context.getResources().getDrawable(R.drawable.default_product);
	}

	@Override
	public int getCount() {
		return listProduct.size();
	}

	@Override
	public Object getItem(int position) {
		return listProduct.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.view_home_product_item, null);
			holder = new ViewHolder();
			holder.iv_product = (ImageView) view.findViewById(R.id.iv_product);
			holder.iv_tm = (ImageView) view.findViewById(R.id.iv_tm);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		HomeProduct product = listProduct.get(position);
		holder.tv_name.setText(product.getProductName());
		holder.tv_number.setText(product.getPBarCode());
		// Shown with a ￥ prefix, e.g. a discount price of 99 displays as ￥99.
		holder.tv_price.setText("￥" + product.getDiscountPrice());
		// Set in both cases so a recycled cell never keeps another product's badge.
		holder.iv_tm.setVisibility(product.isIsTm() ? View.VISIBLE : View.GONE);
		String picUrl = product.getSmallPic();
		holder.iv_product.setTag(picUrl);
		ImageLoaderUtil.loadImageAsync("ProductAdapter", holder.iv_product, picUrl, PathUtil.CACHE_IMG, defaultDraw, 240);
		return view;
	}

	class ViewHolder {
		ImageView iv_product;
		ImageView iv_tm;
		TextView tv_name;
		TextView tv_number;
		TextView tv_price;
	}
}
