/*
 * Adds pull-down refresh to a ListView. The header is inflated, measured, hidden by a negative top
 * padding equal to its height, and added as the first row. Touch events drive a state machine: a
 * drag that starts at the top moves NONE to PULL, and dragging past the header height plus 30 px
 * moves it to RELESE. Lifting the finger then moves it to REFLASHING and calls the listener's
 * onReflash. reflashView redraws the header for each state, and reflashComplete returns to NONE
 * and hides the header.
 */
package com.belrotor.fcwy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevio.fxshop.R;

public class ReFlashListView extends ListView implements AbsListView.OnScrollListener {

	private View header;
	private int firstVisibleItem;
	private int scrollState;
	private boolean isRemark;
	private int startY;
	/**
	 * Holds NONE, PULL, RELESE or REFLASHING; it starts at 0, which is NONE.
	 */
	private int state;
	private int headerHeight;
	final int NONE = 0;
	final int PULL = 1;
	final int RELESE = 2;
	final int REFLASHING = 3;
	/**
	 * Must be set through setInterface before a release in RELESE state, because ACTION_UP calls
	 * it without a null check.
	 */
	private IReflashListence iReflash;

	public ReFlashListView(Context context) {
		super(context);
		initView(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	
	public void initView(Context context) {
		header = LayoutInflater.from(context).inflate(
				R.layout.mlistview_header, null);
		// The header is not attached yet, so it is measured by hand; otherwise getMeasuredHeight
		// would give 0 and the header would not be hidden.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		topPadding(-headerHeight);
		// The header becomes list position 0, which is why ACTION_DOWN compares firstVisibleItem
		// with 0.
		this.addHeaderView(header);
		this.setOnScrollListener(this);

	}
	

	private void measureView(View view){
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int tempHeight = p.height;
		int heightSpec;
		// A fixed positive height is measured exactly; MATCH_PARENT or WRAP_CONTENT heights use
		// UNSPECIFIED, so the header reports its natural content height.
		if (tempHeight > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		}else{
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}
	
	/**
	 * A negative value hides that many pixels of the header above the list. -headerHeight hides it
	 * completely.
	 */
	public void topPadding(int toppadding){
		header.setPadding(header.getPaddingLeft(), toppadding, header.getPaddingRight(), header.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) { //处理触屏事件
         case MotionEvent.ACTION_DOWN:

        	 if (firstVisibleItem == 0) { //判断是否已经滚动到了顶部
 				isRemark = true;
				startY = (int)ev.getY(); //触点的Y坐标赋值给开始点Y坐标
			}
                 break;  
         case MotionEvent.ACTION_UP:

 			// A release past the threshold starts refreshing, and a release in PULL hides the
 			// header again; REFLASHING stays as it is until reflashComplete.
 			if (state == RELESE) {
 				state = REFLASHING;
 				reflashView();
 				iReflash.onReflash();
 			}else if (state == PULL) {
 				state = NONE;
 				reflashView();
 			}
 			// 手指抬起即结束这次下拉，下次按下时在顶部才重新开始
 			isRemark = false;

                 break;  
         case MotionEvent.ACTION_MOVE:  
 			onMove(ev);
                 break;  
         }  
		
		// Calling super keeps normal list scrolling working alongside the pull gesture.
		return super.onTouchEvent(ev);
	}
	

	

	private void reflashView() {
		TextView tip = (TextView) header.findViewById(R.id.tv_top);
		ImageView arrow = (ImageView) header.findViewById(R.id.iv_arrow);
		ProgressBar progress = (ProgressBar) header.findViewById(R.id.pb_progress);
		
		// ra turns the arrow to 180 degrees for RELESE and ra1 turns it back for PULL; fill-after
		// holds the arrow at its end angle after the 500 ms run.
		RotateAnimation ra = new RotateAnimation(0, 180,
		RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		ra.setDuration(500);
		ra.setFillAfter(true);
		
		RotateAnimation ra1 = new RotateAnimation(180, 0,
		RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		ra1.setDuration(500);
		ra1.setFillAfter(true);
		
		
		switch (state) {
		case NONE:
			topPadding(-headerHeight);
			break;
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText("下拉加载");
			arrow.clearAnimation();
			arrow.setAnimation(ra1);
			break;
		case RELESE:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText("松开加载更多");
			arrow.clearAnimation();
			arrow.setAnimation(ra);
			break;
		case REFLASHING:
			// A padding of 30 shows the whole header with 30 px of space above it while loading.
			topPadding(30);
			arrow.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			tip.setText("正在加载...");
			arrow.clearAnimation();
			break;

		default:
			break;
		}

	}
	
	
			
			

			
			private void onMove(MotionEvent ev){
				if (!isRemark) {
					return;
				}
				int tempY = (int)ev.getY();
				int space = tempY - startY;
				// The padding is the drag distance minus the header height. With a 100 px header
				// and a 60 px drag, the padding is -40, so 60 px of header show. The padding is
				// capped at headerHeight + 30, 130 in this example.
				int toppadding = space - headerHeight;
				if (toppadding > headerHeight+30) {
					toppadding = headerHeight + 30;
				}
				switch (state) {
				case NONE:
					if (space > 0) { //判断滑动距离是否大于0  即判断是否是下拉
						state = PULL; //状态变成下拉
						reflashView(); //调用变更HEADVIEw的方法
					}
					break;
				case PULL:
					topPadding(toppadding); //设置HEADVIEW的上边距
					// With a 100 px header, a drag of more than 130 px during a touch scroll arms
					// the release.
					if (space > headerHeight+30
							&& scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						state = RELESE;
						reflashView();
					}
					break;
				case RELESE:
					topPadding(toppadding);
					// Dragging back under the same threshold disarms the release and returns to
					// PULL.
					if (space < headerHeight+30) {
						state = PULL;
						reflashView();
					}else if (space <= 0) {
						state = NONE;
						isRemark = false;
						reflashView();
					}
					break;

				default:
					break;
				}
				
			}
			
			
			/**
			 * Call this when loading ends; it resets the gesture, and NONE restores padding
			 * -headerHeight so the header hides again.
			 */
			public void reflashComplete(){
				state = NONE;
				isRemark = false;
				reflashView();
			}
			
			
			public void setInterface(IReflashListence iReflash){
				this.iReflash = iReflash;
			}
		
			public interface IReflashListence{
				public void onReflash();
			}
			
			
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// Sets the list's selector drawable on every intercept check, then falls back to
				// the default interception.
				setSelector(R.drawable.app_list_corner_round);
				return super.onInterceptTouchEvent(ev);
			}
			
			
			
}
