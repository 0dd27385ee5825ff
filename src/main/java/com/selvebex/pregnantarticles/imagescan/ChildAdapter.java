package com.selvebex.pregnantarticles.imagescan;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Square thumbnails of local image files for the picker grid, each with a check box in its
 * top-right corner when several images may be picked. Item views are built here.
 */
public class ChildAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	private GridView mGridView;
	private boolean mShowCheckBox;
	private boolean[] mChecked;

	public ChildAdapter(Context context, List<String> list, GridView gridView, boolean showCheckBox) {
		mContext = context;
		mList = list;
		mGridView = gridView;
		mShowCheckBox = showCheckBox;
		// One checked flag per path, sized once here. If the list grows later, positions past the
		// array end throw.
		mChecked = new boolean[list.size()];
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is always one of the FrameLayouts built below, with the image at child 0
		// and the check box at child 1.
		FrameLayout item = (FrameLayout) convertView;
		if (item == null) {
			item = new FrameLayout(mContext);
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			CheckBox checkBox = new CheckBox(mContext);
			// Not focusable, so a tap outside the box still reaches the grid's item click.
			checkBox.setFocusable(false);
			// Set only when a view is built. mShowCheckBox never changes, so recycled views
			// already have the right visibility.
			checkBox.setVisibility(mShowCheckBox ? View.VISIBLE : View.GONE);
			item.addView(checkBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		// Square cells: as high as the grid's column is wide.
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				mGridView.getColumnWidth()));

		ImageView image = (ImageView) item.getChildAt(0);
		ImageLoader.getInstance().displayImage("file://" + mList.get(position), image);

		CheckBox checkBox = (CheckBox) item.getChildAt(1);
		// The old listener is removed first, so restoring a recycled box's state does not write
		// into the flag of the position it showed before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(mChecked[position]);
		// A new listener is set on every bind, so it always writes the flag of the position shown
		// now.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mChecked[position] = isChecked;
			}
		});
		return item;
	}
}
