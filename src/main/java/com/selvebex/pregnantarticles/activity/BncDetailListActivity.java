/*
 * Shows one category list chosen by the launching intent's action. Each known action sets the
 * title and picks a pair of parallel tables from Constants: a names/details String[][] and an
 * image-resource int[]. getBncDatas zips the pair into BncData rows for the inner adapter. A tap
 * on a row's detail text toggles it between fully expanded and two lines with an ellipsis.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.BncData;
import com.selvebex.pregnantarticles.util.Constants;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BncDetailListActivity extends Activity {

	private MyClickListener listener;
	private TextView tools_title_tv;
	private ListView bnc_detaillist_list;
	private ArrayList<BncData> bncDatas;
	private MyBncDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnc_detaillist);
		initViews();
		// initViews must run first, because initIntent writes to the title, the list and the
		// adapter that it creates.
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// A null or empty action skips everything, so no adapter is attached and the list stays
		// blank.
		if (!TextUtils.isEmpty(action)) {
			if (action.equals("com.selvebex.pregnantarticles.BNC_ACTION_SHUIGUO")) {
				tools_title_tv.setText(getString(R.string.bnc_shuiguo_tv));
				bncDatas = getBncDatas(Constants.BNC_SHUIGUO,
						Constants.BNC_SHUIGUORES);
			} else if (action.equals("com.selvebex.pregnantarticles.BNC_ACTION_YINLIAO")) {
				tools_title_tv.setText(getString(R.string.bnc_yinliao_tv));
				bncDatas = getBncDatas(Constants.BNC_YINLIAO,
						Constants.BNC_YINLIAORES);
			} else if (action.equals("com.selvebex.pregnantarticles.BNC_ACTION_SHUCAI")) {
				tools_title_tv.setText(getString(R.string.bnc_shucai_tv));
				bncDatas = getBncDatas(Constants.BNC_SHUCAI,
						Constants.BNC_SHUCAIRES);
			} else if (action.equals("com.selvebex.pregnantarticles.BNC_ACTION_QITA")) {
				tools_title_tv.setText(getString(R.string.bnc_qita_tv));
				bncDatas = getBncDatas(Constants.BNC_QITA, Constants.BNC_QITARES);
			}
			// The adapter reads the bncDatas field directly, so it is attached only after the
			// field has been filled.
			bnc_detaillist_list.setAdapter(adapter);
		}

	}

	/**
	 * Row i takes its image from the int array at index i, its name from column 0 and its detail
	 * from column 1. The int array therefore needs at least as many entries as the table has rows.
	 * For example, a 3-row table yields 3 BncData entries in table order.
	 */
	private ArrayList<BncData> getBncDatas(String[][] bncShuiguo,
			int[] bncShuiguores) {
		ArrayList<BncData> arrayList = new ArrayList<BncData>();
		for (int i = 0; i < bncShuiguo.length; i++) {
			arrayList.add(new BncData(bncShuiguores[i], bncShuiguo[i][0],
					bncShuiguo[i][1]));
		}
		return arrayList;
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		bnc_detaillist_list = (ListView) findViewById(R.id.bnc_detaillist_list);
		adapter = new MyBncDetailAdapter();
	}

	class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			default:
				break;
			}
		}

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyBncDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bncDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return bncDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id comes from the item's hashCode, so two items may share an id.
			return bncDatas.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BncViewHolder holder;
			// Inflated rows are reused through the holder stored in the tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.bnc_list_item, null);
				holder = new BncViewHolder();
				holder.bnc_listitem_iv = (ImageView) convertView
						.findViewById(R.id.bnc_listitem_iv);
				holder.bnc_listitem_name_iv = (TextView) convertView
						.findViewById(R.id.bnc_listitem_name_iv);
				holder.bnc_listitem_detail_iv = (TextView) convertView
						.findViewById(R.id.bnc_listitem_detail_iv);
				convertView.setTag(holder);
			} else {
				holder = (BncViewHolder) convertView.getTag();
			}
			holder.bnc_listitem_iv.setImageResource(bncDatas.get(position)
					.getImageRes());
			holder.bnc_listitem_name_iv.setText(bncDatas.get(position)
					.getName());
			holder.bnc_listitem_detail_iv.setText(bncDatas.get(position)
					.getDetail());

			// The anonymous listener below needs a final reference to the holder.
			final BncViewHolder clickHolder = holder;
			holder.bnc_listitem_detail_iv
					.setOnClickListener(new OnClickListener() {
						// The flag belongs to the listener, and getView installs a new listener on
						// each bind, so a recycled row always starts collapsed. On the first tap
						// the flag is true, so the ellipsis is removed and setSingleLine(false)
						// lets the text expand. The next tap caps it at 2 lines ending in an
						// ellipsis.
						Boolean flag = true;

						@Override
						public void onClick(View v) {
							if (flag) {
								flag = false;
								clickHolder.bnc_listitem_detail_iv
										.setEllipsize(null);
								clickHolder.bnc_listitem_detail_iv
										.setSingleLine(flag);
							} else {
								flag = true;
								clickHolder.bnc_listitem_detail_iv
										.setMaxLines(2);
								clickHolder.bnc_listitem_detail_iv
										.setEllipsize(TextUtils.TruncateAt.END);
							}

						}
					});
			return convertView;
		}

	}

	/**
	 * This caches a row's three child views so that rebinding avoids repeated lookups.
	 */
	class BncViewHolder {
		ImageView bnc_listitem_iv;
		TextView bnc_listitem_name_iv;
		TextView bnc_listitem_detail_iv;
	}
}
