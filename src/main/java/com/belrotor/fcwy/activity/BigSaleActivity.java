/*
 * Shows a grid of picked image paths for a listing, with a literal "add" entry kept last as a
 * placeholder tile while fewer than maxImageNumber real images are held. Tapping the placeholder
 * opens AddCutPhotoActivity to pick more images. Tapping a real image opens
 * EditReleaseProductImageActivity with the whole list and the tapped position. onActivityResult
 * merges what those screens return into the shared images list and rebuilds the adapter, applying
 * the same placeholder rule each time.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.belrotor.fcwy.adapter.ReleaseImageAdapter;
import com.belrotor.fcwy.view.NoScrollGridView;
import com.zendevio.fxshop.R;

import java.util.ArrayList;

public class BigSaleActivity extends BaseActivity implements View.OnClickListener {
	/* 选择照片 */
	public static final int TO_SELECT_PHOTO = 1;
	/* 编辑照片 */
	public static final int TO_EDIT_IMG = 2;
	/* 当前添加/编辑的是哪个位置的图片 */
	private int imagePosition = 0;
	/* 最大可以添加的图片张数 */
	private int maxImageNumber = 6;

	/* 展示图片的控件 */
	private NoScrollGridView gv_images;
	/* 返回按钮 */
	private Button bt_back;
	private Button bt_release;
	/* 图片集合 */
	private ArrayList<String> images = new ArrayList<String>();
	private ReleaseImageAdapter gridviewAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feicui);
		gv_images = (NoScrollGridView) findViewById(R.id.gv_images);
		bt_back = (Button) findViewById(R.id.btn_release_back);
		bt_release = (Button) findViewById(R.id.bt_release);
		bt_back.setOnClickListener(this);
		bt_release.setOnClickListener(this);
		/* 添加默认图片 */
		if (images.size() < maxImageNumber) {
			images.add("add");
		}
		gridviewAdapter = new ReleaseImageAdapter(this, images);
		gv_images.setAdapter(gridviewAdapter);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				imagePosition = position;
				/* 当点击最后一个图片的时候，跳转到添加照片的页面 */
				if ("add".equals(images.get(position))) {
					imagePosition = position;
					Intent intent = new Intent(BigSaleActivity.this,
							AddCutPhotoActivity.class);
					// Subtracting one from the size drops the placeholder, so with [a, b, "add"]
					// the picker may return 6 - (3 - 1) = 4 more.
					intent.putExtra("maxCount", maxImageNumber
							- (images.size() - 1));
					intent.putExtra("isReturnCut", true);
					startActivityForResult(intent, TO_SELECT_PHOTO);
				} else {
					Intent intent = new Intent(BigSaleActivity.this,
							EditReleaseProductImageActivity.class);
					intent.putStringArrayListExtra("images", images);
					intent.putExtra("position", position);
					startActivityForResult(intent, TO_EDIT_IMG);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case TO_EDIT_IMG:
					// The returned list replaces the local one, so the placeholder is added again
					// when under the limit and a new adapter is bound to the new list object.
					images = data.getStringArrayListExtra("images");
					if (images.size() >= 0 && images.size() < maxImageNumber) {
						images.add("add");
					}
					gridviewAdapter = new ReleaseImageAdapter(BigSaleActivity.this, images);
					gv_images.setAdapter(gridviewAdapter);
					break;
				case TO_SELECT_PHOTO:

					String[] selectImg = data.getStringArrayExtra("images");
					if (selectImg != null && selectImg.length > 0) {

						// Selection is only started from the add tile, so the entry removed here
						// is that placeholder; for example, 2 images plus 4 picked gives 6, and no
						// tile is re-added.
						images.remove(images.size() - 1);
						for (int i = 0; i < selectImg.length; i++) {
							images.add(selectImg[i]);
						}
						if (images.size() < maxImageNumber) {
							images.add("add");
						}
						gridviewAdapter = new ReleaseImageAdapter(BigSaleActivity.this, images);
						gv_images.setAdapter(gridviewAdapter);
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_release_back:
				this.finish();
				break;
		}
	}
}
