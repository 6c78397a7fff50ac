/*
 * Abstract base fragment for media lists. Each list is shown in a RecyclerView with a header row
 * (play all, random, multi-select, media count), a placeholder for when there is no content, and a
 * letter index strip on the right. onCreateView inflates the layout once. initContentView then
 * sets up the layout manager, the subclass adapter, the scroll listener, the header and item
 * clicks, and finally asks the subclass for data. Touching a label on the strip maps it to a data
 * index, shifted by one when the header is visible. rightToolViewMoveToPosition scrolls there, and
 * onScrolled finishes the jump when the target was off screen. Now-playing changes refresh the
 * adapter, and handler messages are passed to the subclass.
 */
package com.oppo.oppomediacontrol.view.general;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppodigital.jni.PinYinApi;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;
import com.oppo.oppomediacontrol.view.browser.menu.PlayallMoreActivity;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingNotifier;
import com.oppo.oppomediacontrol.widget.Righttoolview;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Subclasses supply the adapter, the data loading, the click handling and the message handling.
 * initAdapter must assign recyclerViewAdapter, because initContentView uses it right after that
 * call.
 */
public abstract class GeneralRecyclerViewFragment extends BaseFragment implements NowplayingNotifier.INowplayingChanged {
    private static final String TAG = "GeneralRecyclerViewFragment";

    /**
     * These values are stored by setRightToolViewType. HIDE stops the strip from appearing on
     * scroll. FOLDER limits digit and letter searches to items whose data type is 0.
     */
    public static final int RIGHT_TOOL_VIEW_TYPE_HIDE      = 0;        // 隐藏右工具视图
    public static final int RIGHT_TOOL_VIEW_TYPE_FOLDER    = 1;        // 文件夹类型列表
    public static final int RIGHT_TOOL_VIEW_TYPE_NO_FOLDER = 2;        // 非文件夹类型列表

    protected View noContentView = null;                            // 无内容提示
    protected ColorTextView noContentTextView = null;               // 无内容提示文本
    protected RecyclerView recyclerView = null;                     // 列表控件
    protected View headView = null;                                 // 列表头

    protected TextView songCountTextView = null;                    // 歌曲数量文本

    private Righttoolview righttoolview = null;                             // 右工具视图
    /**
     * Makes the slide-in animation play only the first time the layout is inflated for this
     * instance.
     */
    private boolean isCreated = true;

    protected GeneralRecyclerViewAdapter recyclerViewAdapter = null;        // 列表适配器
    private int rightToolViewType = RIGHT_TOOL_VIEW_TYPE_HIDE;              // 右工具视图类型
    /**
     * Set when a jump target lies below the last visible item. The next onScrolled call consumes
     * it to pull the target up to the top edge.
     */
    private boolean rightToolViewMove = false;          // 右工具视图移动
    /**
     * Adapter position of the last jump target, including the header offset. onScrolled reads it.
     */
    private int rightToolViewTopItemIndex = 0;          // 右工具视图最顶端项索引

    private boolean isFromSearch = false;               // 是否从搜索返回该界面
    private boolean isFromFavorite = false;             //是否从收藏

    private static final int DATA_LIST_TYPE_UNKOWN      = 0;            // 未知数据类型
    private static final int DATA_LIST_TYPE_ALL_FOLDER  = 1;            // 数据列表全部为文件夹
    private static final int DATA_LIST_TYPE_MIXED       = 2;            // 数据列表为混合列表
    /**
     * Computed lazily on the first digit or letter touch, then cached. Later touches reuse the
     * cached result.
     */
    private int dataListType = DATA_LIST_TYPE_UNKOWN;                   // 数据列表类型

    protected Handler handler = null;

    /**
     * Guards only callOnGetData. initContentView calls onGetData directly without setting this
     * flag.
     */
    private boolean hasCalledOnGetData = false;
    /**
     * Set in onCreate so that the first onCreateView after creation refreshes the adapter once.
     */
    private boolean needNotifyDataChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG ,"<onCreate> start");
        super.onCreate(savedInstanceState);



        // Created before any view exists. onDestroy clears its queue so no message reaches the
        // subclass afterwards.
        handler = new MyHandler(this);

        //注册现在播放改变监听
        NowplayingNotifier.getInstance().registerNowplayingChanged(this);

        needNotifyDataChanged = true;

    }

    /**
     *    view lifecycle, load layout
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");
        super.onCreateView(inflater, container, savedInstanceState);

        // With no container, no view is built. myView stays as it was, and the adapter refresh
        // below is skipped.
        if (container == null) {
            Log.w(TAG, "<onCreateView> container = null");
            return null;
        }
        // Inflation, the animation and initContentView run only while myView is null. A later
        // onCreateView reuses the existing views and adapter, and onGetData is not called again.
        if (myView == null) {
            myView = ApplicationManager.getContextWraperInflater(getActivity(), inflater).inflate(R.layout.general_recycler_fragment_layout, container, false);

            final View rightLayout = myView.findViewById(R.id.content_layout);
            final View leftLayout = myView.findViewById(R.id.fragment_Page_Left);

            // Subclasses can override isNeedAnimation to skip the slide between the left and right
            // layouts.
            if(isCreated && isNeedAnimation()){
                FragmentSlideHelper.fragmentSlideInAnim(getActivity(), leftLayout, rightLayout);
                isCreated = false;
            }

            initContentView(inflater);      // 初始化内容界面
        }
        // The theme is applied on every onCreateView, including when cached views are reused.
        ColorUiUtil.changeTheme(myView, getActivity().getTheme());

        // The flag is cleared before the refresh, so only the first view creation after onCreate
        // triggers it.
        if (needNotifyDataChanged) {
            needNotifyDataChanged = false;
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }


        return myView;
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        super.onDestroy();
        // Pending messages are dropped before unregistering, so no queued message calls
        // handleMessage on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        //取消监听
        NowplayingNotifier.getInstance().unRegisterNowplayingChanged(this);
    }

    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // The listener is registered in onCreate, before the view exists, so the adapter may
        // not have been created yet.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 判断是否是从搜索界面返回
     *
     * @return true  从搜索返回
     *         false 不是从搜索返回
     */
    public boolean isFromSearch() {
        return isFromSearch;
    }

    /**
     * 设置是否是从搜索界面返回
     *
     * @param fromSearch true  从搜索返回
     *                   false 不是从搜索返回
     */
    public void setFromSearch(boolean fromSearch) {
        isFromSearch = fromSearch;
    }

    public boolean isFromFavorite() {
        return isFromFavorite;
    }

    public void setFromFavorite(boolean fromFavorite) {
        isFromFavorite = fromFavorite;
    }

    /**
     * 显示右工具视图
     */
    public void showRightToolView() {
        Log.i(TAG, "<showRightToolView> start");
        if(righttoolview == null){
            righttoolview = (Righttoolview) myView.findViewById(R.id.right_tool_view);
        }
        righttoolview.setVisibility(View.VISIBLE);
        // Called on every scroll start, so the listener is replaced each time. It always sees the
        // current fields.
        righttoolview.setOnTouchingLetterChangedListener(new Righttoolview.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String character) {
                Log.i(TAG, "<onTouchingLetterChanged> s = " + character);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A visible header occupies adapter position 0, so data index i sits at position i
                // + 1. For example, data index 3 becomes position 4. Only GONE removes the offset;
                // INVISIBLE still counts as one row.
                int firstItemIndex = (headView.getVisibility() == View.GONE) ? (0) : (1);
                Log.i(TAG, "<onTouchingLetterChanged> firstItemIndex = " + firstItemIndex);

                // The first special label scrolls straight to position 0, which is the header when
                // shown. The second jumps to the first title that starts with a digit.
                if (character.equals("\u2461")) {
                    recyclerView.scrollToPosition(0);
                } else if (character.equals("\u2460")) {
                    // 将储存设备文件列表移动到第一个 "数字" 词条
                    if (DATA_LIST_TYPE_UNKOWN == dataListType) {
                        dataListType = getDataListType();       // 获取列表类型
                    }
                    // For lists made only of folders, digit and letter labels do nothing.
                    if (DATA_LIST_TYPE_ALL_FOLDER != dataListType) {
                        /*
                         * 数据列表类型不为纯文件夹类时，处理，否则，不处理：
                         * 1.当数据列表类型为混合型列表时，应移动到混合型列表中第一个 “数字” 开头的词条的位置
                         * 2.当数据列表类型为纯音乐列表时，应移动到纯音乐列表中第一个 “数字” 开头歌曲的位置
                         */
                        int firstNumberIndex = getFirstNumberIndex() + firstItemIndex;       // 获取第一个 “数字” 索引
                        Log.i(TAG, "<onTouchingLetterChanged> firstNumberIndex = " + firstNumberIndex);

                        rightToolViewMoveToPosition(firstNumberIndex);
                    }
                } else if (character.equals("#")) {
                    // 移动到列表末尾
                    int lastItemIndex = 0;
                    if (getAdapter().getData() != null) {
                        lastItemIndex = getAdapter().getData().size() - 1;
                    }
                    lastItemIndex += firstItemIndex;

                    rightToolViewMoveToPosition(lastItemIndex);
                } else {
                    if (DATA_LIST_TYPE_UNKOWN == dataListType) {
                        dataListType = getDataListType();       // 获取列表类型
                    }
                    if (DATA_LIST_TYPE_ALL_FOLDER != dataListType) {
                        // getDataIndex returns the first item whose index character is at or after
                        // the touched letter, so touching a missing letter lands on the next one
                        // that exists.
                        int dataIndex = getDataIndex(character) + firstItemIndex;      // 获取列表中对应词条的索引
                        Log.i(TAG, "<onTouchingLetterChanged> dataIndex = " + dataIndex);

                        rightToolViewMoveToPosition(dataIndex);
                    }
                }
            }
        });

        // Strip type 0 is used only when the first item has data type 1 and the mode is FOLDER.
        // Mixed lists, other modes and empty or null data all use type 1.
        if (null != getAdapter().getData() && !getAdapter().getData().isEmpty()) {
            GeneralListData firstData = getAdapter().getData().get(0);
            if (1 == firstData.getDataType()
                    && RIGHT_TOOL_VIEW_TYPE_FOLDER == rightToolViewType) {
                righttoolview.setType(0);
            } else {
                righttoolview.setType(1);
            }
        } else {
            righttoolview.setType(1);
        }
    }

    /**
     * 隐藏右工具视图
     */
    public void hideRightToolView() {
        // Looks the strip up lazily, so myView must already be inflated.
        Log.i(TAG, "<hideRightToolView> start");
        if(righttoolview == null){
            righttoolview = (Righttoolview) myView.findViewById(R.id.right_tool_view);
        }
        righttoolview.setVisibility(View.GONE);
    }

    /**
     * 设置右工具视图的展示类型
     *
     * @param type RIGHT_TOOL_VIEW_TYPE_HIDE          隐藏型
     *             RIGHT_TOOL_VIEW_TYPE_FOLDER        文件夹类型列表对应的样式
     *             RIGHT_TOOL_VIEW_TYPE_NO_FOLDER     非文件夹类型列表对应的样式
     */
    public void setRightToolViewType(int type) {
        Log.i(TAG, "<setRightToolViewType> type = " + type);
        rightToolViewType = type;
    }

    public Handler getHandler() {
        return handler;
    }

    public GeneralRecyclerViewAdapter getAdapter() {
        return recyclerViewAdapter;
    }

    public void setAdapter(GeneralRecyclerViewAdapter adapter){
        recyclerViewAdapter = adapter;
    }

    /**
     * 设置无内容提示界面的可视性
     *
     * @param visibility 无内容提示界面的可视性
     */
    public void setNoContentViewVisibility(int visibility) {
        // The list and the placeholder toggle in opposition. VISIBLE hides the list, and any other
        // value (INVISIBLE or GONE) shows it. noContentView must already be set by
        // initContentView.
        if(noContentTextView == null){
            noContentTextView = (ColorTextView) myView.findViewById(R.id.no_content_text_view);
        }
        noContentView.setVisibility(visibility);
        if(View.VISIBLE== visibility){
            recyclerView.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置无内容提示文本
     *
     * @param text 需设置的文本内容
     */
    public void setNoContentTextViewText(String text) {
        // Requires initContentView to have run, since noContentTextView is assigned there.
        noContentTextView.setText(text);
    }
    /** 设置无内容提示文本
     *
     * @param resid 需设置的文本资源ID
     */
    public void setNoContentTextViewText(int resid) {
        noContentTextView.setText(resid);
    }

    /**
     * 初始化列表适配器对象
     */
    protected abstract void initAdapter();

    /**
     * 获取数据
     */
    protected abstract void onGetData();

    /**
     * 列表项点击处理
     *
     * @param adapter  列表适配器
     * @param view     被点击的控件
     * @param position 被点击的列表项索引
     */
    protected abstract void onListItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * PlayAll按钮点击处理
     *
     * @param view PlayAll控件
     */
    protected abstract void onPlayAllButtonClick(View view);

    /**
     * 随机播放按钮点击处理
     *
     * @param view 随机播放控件
     */
    protected abstract void onRandomButtonClick(View view);

    /**
     * 处理Handler消息
     *
     * @param msg Handler消息
     */
    protected abstract void handleMessage(Message msg);

    /**
     * Calls onGetData at most once per fragment instance through this path, however often it is
     * invoked.
     */
    public void callOnGetData() {
        Log.i(TAG, "<callOnGetData> hasCalledOnGetData = "+hasCalledOnGetData);
        if (!hasCalledOnGetData) {
            hasCalledOnGetData = true;
            onGetData();
        }
    }

    /**
     * 页面切换是否需要动画
     *
     * @return true 需要动画
     */
    protected boolean isNeedAnimation(){
        // Default is true. Returning false keeps the page from sliding in on first inflation.
        return true;
    }

    /**
     * 初始化内容视图
     */
    private void initContentView(LayoutInflater inflater) {
        Log.i(TAG, "<initContentView> start");
        // 初始化控件对象
        noContentView = myView.findViewById(R.id.no_content_stub_view);
        noContentTextView = (ColorTextView) noContentView.findViewById(R.id.no_content_text_view);
        recyclerView = (RecyclerView) myView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initAdapter();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i(TAG, "<onScrollStateChanged> newState = " + newState);
                // Any non-idle state (dragging or settling) reveals the strip. Nothing here hides
                // it again when scrolling stops.
                if (RecyclerView.SCROLL_STATE_IDLE != newState) {

                    if (RIGHT_TOOL_VIEW_TYPE_HIDE != rightToolViewType) {
                        showRightToolView();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Second step of a jump past the visible range. The flag is cleared first, so the
                // scrollBy below does not repeat this step. Example: target 50 with first visible
                // 41 gives child 9; if its top is 600 px, scrollBy(0, 600) brings it to the top
                // edge.
                if (rightToolViewMove) {
                    rightToolViewMove = false;
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int childIndex = rightToolViewTopItemIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                    // If the target is not among the laid-out children, the alignment is skipped
                    // and the list stays where scrollToPosition left it.
                    if (childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(childIndex).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });

        initHeadView(inflater);

        // The header is added before the adapter is attached, so it is adapter position 0 from the
        // first layout.
        recyclerViewAdapter.addHeaderView(headView);

        // 设置列表适配器
        recyclerViewAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the adapter storing the item position as an Integer tag on each
                // clickable view, and forwards that tag as the position.
                onListItemClick(recyclerViewAdapter, v, (Integer) v.getTag());
            }
        });
        recyclerView.setAdapter(recyclerViewAdapter);

        // 获取数据
        onGetData();
    }

    /**
     * 初始化列表头视图
     */
    protected void initHeadView(LayoutInflater inflater) {
        Log.i(TAG, "<initHeadView> start");

        // Inflated with no parent, so the header's root layout parameters are not resolved against
        // the list.
        headView = inflater.inflate(R.layout.music_header_layout, null);

        View playAllButton = headView.findViewById(R.id.play_all_button);
        View playRandomButton = headView.findViewById(R.id.play_random_button);
        View multiSelectButton = headView.findViewById(R.id.more_layout);

        // Gives press feedback: alpha drops to 0.4 on down and returns to 1 on up or cancel.
        // Returning false lets the click listeners still receive the gesture. The multi-select
        // button does not get this effect.
        View.OnTouchListener mOnTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.4f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        };

        playAllButton.setOnTouchListener(mOnTouch);
        playRandomButton.setOnTouchListener(mOnTouch);
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "<playAllButton> onClick");
                onPlayAllButtonClick(view);
            }
        });
        playRandomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "<playRandomButton> onClick");
                onRandomButtonClick(view);
            }
        });
        multiSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "<multiSelectButton> onClick");
                // The adapter's file list is handed over through a static setter before the
                // activity starts, instead of through the Intent.
                PlayallMoreActivity.setList(recyclerViewAdapter.getFileItemList());
                startActivity(new Intent(getActivity(), PlayallMoreActivity.class));
            }
        });

        // Cached here. setMediaCount looks the view up again if it is still null.
        songCountTextView = (TextView) headView.findViewById(R.id.song_count_text);
    }

    protected void setHeaderViewVisibility(int visibility){
        Log.i(TAG , "<setHeaderViewVisibility> visibility");
        // Removing before adding keeps the header from being added twice. The visibility set below
        // also decides the one-row offset used by the letter strip.
        if (visibility != View.VISIBLE){
            recyclerViewAdapter.removeHeaderView(headView);
        }else {
            recyclerViewAdapter.removeHeaderView(headView);
            recyclerViewAdapter.addHeaderView(headView);
        }
        headView.setVisibility(visibility);
    }

    protected void setMediaCount(int mediaType,int mediaCount){
        Log.i(TAG , "<setMediaCount> "+mediaType+", "+mediaCount);
        String mediaCountTextViewText;
        // Chooses a plural resource by media type; any type other than 0, 1 or 2 falls back to the
        // same resource as 0. mediaCount selects the plural form and also fills the format
        // argument.
        switch (mediaType) {
            case 0:
                mediaCountTextViewText = getResources().getQuantityString(R.plurals.song_parenthesis_pl , mediaCount , mediaCount);
                break;
            case 1:
                mediaCountTextViewText = getResources().getQuantityString(R.plurals.photo_parenthesis_pl , mediaCount , mediaCount);
                break;
            case 2:
                mediaCountTextViewText = getResources().getQuantityString(R.plurals.movie_parenthesis_pl , mediaCount , mediaCount);
                break;
            default:
                mediaCountTextViewText = getResources().getQuantityString(R.plurals.song_parenthesis_pl , mediaCount , mediaCount);
                break;
        }
        if(songCountTextView == null){
            songCountTextView = (TextView) headView.findViewById(R.id.song_count_text);
        }
        songCountTextView.setText(mediaCountTextViewText);
    }

    /**
     * 获取第一个为数字的索引
     * @return 第一个为数字的索引
     */
    private int getFirstNumberIndex() {
        List<GeneralListData> dataList = getAdapter().getData();
        if (null == dataList) {
            Log.w(TAG, "<getFirstNumberIndex> dataList = null");
            return 0;
        }

        int dataCount = dataList.size();
        Log.i(TAG, "<getFirstNumberIndex> dataCount = " + dataCount);

        // Returns the first data index whose title starts with '0' to '9'. In FOLDER mode only
        // items of data type 0 are checked. Example: titles "Abc", "9 to 5" give 1. With no match,
        // 0 is returned, the same as the first item.
        for (int i = 0; i < dataCount; i++) {
            // 文件夹类型列表中只查找数据类型为 0 的词条
            if (RIGHT_TOOL_VIEW_TYPE_FOLDER == rightToolViewType) {

                if ((dataList.get(i).getDataType() == 0)
                        && (dataList.get(i).getTitle().charAt(0) >= '0' && dataList.get(i).getTitle().charAt(0) <= '9')) {
                    return i;
                }
            }
            else if ((dataList.get(i).getTitle().charAt(0) >= '0' && dataList.get(i).getTitle().charAt(0) <= '9')) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 判断列表是否全为文件夹
     * @return true 是
     * false 否
     */
    private boolean isAllFolder() {
        List<GeneralListData> dataList = getAdapter().getData();
        // A null list counts as all folders, which turns the digit and letter labels into no-ops.
        if (null == dataList) {
            Log.w(TAG, "<isAllFolder> dataList = null");
            return true;
        }
        for (GeneralListData data : dataList) {
            // A single item of data type 0 makes the list mixed.
            if (data.getDataType() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取数据列表类型
     * @return DATA_LIST_TYPE_ALL_FOLDER  列表全部为文件夹
     * DATA_LIST_TYPE_MIXED       列表类型为混合型
     */
    private int getDataListType() {
        return isAllFolder() ? DATA_LIST_TYPE_ALL_FOLDER : DATA_LIST_TYPE_MIXED;
    }

    /**
     * 获取RightToolView的标签字符串对应的列表索引
     * @return 通过 rightToolViewIndexStr 获取列表索引，当标签字符串不匹配时，返回最后一项
     */
    private int getDataIndex(String rightToolViewIndexStr) {
        List<GeneralListData> dataList = getAdapter().getData();
        if (null == dataList) {
            Log.w(TAG, "<getDataIndex> dataList = null");
            return 0;
        }

        int dataCount = dataList.size();
        Log.i(TAG, "<getDataIndex> dataCount = " + dataCount);

        // Each item's key is getIndex() when set, otherwise the upper-cased pinyin of the title.
        // Only the first character is compared. With sorted keys A, B, D, touching C returns 2.
        // With no match, dataCount - 1 is returned; for an empty list that is -1, which the header
        // offset raises to 0.
        for (int i = 0; i < dataCount; i++) {
            if (RIGHT_TOOL_VIEW_TYPE_FOLDER == rightToolViewType) {
                if(dataList.get(i).getDataType() == 0){
                    String itemIndex ;

                    if(dataList.get(i).getIndex() != null){
                        itemIndex = dataList.get(i).getIndex();
                    }else{
                        itemIndex = PinYinApi.getpinyinfromunicode(((dataList.get(i).getTitle()))).toUpperCase();
                    }
                    if(itemIndex.charAt(0) >= rightToolViewIndexStr.charAt(0) ){
                        return i;
                    }
                }
            }
            else  {
                String itemIndex ;
                if(dataList.get(i).getIndex() != null){
                    itemIndex = dataList.get(i).getIndex();
                }else{
                    itemIndex = PinYinApi.getpinyinfromunicode(((dataList.get(i).getTitle()))).toUpperCase();
                }
                if(itemIndex.charAt(0) >= rightToolViewIndexStr.charAt(0) ){
                    return i;
                }
            }
        }
        return dataCount - 1;
    }


    /**
     * 将recycleView滚动的指定位置
     * @param position 目标列表项索引
     */
    private void rightToolViewMoveToPosition(int position) {
        // Stored before scrolling so onScrolled can finish aligning a target that starts off
        // screen.
        rightToolViewTopItemIndex = position;
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // Example with items 10 to 20 visible: target 5 uses scrollToPosition; target 15 scrolls
        // by child 5's top; target 40 uses scrollToPosition and then sets the flag for onScrolled.
        if (position <= firstItem) {   // 如果跳转位置在第一个可见项之前，则 recyclerView 向上滚动到目标位置，并停靠在顶端
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) { // 如果跳转位置在第一个可见项之后，且已经显示在了页面中，则将 recyclerView 相对于当前位置移动
            // Visible children are laid out in order starting at firstItem, so position minus
            // firstItem is the child index of the target.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {       // 如果要跳转到的位置在末项可见项之后，则 recyclerView 先向下滚动到目标项，并将其放到顶端
            recyclerView.scrollToPosition(position);
            // 这里这个变量是用在RecyclerView滚动监听里面的
            rightToolViewMove = true;
        }
    }


    /**
     * 主题更新时刷新列表和列表头
     */
    @Override
    public void onThemeUpdate() {
        Log.i(TAG, "<onThemeUpdate>");
        recyclerViewAdapter.notifyDataSetChanged();
        // The header is re-themed with HomeActivity's theme rather than the hosting activity's.
        // The adapter refresh re-themes the rows.
        ColorUiUtil.changeTheme(headView, HomeActivity.getInstance().getTheme());
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive. Messages that
     * arrive after it has been collected are logged and dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<GeneralRecyclerViewFragment> weakReference = null;

        public MyHandler(GeneralRecyclerViewFragment generalListViewFragment) {
            weakReference = new WeakReference<>(generalListViewFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "<MyHandler:handleMessage> msg.what = " + msg.what);
            GeneralRecyclerViewFragment generalListViewFragment = weakReference.get();
            if (null == generalListViewFragment) {
                Log.w(TAG, "<MyHandler:handleMessage> generalListViewFragment = null");
            } else {
                generalListViewFragment.handleMessage(msg);
            }
        }
    }

}
