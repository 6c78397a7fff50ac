/*
 * Shows one kind of global search result as a vertical stack of blocks. A new keyword passed to
 * updateSearchResult(String) starts a GlobalSearchManager search for this fragment's searchType.
 * Its callback drops answers for an outdated keyword and posts the rest to a Handler, which
 * rebuilds the layout through the private updateSearchResult(IntObjectPair[]). Each result pair's
 * key picks the block kind: 2 gives one local block, 3 one block per USB device, and 4 one block
 * per DLNA device. The last array is kept in resultList, so USB list changes and DMS loss can
 * prune it in place and redraw it after 500 ms. onCreateView must run first, since it creates the
 * handler and finds the layout.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.IntObjectPair;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.globalsearch.GlobalSearchConstants;
import com.oppo.oppomediacontrol.view.globalsearch.block.GlobalSearchBlock;
import com.oppo.oppomediacontrol.view.globalsearch.block.GlobalSearchDlnaBlock;
import com.oppo.oppomediacontrol.view.globalsearch.block.GlobalSearchLocalBlock;
import com.oppo.oppomediacontrol.view.globalsearch.block.GlobalSearchUsbBlock;
import com.oppo.oppomediacontrol.view.globalsearch.search.DlnaSearchResult;
import com.oppo.oppomediacontrol.view.globalsearch.search.GlobalSearchManager;
import com.oppo.oppomediacontrol.view.globalsearch.search.UsbSearchResult;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

/** 
 * 单项全局搜索结果Fragment
 */
@SuppressLint("ValidFragment")
public class GlobalSearchResultFragment extends BaseFragment {
	private static final String TAG = "GlobalSearchResultFragment";
	
	/**
	 * The only message kind; its obj is the IntObjectPair[] to draw.
	 */
	protected static final int MSG_TYPE_UPDATE_SEARCH_RESULT = 0;
	
	protected Context context = null;							// 上下文
	protected View view = null;									// 本页视图
	protected LinearLayout resultLinearLayout = null;			// 结果线性布局
	/**
	 * All blocks built by the last redraw, including ones whose view was null and so were never
	 * added to the layout; theme and adapter refreshes walk this list.
	 */
	protected List<GlobalSearchBlock> searchBlocks = null;		// 搜索结果组面列表
	private View noContentView = null;							// 无结果视图
	protected String searchKey = null;							// 搜索关键词
	/**
	 * Last array drawn or queued for drawing; the USB and DMS handlers edit the lists inside it in
	 * place and post it again.
	 */
	protected IntObjectPair[] resultList = null;				// 搜索结果
	/**
	 * Passed to GlobalSearchManager and to every block; the song and playlist pages fix it to 2
	 * and 3, and the movie and photo pages use 5 and 6.
	 */
	protected int searchType = -1;								// 搜索类型
	private Handler handler = null;								// 消息处理句柄
	
	public GlobalSearchResultFragment(int searchType) {
		this.searchType = searchType;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "<onAttach> start");
		context = activity;
	}
	
	@Override
	public boolean isAddToBackStack() {
		return false;
	}

	@Override
	public void initToolBar() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "<onCreateView> start");
		super.onCreateView(inflater, container, savedInstanceState);
		// Recreated on each view creation; new Handler() binds to the calling thread's looper,
		// which for fragment callbacks is the main thread, so queued results are drawn there.
		initHandler();
		getBaseActivity().showSearchLayout();
        if(container != null) {   
        	// The inflated view is kept and reused when the view is created again, so its existing
        	// children stay in place; the layout reference is looked up each time.
        	if(view == null) {
        		view = inflater.inflate(R.layout.global_search_result_fragment_layout, null);
        	}	
        	resultLinearLayout = (LinearLayout) view.findViewById(R.id.result_linear_layout);
        	return view;
        } 
        return null;
	}
	
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
				switch(msg.what) {
					case MSG_TYPE_UPDATE_SEARCH_RESULT:
						// Kept so the USB and DMS handlers can later prune and redraw it.
						resultList = (IntObjectPair[]) msg.obj;
						updateSearchResult(resultList);
						break;
				}
			}
			
		};
	}

	/**
	 * <p>更新搜索结果</p>
	 * @param searchKeyLocal 搜索关键词
	 */
	public void updateSearchResult(String searchKeyLocal) {
		Log.i(TAG, "<updateSearchResult> (" + searchKeyLocal
				+ ", " + searchKey + ")");
    	if(searchKeyLocal == null) {
    		// 取消搜索，清空搜索结果
    		clearSearchResult();
    	} else if(searchKey != null && searchKey.equals(searchKeyLocal)) {
    		// 搜索关键词与之前相同，不更新搜索结果
    		return;
    	} else {
    		// 显示加载页面
    		showLoadingPage(true);
    		// 记录并发起新的搜索
    		searchKey = searchKeyLocal;
    		// A new manager per keyword; it remembers its own key, which the callback compares
    		// with the fragment's current searchKey.
    		final GlobalSearchManager searchManager = new GlobalSearchManager(searchType, searchKey);
    		searchManager.search(new CallBackInterface() {
    			@Override
    			public void updateData(Object object) {
    				// Example: a search for "ab" is followed by one for "abc"; if the "ab" answer
    				// arrives last, searchKey is "abc" and that answer is dropped, so a slower
    				// older search cannot overwrite newer results.
    				Log.i(TAG, "<updateData> (" + searchManager.getSearchKey()
    						+ ", " + searchKey + ")");
    				// 搜索关键词为空或与消息中的搜索关键词不一致，不更新搜索结果
    				if(searchManager.getSearchKey() == null || searchKey == null
    						|| (searchKey != null && !searchKey.equals(searchManager.getSearchKey()))) {
    					return;
    				}
    				Message msg = new Message();
    				msg.what = MSG_TYPE_UPDATE_SEARCH_RESULT;
    				msg.obj = object;
    				// Moves the drawing onto the handler's thread, whatever thread calls
    				// updateData.
    				handler.sendMessage(msg);
    			}
    		});   		
    	}
	}
	
	/**
	 * <p>清空搜索结果</p>
	 */
	public void clearSearchResult() {
		Log.i(TAG, "<clearSearchResult> start");
		resultList = null;
		searchKey = null;
		// resultList is declared as IntObjectPair[], so this call resolves to the private array
		// overload, not the String one; with a null array and a null key it empties the layout and
		// shows neither the loading nor the no-result page.
		updateSearchResult(resultList);
	}
	
	/**
	 * <p>通知结果面板搜索适配器改变</p>
	 */
	public void notifyResultBlockAdapterChanged() {
		// 遍历所有搜索组面，刷新组面中的适配器
		if(searchBlocks != null) {
			// Blocks whose adapter is null are skipped.
			int searchBlockCount = searchBlocks.size();
			for(int i=0; i<searchBlockCount; i++) {
				if(searchBlocks.get(i).getAdapter() != null) {
					searchBlocks.get(i).getAdapter().notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * <p>USB设备列表更新时的响应函数</p>
	 * @param usbDevices USB设备列表
	 */
	public void onUsbDeviceListUpdate(List<UsbDevice> usbDevices) {
		Log.i(TAG, "<onUsbDeviceListUpdate> start");
		if(resultList == null || resultList.length == 0) {
			Log.w(TAG, "<onUsbDeviceListUpdate> resultList = null");
			return;
		}
		boolean needReloading = false;
		int resultListSize = resultList.length;
		for(int i=0; i<resultListSize; i++) {
			IntObjectPair result = resultList[i];
			// Key 3 holds a List<UsbSearchResult>, one entry per USB device.
			if(3 == result.getKey()) {
				List<UsbSearchResult> usbSearchResults = 
						(List<UsbSearchResult>)result.getObject();
				if(usbSearchResults != null) {
					for(int j=0; j<usbSearchResults.size(); j++) {
						UsbDevice curDevice = usbSearchResults.get(j).getUsbDevice();
						// A null device list counts every device as offline, so all USB entries
						// are removed.
						if(!isUsbDeviceOnLine(curDevice, usbDevices)) {
							// 如果USB设备不在线，则从结果列表中删除
							usbSearchResults.remove(j);
							// Steps back after a removal so the element shifted into slot j is
							// checked. Example: in [A, B] with A offline, index 0 is removed, j
							// goes to -1 and then 0, and B is tested next.
							j--;
							needReloading = true;
						}
					}
					if(needReloading) {
						// 需要重新加载列表，则显示加载界面，并发消息给Handler
						showLoadingPage(true);
						Message msg = new Message();
						msg.what = MSG_TYPE_UPDATE_SEARCH_RESULT;
						msg.obj = resultList;
						// The same resultList, now shorter, is redrawn after 500 ms while the
						// loading bar shows; the break ends the scan after the first USB entry
						// that changed.
						handler.sendMessageDelayed(msg, 500);
						break;
					}
				}
			}
		}
	}	
	
	/**
	 * <p>DMS设备掉线时的响应函数</p>
	 * @param dms 掉线的DMS
	 */
	public void onDmsDeviceOffline(Device dms) {
		Log.i(TAG, "<onDmsDeviceOffline> start");
		if(resultList == null || resultList.length == 0) {
			Log.w(TAG, "<onDmsDeviceOffline> resultList = null");
			return;
		}
		int resultListSize = resultList.length;
		for(int i=0; i<resultListSize; i++) {
			IntObjectPair result = resultList[i];
			// Key 4 holds a List<DlnaSearchResult>, one entry per DMS, and devices are matched by
			// UDN.
			if(4 == result.getKey()) {
				List<DlnaSearchResult> dlnaSearchResults = 
						(List<DlnaSearchResult>)result.getObject();
				if(dlnaSearchResults != null) {
					int dlnaSearchResultCount = dlnaSearchResults.size();
					for(int j=0; j<dlnaSearchResultCount; j++) {
						Device curDevice = dlnaSearchResults.get(j).getDevice();
						if(curDevice.getUDN().equals(dms.getUDN())) {
							// 找到了掉线的DMS设备，则将其从结果列表中删除
							dlnaSearchResults.remove(j);
							// 显示加载界面，并将更新后的结果列表发送给Handler
							showLoadingPage(true);
							Message msg = new Message();
							msg.what = MSG_TYPE_UPDATE_SEARCH_RESULT;
							msg.obj = resultList;
							handler.sendMessageDelayed(msg, 500);
							// Only the first matching entry is removed and the scan ends here; the
							// redraw follows after 500 ms.
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * <p>判断USB设备是否存在于USB设备列表中（按路径比较）</p>
	 * @param usbDevice 需要检查的USB设备
	 * @param onlineUsbDevices 在线的USB设备列表
	 * @return true:USB设备在线；false:USB设备不在线
	 */
	private boolean isUsbDeviceOnLine(UsbDevice usbDevice,
			List<UsbDevice> onlineUsbDevices) {
		if(onlineUsbDevices != null) {
			int onlineUsbCount = onlineUsbDevices.size();
			for(int i=0; i<onlineUsbCount; i++) {
				// Devices count as the same when their paths are equal; an empty list yields
				// false.
				if(usbDevice.getPath().equals(onlineUsbDevices.get(i).getPath())) {
					return true;
				}
			}
			return false;
		} else {
			Log.w(TAG, "<isUsbDeviceOnLine> onlineUsbDevices = null");
			return false;
		}
	}

	/**
	 * <p>更新搜索结果</p>
	 * @param resultList 搜索结果
	 */
	private synchronized void updateSearchResult(IntObjectPair[] resultList) {
		// Synchronized on the fragment. Rebuilds the whole layout from the array: it hides the
		// loading and no-result pages, removes the old block views and replaces searchBlocks. An
		// empty or null array shows the no-result page only while a keyword is set; with no
		// keyword the layout stays blank.
		Log.i(TAG, "<updateSearchResult> start");		
		// 隐藏加载页面
		showLoadingPage(false);
		showNoResultPage(false);
		// 清空结果线性布局内的所有结果组面
		resultLinearLayout.removeAllViews();
		// 结果不为空时遍历结果列表，添加可见的结果组面
		if(resultList != null && resultList.length != 0) {
			int validResultCount = 0;				// 结果组面数目
			int resultBlockCount = resultList.length;
			searchBlocks = new ArrayList<GlobalSearchBlock>();
			// 遍历所有结果
			for(int i=0; i<resultBlockCount; i++) {
				IntObjectPair result = resultList[i];
				// Stays null for keys other than 2, 3 and 4, so such results produce no block.
				GlobalSearchBlock resultBlock = null;
				// 根据结果类型创建结果组面
				switch(result.getKey()) {
					// Key 2 gives a single block, titled by GlobalSearchConstants for that key.
					case 2:
						// 创建本地搜索组面
						resultBlock = new GlobalSearchLocalBlock(context, 
								LayoutInflater.from(context), 
								GlobalSearchConstants.getBlockTitle(context, result.getKey()), 
								(List)result.getObject(), 
								searchType, searchKey);
						break;
					case 3:
						// 将每个USB设备的搜索结果添加成组面
						List<UsbSearchResult> usbSearchResults = 
							(List<UsbSearchResult>)result.getObject();
						if(usbSearchResults != null) {
							int usbSearchResultCount = usbSearchResults.size();
							for(int j=0; j<usbSearchResultCount; j++) {
								// 创建USB设备搜索组面
								resultBlock = new GlobalSearchUsbBlock(context, 
										LayoutInflater.from(context), 
										usbSearchResults.get(j).getUsbDevice(), 
										usbSearchResults.get(j).getSearchResult(),
										searchType, searchKey);
								// Added to searchBlocks even when its view is null, but counted
								// and shown only when the view exists.
								searchBlocks.add(resultBlock);
								// 如果结果组面中有效的搜索结果存在，则将该结果组面添加到结果线性布局中
								View view = resultBlock.getView();
								if(view != null) {
									validResultCount++;
									resultLinearLayout.addView(view);
								} 
							}
						}
						break;
					case 4:
						// 将每个DLNA设备的搜索结果添加成组面
						List<DlnaSearchResult> dlnaSearchResults = 
							(List<DlnaSearchResult>)result.getObject();
						if(dlnaSearchResults != null) {
							int dlnaSearchResultCount = dlnaSearchResults.size();
							for(int j=0; j<dlnaSearchResultCount; j++) {
								// 创建DLNA设备搜索组面
								resultBlock = new GlobalSearchDlnaBlock(context, 
										LayoutInflater.from(context), 
										dlnaSearchResults.get(j).getDevice(), 
										dlnaSearchResults.get(j).getResultList(),
										searchType, searchKey, 
										dlnaSearchResults.get(j).isMore());
								searchBlocks.add(resultBlock);
								// 如果结果组面中有效的搜索结果存在，则将该结果组面添加到结果线性布局中
								View view = resultBlock.getView();
								if(view != null) {
									validResultCount++;
									resultLinearLayout.addView(view);
								} 
							}
						}
						break;
				}
				// USB and DLNA blocks were already added inside their loops, so this step only
				// handles the single local block.
				if(3 != result.getKey()
						&& 4 != result.getKey()
						&& resultBlock != null) {
					searchBlocks.add(resultBlock);
					// 如果结果组面中有效的搜索结果存在，则将该结果组面添加到结果线性布局中
					View view = resultBlock.getView();
					if(view != null) {
						validResultCount++;
						resultLinearLayout.addView(view);
					} 
				}					
			}
			// 检查结果组面数目，如果没有组面，则显示无结果页面
			// 如果有组面，强制刷新结果组面布局
			if(validResultCount == 0) {
				// Example: a local block and two USB blocks, none of them with a view, give a
				// count of 0, so the no-result page shows even though searchBlocks holds three
				// blocks.
				showNoResultPage(true);
			} else {
				resultLinearLayout.forceLayout();
			}
		} else if(searchKey != null) {
			// 没有结果则显示无结果页面
			showNoResultPage(true);
		}
	}
	
	/**
	 * 显示加载页面
	 * @param show 是否显示加载页面
	 */
	public void showLoadingPage(boolean show) {
		Log.i(TAG, "<showLoadingPage> show = " + show);
		// Showing marks loading as not done and shows the bar; hiding marks it done and hides the
		// bar.
		if(show) {
			setLoadingDone(false);
			showLoadingBar();
		} else {
			setLoadingDone(true);
			hideLoadingBar();
		} 
	}
	
	private void showNoResultPage(boolean show) {
		Log.i(TAG, "<showNoResultPage> show = " + show);
		// Found once and then cached; it needs view to be inflated already.
		if(noContentView == null) {
			noContentView = view.findViewById(R.id.no_content_stub_view);
		}
		if(show) {
			noContentView.setVisibility(View.VISIBLE);
		} else {
			noContentView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onThemeUpdate() {
		Log.i(TAG, "<onThemeUpdate>");
        if(searchBlocks == null) {
			Log.w(TAG, "<onThemeUpdate> searchBlocks = null");
		} else { 
			// Every block is re-themed, including ones not shown in the layout.
			for(GlobalSearchBlock searchBlock : searchBlocks) {
				searchBlock.changeTheme();
			}
		}
	}

}
