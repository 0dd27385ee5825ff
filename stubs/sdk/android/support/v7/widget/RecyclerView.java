/*
 * Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7 is not served).
 * A small working list: a ListView in a frame that creates, binds and shows the adapter's items,
 * with only the members this app calls. Views are not recycled between item types.
 */
package android.support.v7.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A RecyclerView built on a ListView inside a frame; unlike the library, which reuses view
 * holders, every row bound here gets a fresh holder and frame, and decoration offsets become
 * padding on that frame.
 */
public class RecyclerView extends FrameLayout {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private Adapter mAdapter;
	private LayoutManager mLayoutManager;
	private OnScrollListener mScrollListener;
	private final List<ItemDecoration> mDecorations = new ArrayList<ItemDecoration>();
	private final State mState = new State();
	private int mLastTop;
	private int mLastFirst;
	final ListView mList;
	private OnTouchListener mTouchListener;
	private View mBinding;
	private int mBindingPosition;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mList = new ListView(context);
		mList.setDivider(null);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					int state = scrollState == SCROLL_STATE_TOUCH_SCROLL ? SCROLL_STATE_DRAGGING
							: scrollState == SCROLL_STATE_FLING ? SCROLL_STATE_SETTLING : RecyclerView.SCROLL_STATE_IDLE;
					mScrollListener.onScrollStateChanged(RecyclerView.this, state);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				View top = mList.getChildAt(0);
				int topY = top == null ? 0 : top.getTop();
				// dy is the pixel shift of the top row only while the first visible position stays
				// put; when that position changes, dy is just 1 or -1, unlike the library, which
				// reports the pixels scrolled.
				int dy = first == mLastFirst ? mLastTop - topY : (first > mLastFirst ? 1 : -1);
				mLastFirst = first;
				mLastTop = topY;
				if (mScrollListener != null) {
					mScrollListener.onScrolled(RecyclerView.this, 0, dy);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mList.setAdapter(adapter == null ? null : new Bridge());
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		mLayoutManager = layoutManager;
		layoutManager.mRecyclerView = this;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void addItemDecoration(ItemDecoration decoration, int index) {
		mDecorations.add(index, decoration);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void scrollToPosition(int position) {
		mList.setSelection(position);
	}

	public int getChildPosition(View child) {
		return child == mBinding ? mBindingPosition : mList.getPositionForView(child);
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		mTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return (mTouchListener != null && mTouchListener.onTouch(this, event)) || super.dispatchTouchEvent(event);
	}

	/** Hands the adapter's items to ListView; each item view sits in a frame padded by the decorations. */
	private class Bridge extends BaseAdapter {
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		};

		Bridge() {
			mAdapter.mObservable.registerObserver(mObserver);
		}

		@Override
		public int getCount() {
			return mAdapter.getItemCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout frame = new FrameLayout(parent.getContext());
			ViewHolder holder = mAdapter.onCreateViewHolder(frame, mAdapter.getItemViewType(position));
			mAdapter.onBindViewHolder(holder, position);
			frame.addView(holder.itemView);
			mBinding = holder.itemView;
			mBindingPosition = position;
			Rect offsets = new Rect();
			for (ItemDecoration decoration : mDecorations) {
				Rect rect = new Rect();
				decoration.getItemOffsets(rect, holder.itemView, RecyclerView.this, mState);
				offsets.set(offsets.left + rect.left, offsets.top + rect.top,
						offsets.right + rect.right, offsets.bottom + rect.bottom);
			}
			mBinding = null;
			frame.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
			return frame;
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		final DataSetObservable mObservable = new DataSetObservable();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			mObservable.notifyChanged();
		}
	}

	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class OnScrollListener {
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}

		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}
	}

	public static abstract class ItemDecoration {
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
			outRect.set(0, 0, 0, 0);
		}
	}

	public static class State {
	}

	public static abstract class LayoutManager {
		RecyclerView mRecyclerView;
	}
}
