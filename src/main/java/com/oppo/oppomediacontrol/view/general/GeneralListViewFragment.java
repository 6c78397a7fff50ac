/*
 * Base fragment for screens that show a ListView with a header above it. The view is built on the
 * first onCreateView only. That build inflates the layout and header, adds the header, takes the
 * adapter from the subclass, wires item clicks with the header offset and then calls onGetData. A
 * Handler made in onCreate passes messages to the subclass's handleMessage through a weak
 * reference. A static helper turns FileInfo entries into folder or audio rows.
 */
package com.oppo.oppomediacontrol.view.general;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.FileInfo;
import com.oppo.oppomediacontrol.view.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class GeneralListViewFragment extends BaseFragment {
    private static final String TAG = "GeneralListViewFragment";

    protected View myView = null;
    protected ListView listView = null;
    protected View headView = null;

    protected GeneralListViewAdapter listViewAdapter = null;
    protected boolean isHeadViewShow = true;

    private Handler handler = null;

    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "<onCreate> start");
        super.onCreate(savedInstanceState);
        // The handler holds the fragment only weakly, so pending messages do not keep a finished
        // fragment alive.
        handler = new MyHandler(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");
        super.onCreateView(inflater, container, savedInstanceState);

        // With no container, nothing is built. listView and headView stay null until a later call
        // that has a container.
        if (container == null) {
            Log.w(TAG, "<onCreateView> container = null");
            return null;
        }

        // The view is cached across calls, so inflation, click wiring and onGetData run only once
        // per fragment instance.
        if (myView == null) {
            myView = inflater.inflate(R.layout.general_list_fragment_layout, container,false);
            initContentView(inflater);
        }
        return myView;
    }

    @Override
    public void initToolBar() {

    }

    /**
     * 设置列表头部是否显示
     *
     * @param visible
     */
    protected void setHeaderViewVisibility(int visible) {
        // Call only after onCreateView has built headView. isHeadViewShow follows the header's
        // visibility.
        Log.i(TAG, "<setHeaderViewVisibility> visibility");
        headView.setVisibility(visible);
        if (visible == View.VISIBLE) {
            isHeadViewShow = true;
        } else {
            isHeadViewShow = false;
        }
    }

    public GeneralListViewAdapter getListViewAdapter() {
        return listViewAdapter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * A null input returns null. File type 1 becomes a data type 1 row with a folder icon, which
     * the adapter shows with the enter button. Type 2 becomes a data type 0 audio row with the
     * option button. Any other type keeps the GeneralListData defaults for both.
     */
    public static ArrayList<GeneralListData> getGeneralListData(ArrayList<FileInfo> fileInfos) {
        ArrayList<GeneralListData> dataList = null;
        if (fileInfos == null) {
            Log.w(TAG, "<getGeneralListData> fileInfos = null");
        } else {
            int fileCount = fileInfos.size();
            Log.i(TAG, "<getGeneralListData> fileCount = " + fileCount);
            dataList = new ArrayList<GeneralListData>();
            for (int i = 0; i < fileCount; i++) {
                GeneralListData item = new GeneralListData();
                if (fileInfos.get(i).getFileType() == 1) { //文件夹
                    item.setDataType(1);
                    item.setLocalIconSourceId(R.drawable.device_share_folder_icon);
                } else if (fileInfos.get(i).getFileType() == 2) { //音频
                    item.setDataType(0);
                    item.setLocalIconSourceId(R.drawable.local_music_cover_default);
                }
                item.setTitle(fileInfos.get(i).getFileName());
                item.setObj(fileInfos.get(i));
                dataList.add(item);
            }
        }
        return dataList;
    }

    private void initContentView(LayoutInflater inflater) {
        Log.i(TAG, "<initContentView> start");
        listView = (ListView) myView.findViewById(R.id.list_view);

        // The header is built and added before setAdapter, since ListView before API 19 rejects
        // headers added after an adapter is set.
        initHeadView(inflater);
        //把headview放到listview的头部
        listView.addHeaderView(headView);
        //设置adapter
        listViewAdapter = onGetListViewAdapter();
        listView.setAdapter(listViewAdapter);
        //设置listview item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // With the header present, a tap on the first data row arrives as position 1 and is
            // passed on as 0.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView counts the header as position 0, even when it is hidden. One is
                // subtracted while the header is added to the list.
                if(listView.getHeaderViewsCount() > 0) {
                    onListItemClick(parent, view, position - 1 , id);
                }else {
                    onListItemClick(parent, view, position, id);
                }
            }
        });
        //获取数据
        onGetData();
    }

    private void initHeadView(final LayoutInflater inflater) {
        Log.i(TAG, "<initHeadView> start");
        //获取头部的view
        headView = inflater.inflate(R.layout.music_header_layout,null);
        //获取头部的更多按钮
        RelativeLayout moreLayout = (RelativeLayout)headView.findViewById(R.id.more_layout);
        //更多按钮的点击事件
        moreLayout.setOnClickListener(new View.OnClickListener() {
            // The more button only logs a tap.
            @Override
            public void onClick(View v) {
                Log.i(TAG, "<initHeadView> onClick");
            }
        });
        //获取播放全部按钮，设置点击事件
        View playAllButton = headView.findViewById(R.id.play_all_button);
        // The play-all button is handed to the subclass with the clicked view.
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayAllButtonClick(v);
            }
        });
    }

    /**
     * 下面的方法需要由子类去实现。
     */
    //获取列表使用的adapter
    protected abstract GeneralListViewAdapter onGetListViewAdapter();
    /**
     * Called at the end of view setup, after the adapter is attached, so a subclass can load data
     * straight into it.
     */
    protected abstract void onGetData();
    protected abstract void onPlayAllButtonClick(View view);
    //当点击某个条目的时候触发该方法
    protected abstract void onListItemClick(AdapterView<?> parent, View view, int position, long id);
    /**
     * Receives each message from the fragment's handler on the thread whose looper was current in
     * onCreate.
     */
    protected abstract void handleMessage(Message msg);

    private static class MyHandler extends  Handler {
        private WeakReference<GeneralListViewFragment> weakReference = null;

        public MyHandler(final GeneralListViewFragment generalListViewFragment) {
            this.weakReference = new WeakReference<GeneralListViewFragment>(generalListViewFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "<MyHandler:handleMessage> msg.what = " + msg.what);
            // If the fragment has already been collected, the message is logged and dropped.
            GeneralListViewFragment generalListViewFragment = weakReference.get();
            if (generalListViewFragment == null) {
                Log.w(TAG, "<MyHandler:handleMessage> generalListViewFragment = null");
                return;
            }

            generalListViewFragment.handleMessage(msg);
        }
    }
}
