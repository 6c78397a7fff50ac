/*
 * Lists local movies that are handed in through setData, using the general recycler-view page and
 * fetching no data itself; onGetData only hides the header. Rows are drawn by LocalMovieAdapter,
 * which takes each icon from the item's LocalDlnaMediaItem. Item clicks and messages are ignored,
 * and the play-all and random buttons only log.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.List;

/** 
 * 本地电影列表Fragment
 */
public class LocalMovieListFragment extends GeneralRecyclerViewFragment {
	private static final String TAG = "LocalMovieListFragment";
    
	private List<GeneralListData> dataList = null;
	
	/**
	 * <p>设置数据</p>
	 * @param dataList 要展示的列表数据
	 */
	public void setData(List<GeneralListData> dataList) {
		Log.i(TAG, "<setData> start");
		this.dataList = dataList;
	}
	
	@Override
	protected void onGetData() {
		setHeaderViewVisibility(View.GONE);
	}

	@Override
	protected void initAdapter() {
		recyclerViewAdapter = new LocalMovieAdapter(getActivity(), dataList);
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter adapter, View view,
			int position) {
		
	}

	@Override
	protected void onPlayAllButtonClick(View view) {
		Log.i(TAG, "<onPlayAllButtonClick> start");
	}

	@Override
	protected void onRandomButtonClick(View view) {
		Log.i(TAG, "<onRandomButtonClick> start");
		
	}

	@Override
	protected void handleMessage(Message msg) {
		
	}

	@Override
	public void initToolBar() {
		// 设置标题
		setToolbarTitle(getResources().getString(R.string.local_browser_movie_item));
		
		// 设置各项可见性
		getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
		// Only the left image stays visible; the spinner, left text, both right buttons and the
		// search button are hidden.
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
		getBaseActivity().setSearchButtonVisible(View.GONE);
	}

	private class LocalMovieAdapter extends GeneralRecyclerViewAdapter {

		public LocalMovieAdapter(Context context, List<GeneralListData> dataList) {
			super(context, dataList);
		}
		
		@Override
		protected void convert(ItemViewHolder helper, GeneralListData item) {
			super.convert(helper, item);
		}

		@Override
		protected void onSetIcon(ImageView iconImageView, GeneralListData item) {
			// Every item's object is cast to LocalDlnaMediaItem, so any other type makes the cast
			// throw.
			String coverUrl = ((LocalDlnaMediaItem)item.getObj()).getCoverUrl();
			String uri = "file://" + coverUrl;
			Log.d(TAG, "video thumb uri: " + uri);
			// 没有封面时使用视频文件本身生成缩略图
			if(coverUrl == null || uri.equals("file://")) {
				uri = "file://" + ((LocalDlnaMediaItem)item.getObj()).getPath();
			}
            // The default movie cover shows while the image loads and if loading fails, and the
            // image is fitted inside the icon view.
            Picasso.with(getActivity()).load(uri)
            	.placeholder(R.drawable.default_movie_cover)
            	.error(R.drawable.default_movie_cover)
            	.fit().centerInside().into(iconImageView);
		}
		
	}

}
