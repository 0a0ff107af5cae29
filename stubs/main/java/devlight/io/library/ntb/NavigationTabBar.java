// Stand-in for the devlight NavigationTabBar library's devlight.io.library.ntb.NavigationTabBar, as
// MainActivity uses it: a bottom tab bar View linked to a ViewPager. It draws one cell per model
// (icon, title, the badge while shown, the selected cell filled with its model's colour); a tap
// selects that cell's tab and moves the pager, a page swipe moves the selection.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View implements ViewPager.OnPageChangeListener {

	private List<Model> mModels = new ArrayList<>();
	private ViewPager mViewPager;
	private int mIndex;
	private OnTabBarSelectedIndexListener mOnTabBarSelectedIndexListener;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;

	private final float mDensity;
	private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public interface OnTabBarSelectedIndexListener {
		void onStartTabSelected(Model model, int index);

		void onEndTabSelected(Model model, int index);
	}

	public static class Model {
		private final Drawable mIcon;
		private final int mColor;
		private final String mTitle;
		private final String mBadgeTitle;
		private boolean mBadgeShown;
		private NavigationTabBar mTabBar;

		private Model(Builder builder) {
			mIcon = builder.mIcon;
			mColor = builder.mColor;
			mTitle = builder.mTitle;
			mBadgeTitle = builder.mBadgeTitle;
		}

		/**
		 * The badge shows and hides at once; the library animates it in and out.
		 */
		public void showBadge() {
			mBadgeShown = true;
			if (mTabBar != null) mTabBar.invalidate();
		}

		public void hideBadge() {
			mBadgeShown = false;
			if (mTabBar != null) mTabBar.invalidate();
		}

		public static class Builder {
			private final Drawable mIcon;
			private final int mColor;
			private String mTitle;
			private String mBadgeTitle;

			public Builder(Drawable icon, int color) {
				mIcon = icon;
				mColor = color;
			}

			public Builder title(String title) {
				mTitle = title;
				return this;
			}

			public Builder badgeTitle(String badgeTitle) {
				mBadgeTitle = badgeTitle;
				return this;
			}

			public Model build() {
				return new Model(this);
			}
		}
	}

	/**
	 * Only the View's own XML attributes apply; the library's ntb_ attributes (badge, title and
	 * colour settings) are not read here.
	 */
	public NavigationTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDensity = getResources().getDisplayMetrics().density;
		mTitlePaint.setTextAlign(Paint.Align.CENTER);
		mTitlePaint.setTextSize(12 * mDensity);
		mBadgePaint.setColor(Color.RED);
		mBadgeTextPaint.setColor(Color.WHITE);
		mBadgeTextPaint.setTextAlign(Paint.Align.CENTER);
		mBadgeTextPaint.setTextSize(9 * mDensity);
	}

	public void setModels(List<Model> models) {
		mModels = models;
		for (Model model : models) {
			model.mTabBar = this;
		}
		invalidate();
	}

	public List<Model> getModels() {
		return mModels;
	}

	/**
	 * Links the bar to the pager (the bar follows its pages) and selects the given tab.
	 */
	public void setViewPager(ViewPager viewPager, int index) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		mIndex = index;
		viewPager.setCurrentItem(index, false);
		invalidate();
	}

	/**
	 * Inside a CoordinatorLayout, lets the bar slide out of sight while the content scrolls down and
	 * back while it scrolls up.
	 */
	public void setBehaviorEnabled(boolean enabled) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof CoordinatorLayout.LayoutParams) {
			((CoordinatorLayout.LayoutParams) params).setBehavior(enabled ? new ScrollBehavior() : null);
		}
	}

	public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
		mOnTabBarSelectedIndexListener = listener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mModels.isEmpty()) {
			return;
		}

		float cellWidth = (float) getWidth() / mModels.size();
		float height = getHeight();
		float iconSize = Math.min(cellWidth, height) * 0.45f;
		float titleY = height - 6 * mDensity;
		float badgeRadius = 8 * mDensity;

		for (int i = 0; i < mModels.size(); i++) {
			Model model = mModels.get(i);
			float left = i * cellWidth;
			float centerX = left + cellWidth / 2;
			boolean selected = i == mIndex;

			if (selected) {
				mCellPaint.setColor(model.mColor);
				canvas.drawRect(left, 0, left + cellWidth, height, mCellPaint);
			}

			float iconTop = (titleY - mTitlePaint.getTextSize() - iconSize) / 2;
			if (model.mIcon != null) {
				model.mIcon.setBounds((int) (centerX - iconSize / 2), (int) iconTop,
						(int) (centerX + iconSize / 2), (int) (iconTop + iconSize));
				model.mIcon.draw(canvas);
			}

			// A title is drawn whenever a model has one, and a badge whenever it is shown and has
			// a badge title; the library draws them only when the bar is set to be titled or
			// badged.
			if (model.mTitle != null) {
				mTitlePaint.setColor(selected ? Color.WHITE : Color.DKGRAY);
				canvas.drawText(model.mTitle, centerX, titleY, mTitlePaint);
			}

			if (model.mBadgeShown && model.mBadgeTitle != null) {
				float badgeWidth = mBadgeTextPaint.measureText(model.mBadgeTitle) + badgeRadius;
				float badgeLeft = Math.min(centerX + iconSize / 4, left + cellWidth - badgeWidth);
				mRect.set(badgeLeft, 2 * mDensity, badgeLeft + badgeWidth, 2 * mDensity + 2 * badgeRadius);
				canvas.drawRoundRect(mRect, badgeRadius, badgeRadius, mBadgePaint);
				canvas.drawText(model.mBadgeTitle, mRect.centerX(),
						mRect.centerY() - (mBadgeTextPaint.ascent() + mBadgeTextPaint.descent()) / 2, mBadgeTextPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mModels.isEmpty()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return true;

			case MotionEvent.ACTION_UP:
				int index = (int) (event.getX() / ((float) getWidth() / mModels.size()));
				index = Math.max(0, Math.min(index, mModels.size() - 1));
				selectTab(index);
				return true;
		}
		return false;
	}

	private void selectTab(int index) {
		Model model = mModels.get(index);
		if (mOnTabBarSelectedIndexListener != null) {
			mOnTabBarSelectedIndexListener.onStartTabSelected(model, index);
		}

		mIndex = index;
		if (mViewPager != null) {
			mViewPager.setCurrentItem(index);
		}
		invalidate();

		// Both callbacks run in one pass here, the end one straight after the start; the library
		// calls the end one when its selection animation has finished.
		if (mOnTabBarSelectedIndexListener != null) {
			mOnTabBarSelectedIndexListener.onEndTabSelected(model, index);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mIndex = position;
		invalidate();
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	private static class ScrollBehavior extends CoordinatorLayout.Behavior<NavigationTabBar> {

		@Override
		public boolean onStartNestedScroll(CoordinatorLayout parent, NavigationTabBar child, View directTargetChild,
				View target, int axes, int type) {
			return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
		}

		@Override
		public void onNestedPreScroll(CoordinatorLayout parent, NavigationTabBar child, View target, int dx, int dy,
				int[] consumed, int type) {
			child.setTranslationY(Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy)));
		}
	}
}
