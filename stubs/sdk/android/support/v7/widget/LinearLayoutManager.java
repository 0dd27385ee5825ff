/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7 is not served).
 * Answers the position questions the app asks of its RecyclerView stand-in; the list is vertical.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/**
 * Answers position queries from the RecyclerView's ListView; unlike the library, setOrientation
 * ignores its argument, so lists stay vertical.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
	}

	public int getItemCount() {
		return mRecyclerView == null || mRecyclerView.getAdapter() == null ? 0
				: mRecyclerView.getAdapter().getItemCount();
	}

	public int getChildCount() {
		return mRecyclerView == null ? 0 : mRecyclerView.mList.getChildCount();
	}

	public int findFirstVisibleItemPosition() {
		return mRecyclerView == null || mRecyclerView.mList.getChildCount() == 0 ? android.widget.AdapterView.INVALID_POSITION
				: mRecyclerView.mList.getFirstVisiblePosition();
	}

	public View findViewByPosition(int position) {
		if (mRecyclerView == null) {
			return null;
		}
		return mRecyclerView.mList.getChildAt(position - mRecyclerView.mList.getFirstVisiblePosition());
	}
}
