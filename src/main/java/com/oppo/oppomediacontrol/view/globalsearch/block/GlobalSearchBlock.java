/*
 * Base class for one block of the global-search result page, holding a header icon and title, a
 * short result list and a "more" area. getView inflates and wires the block once and caches it,
 * asking subclass hooks for the icon, the list adapter and the more-area listener. Row clicks go
 * to onListItemClick with the row position read from the clicked view's tag. changeTheme recolors
 * the title and more area, so it must come after getView, which is where those views are looked
 * up.
 */
package com.oppo.oppomediacontrol.view.globalsearch.block;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.util.ImageProgressClass;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import java.util.List;

public class GlobalSearchBlock {

    private static final String TAG = "GlobalSearchBlock";

    /**
     * Most rows a block shows; a longer result list also reveals the more area.
     */
    protected static final int ITEM_COUNT_LIMIT = 3;

    protected Context context = null;

    protected LayoutInflater inflater = null;

    protected String title = null;

    /**
     * Rows already converted for display, while dataList holds the raw results whose element type
     * depends on the source.
     */
    protected List<GeneralListData> itemList = null;

    protected List dataList = null;

    protected int sourceType = -1;

    protected int searchType = -1;

    protected String searchKey =null;

    protected View view = null;

    protected ColorTextView titleTextView = null;

    protected RecyclerView resultListView = null;

    protected View moreView = null;

    protected ImageView icon = null;

    protected GeneralRecyclerViewAdapter blockAdapter = null;

    public GlobalSearchBlock(Context context, LayoutInflater inflater, String title, List<GeneralListData> itemList,
                             List dataList, int sourceType, int searchType,String searchKey) {
        this.context = context;
        this.inflater = inflater;
        this.title = title;
        this.itemList = itemList;
        this.sourceType = sourceType;
        this.searchType = searchType;
        this.dataList=dataList;
        this.searchKey=searchKey;
    }

    public View getView() {
        // With no results no view is built and null is returned.
        if (dataList == null ||dataList .size() == 0) {
            return null;
        }
        // The cached view is returned on later calls so the adapter and listeners are set up only
        // once.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.global_search_result_block_layout, null);

        icon = (ImageView)view.findViewById(R.id.icon);
        icon.setImageResource(getIconResourceId());

        titleTextView = (ColorTextView)view.findViewById(R.id.title);
        if (title != null) {
            titleTextView.setText(title);
        }

        resultListView = (RecyclerView)view.findViewById(R.id.result_list_view);

        // The row count comes from itemList when it has entries, else from dataList; e.g. 10 raw
        // results collapsed into 1 display row gives 1.
        int itemListCount=dataList.size();
        if (itemList != null && itemList.size()!=0) {
            itemListCount=itemList.size();
        }

        if(itemListCount<=ITEM_COUNT_LIMIT){
            setMoreVisible(false);
        } else {
            setMoreVisible(true);
        }

        // the list shows at most ITEM_COUNT_LIMIT rows of 57dp each
        android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) resultListView.getLayoutParams();
        // Sizes the list to its rows at 57dp each, capped at the limit: 2 rows give 114dp, 7 rows
        // give 3 × 57 = 171dp.
        if (itemListCount<=ITEM_COUNT_LIMIT) {
            lp.height = itemListCount * ImageProgressClass.dip2px(context, 57);
        } else {
            lp.height = ITEM_COUNT_LIMIT * ImageProgressClass.dip2px(context, 57);
        }
        resultListView.setLayoutParams(lp);
        resultListView.requestLayout();

        // A subclass must return a non-null adapter here, since the next calls use it directly.
        blockAdapter = getBlockAdater();
        resultListView.setLayoutManager(new LinearLayoutManager(context));

        blockAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row view's tag must hold its position as an Integer for this cast to
                // work.
                onListItemClick(blockAdapter, v, (int)v.getTag());
            }
        });
        resultListView.setAdapter(blockAdapter);

        return view;
    }

    /**
     * Subclasses return the drawable shown in the block header.
     */
    protected int getIconResourceId() {
        Log.i(TAG, "<getIconResourceId> subclass should override this function" );
        return 0;
    }

    protected GeneralRecyclerViewAdapter getBlockAdater() {
        Log.i(TAG, "<getBlockAdater> subclass should override this function" );
        return null;
    }

    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> subclass should override this function" );
    }

    protected View.OnClickListener getMoreViewClickListener() {
        Log.i(TAG, "<getMoreViewClickListener> subclass should override this function" );
        return null;
    }

    public Fragment getCurFragment() {
        // Requires the context to be a BaseActivity; returns the top fragment of its stack.
        BaseActivity curActivity = (BaseActivity)context;
        return curActivity.peekStackItem();
    }

    protected void setMoreVisible(boolean visible) {
        // Looked up from the inflated view, so this works only once getView has inflated it.
        if (moreView == null) {
            moreView = (View)view.findViewById(R.id.more_layout);
        }
        if (visible) {
            moreView.setVisibility(View.VISIBLE);
            // Base getMoreViewClickListener returns null, so the more area has no action unless a
            // subclass overrides it.
            moreView.setOnClickListener(getMoreViewClickListener());
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    public void changeTheme() {
        Log.i(TAG, "<changeTheme> start");
        if (blockAdapter != null)
            blockAdapter.notifyDataSetChanged();

        // The theme comes from the HomeActivity singleton, not from this block's context.
        ColorUiUtil.changeTheme(titleTextView, HomeActivity.getInstance().getTheme());
        ColorUiUtil.changeTheme(moreView, HomeActivity.getInstance().getTheme());
    }

    public GeneralRecyclerViewAdapter getAdapter() {
        return blockAdapter;
    }
}
