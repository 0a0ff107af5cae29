/*
 * Binds a list of Feed items to timeline rows showing a type icon, text and, for RSS, a date line,
 * and dims feeds registered before the last print time. Tapping a row publishes UiEvent code 11
 * carrying the row position on the UI bus, for listeners to resolve with getItem. setItems,
 * addItems and addItem change the list without notifying the RecyclerView, so callers must refresh
 * it. Each row's icon slides in the first time its position is bound beyond the highest seen.
 */
package com.solrara.printerlab.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.utils.Logs;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> {
	private Context mContext;
	private ArrayList<Feed> mFeedList;
	private Drawable[] mFeedTypeDrawable;
	/**
	 * Starts at -1 so position 0 animates on its first bind.
	 */
	private int mLastPosition = -1;							// To animate an item
	/**
	 * Until setLastPrintTime is called this stays 0, the bound below which feeds count as printed.
	 */
	private long mLastPrintTime;

	public TimelineAdapter(Context context, ArrayList<Feed> feedList) {
		mContext = context;
		mFeedList = feedList;

		// Indexed by feed type; weather feeds use the drawable stored in the feed itself
		mFeedTypeDrawable = new Drawable[] {
				mContext.getDrawable(R.drawable.ic_error_white_36dp),
				mContext.getDrawable(R.drawable.ic_chat_white_36dp),
				mContext.getDrawable(R.drawable.ic_rss_feed_white_36dp),
				mContext.getDrawable(R.drawable.ic_clock_white_36dp),
				null,
				mContext.getDrawable(R.drawable.ic_insert_emoticon_white_36dp),
				mContext.getDrawable(R.drawable.ic_chat_white_36dp),
		};
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_timeline_list_item, parent, false);
		return new ViewHolder(mContext, v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Feed feed = mFeedList.get(position);
		// Strictly earlier counts as printed: with a print time of 1000, a feed at 999 is dimmed
		// and one at 1000 is not.
		boolean isPrinted = feed.getRegistTime() < mLastPrintTime ? true : false;
		if(feed.getType() >= 0 && feed.getType() < mFeedTypeDrawable.length) {
			// Weather feeds carry a drawable resource id in intVar1.
			if(feed.getType() == Feed.TYPE_WEATHER) {
				holder.mImageIcon.setImageDrawable(mContext.getDrawable(feed.getIntVar1()));
			} else {
				// A drawable of its own: the alpha set below must not dim the other rows of this type.
				holder.mImageIcon.setImageDrawable(mFeedTypeDrawable[feed.getType()].getConstantState().newDrawable());
			}
		} else {
			// Types outside the table, such as -1 or 7, fall back to the error icon.
			holder.mImageIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_error_white_36dp));
		}
		// Printed feeds keep about a fifth of full opacity (50 of 255).
		holder.mImageIcon.setImageAlpha(isPrinted ? 50 : 255);

		// RSS feeds show the title plus the publication date. Other types show the content and hide
		// the description row.
		if(feed.getType() == Feed.TYPE_RSS) {
			holder.mTextContent.setText(feed.getTitle());
			holder.mTextDesc.setVisibility(View.VISIBLE);
			holder.mTextDesc.setText(feed.getPubDate());
		} else {
			holder.mTextContent.setText(feed.getContent());
			holder.mTextDesc.setVisibility(View.GONE);
		}
		holder.mTextContent.setTextColor(mContext.getResources().getColor(isPrinted ? R.color.white_alpha_70 : R.color.white));
		setAnimation(holder.mImageIcon, position);
	}

	@Override
	public int getItemCount() {
		// A null list shows as empty rather than throwing.
		return mFeedList == null ? 0 : mFeedList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@BindView(R.id.img_icon) ImageView mImageIcon;
		@BindView(R.id.text_feed_content) TextView mTextContent;
		@BindView(R.id.text_feed_desc) TextView mTextDesc;

		private Context mContextRef;

		public ViewHolder(Context context, View view) {
			super(view);
			mContextRef = context;

			// Fills the three @BindView fields through the generated binding class.
			ButterKnife.bind(this, itemView);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			Logs.d("##### getAdapterPosition() = " + getAdapterPosition());
			UiEvent event = new UiEvent(11);
			// getAdapterPosition is -1 (RecyclerView.NO_POSITION) when the row is no longer in the
			// adapter, which getItem answers with null.
			event.setInt(getAdapterPosition());
			RxBus.publish(RxBus.SUBJECT_UI, event);
		}
	}

	/* Here is the key method to apply the animation */
	private void setAnimation(View viewToAnimate, int position) {
		// If the bound view wasn't previously displayed on screen, it's animated
		if (position > mLastPosition) {
			Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
			viewToAnimate.startAnimation(animation);
			// Only rises, so scrolling back to earlier rows does not replay the slide, and
			// setItems does not reset it.
			mLastPosition = position;
		}
	}

	/**
	 * Clears and refills the held list, which after construction is the caller's list, and ignores
	 * a null argument.
	 */
	public void setItems(ArrayList<Feed> feedList) {
		if(feedList != null) {
			if(mFeedList != null) {
				mFeedList.clear();
			} else {
				mFeedList = new ArrayList<>();
			}
			mFeedList.addAll(feedList);
		}
	}

	public void addItems(ArrayList<Feed> feedList) {
		// Null or empty input leaves the list as it is.
		if(feedList == null || feedList.size() < 1) return;
		if(mFeedList == null) mFeedList = new ArrayList<>();
		mFeedList.addAll(feedList);
	}

	public void addItem(Feed feed) {
		if(feed == null) return;
		if(mFeedList == null) mFeedList = new ArrayList<>();
		mFeedList.add(feed);
	}

	/**
	 * Returns null instead of throwing for a null list or an out-of-range position.
	 */
	public Feed getItem(int position) {
		if(mFeedList != null && position >= 0 && position < mFeedList.size()) {
			return mFeedList.get(position);
		} else {
			return null;
		}
	}

	public void setLastPrintTime(long printTime) {
		mLastPrintTime = printTime;
	}
}
