/*
 * Binds a list of GameEntity objects to rows that show a logo, a name, a detail line and an action
 * button. getView reuses row views through a tagged ViewHolder and maps each entity's numeric
 * status to a button label and background. It then hands the logo URL to ImageLoaderUtil, with a
 * placeholder drawable that the constructor loads once. The list is held by reference and is
 * public, so changes to it appear once the list view asks for rows again.
 */
package com.belrotor.fcwy.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.entity.GameEntity;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.util.List;

public class GameAdapter extends BaseAdapter {
	public List<GameEntity> listInfo;
	private Activity mContext;
	private Drawable defaultDraw;
	@Override
	public int getCount() {
		return listInfo.size();
	}

	@Override
	public Object getItem(int arg0) {		
		return listInfo.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null view means no row can be recycled, so the child views are looked up once and
		// stored in the tag; later calls read them back from the tag instead of searching the
		// layout again.
		ViewHolder viewholder = null;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.view_game_item, null);
			viewholder.iv_logo = (ImageView) view.findViewById(R.id.img_game);			
			viewholder.tv_name = (TextView) view.findViewById(R.id.tv_game_name);
			viewholder.tv_detail = (TextView) view.findViewById(R.id.tv_game_detail);
			viewholder.btn_game = (TextView) view.findViewById(R.id.btn_game);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		
		GameEntity gameData=listInfo.get(position);
		viewholder.tv_name.setText(gameData.getName());	
		viewholder.tv_detail.setText(gameData.getDetail());	
		// Status picks the button: 0 shows "download game", 1 or 3 show "start game" with the
		// pressed background, 2 shows "update game" and 4 shows "downloading". Any other value
		// sets nothing, so the button keeps the text and background that the recycled row already
		// had.
		if(gameData.getStatus()==0){
			viewholder.btn_game.setText("下载游戏");
			viewholder.btn_game.setBackgroundResource(R.drawable.btn_game_normal);
		}else if(gameData.getStatus()==1||gameData.getStatus()==3){
			viewholder.btn_game.setText("开始游戏");
			viewholder.btn_game.setBackgroundResource(R.drawable.btn_game_pressed);
		}else if(gameData.getStatus()==2){
			viewholder.btn_game.setText("更新游戏");
			viewholder.btn_game.setBackgroundResource(R.drawable.btn_game_normal);
		}else if(gameData.getStatus()==4){
			viewholder.btn_game.setText("正在下载");
			viewholder.btn_game.setBackgroundResource(R.drawable.btn_game_normal);
		}
		String picUrl=gameData.getLogoUrl();
		viewholder.iv_logo.setTag(picUrl);
		ImageLoaderUtil.loadImageAsync("GameAdapter", viewholder.iv_logo, picUrl, PathUtil.CACHE_IMG, defaultDraw, 0);
		return view;
	}
	public GameAdapter(List<GameEntity> listInfo, Activity context) {
		this.listInfo = listInfo;
		this.mContext = context;
		this.defaultDraw = context.getResources().getDrawable(
				R.drawable.default_product);
	}
	class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_detail;
		TextView btn_game;
	}
	
	
}
