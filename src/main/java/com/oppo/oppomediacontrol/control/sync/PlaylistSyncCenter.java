/*
 * Sends a playlist to a remote player in chunks. It resolves play URLs for each chunk, starts a
 * send thread per group, and queues add, delete and reorder commands. URL passes run through
 * startGetUrlAndSync, which may hand type "1" items to a cached thread pool; each result is stored
 * in the shared mList slots by addToList, which fires the callback once count reaches listSize.
 * All state is static and shared: each URL pass replaces mList and resets count and listSize, so
 * overlapping passes overwrite each other. Add, delete and reorder requests each spawn a thread
 * that lazily creates the shared WorkQueue under workQueueLock and hands it a runnable.
 */
package com.oppo.oppomediacontrol.control.sync;

import android.content.Context;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.PlaylistControl;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.ParseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.json.JSONObject;

/**
 * 同步全局播放列表
 *
 */
public class PlaylistSyncCenter {

	private static final String TAG = "PlaylistSyncCenter";

	public static final String TIDAL_PLAYLIST = "tidalPlaylist"; // Tidal播放列表标记

	/**
	 * Number of items in the chunk being resolved; addToList compares count against it to decide
	 * when every slot has been reported.
	 */
	private static int listSize = 0;
	/**
	 * Set by cancelSync() and cleared only by startSyncPlaylist; startGetUrlAndSync checks it
	 * before each item.
	 */
	private static boolean cancelSync = false;

	private static boolean resendNewChunk = true;

	private static Timer timer = null;

	/**
	 * Live send threads; each one removes itself through the done callback that startSyncPlaylist
	 * installs.
	 */
	private static List<PlaylistSyncSendThread> SendThreadList = Collections.synchronizedList(new ArrayList<PlaylistSyncSendThread>());

	/**
	 * Guards the lazy creation of workQueue so that concurrent requests build only one queue.
	 */
	static final Object workQueueLock = new Object();

	/**
	 * Result slots indexed by the item's position in the chunk; addToList fills them and the
	 * callback receives the list with its null slots removed.
	 */
	private static ArrayList<SyncMediaItem> mList;

	/**
	 * Cached pool created on demand by the sync helpers; the URL-chunk callback shuts it down, and
	 * the next request builds a new one.
	 */
	private static ExecutorService m_pool = null;

	/**
	 * 同步请求回调
	 * 
	 */
	public interface PlaylistSyncRequestCallback {

		void onPlaylistSyncRequestDone(ArrayList<SyncMediaItem> aList);
	}

	/**
	 * 初始化
	 * 
	 * 
	 */
	public static void init() {

		// A fresh list each pass drops the results of the previous pass.
		mList = new ArrayList<SyncMediaItem>();

		// List.set needs the index to exist already, so 100 null slots are added up front; a
		// position of 100 or more would throw IndexOutOfBoundsException in addToList.
		for (int j = 0; j < 100; j++) {
			mList.add(null);
		}
	}

	/**
	 * 取消
	 * 
	 */
	public static void cancelSync() {
		cancelSync = true;
	}

	/**
	 * 开始同步列表
	 * 
	 * @param context
	 * @param list
	 * @param callback
	 */
	private static void startGetUrlAndSync(Context context, List list,
			PlaylistSyncRequestCallback callback) {
		Log.i(TAG, "startGetUrlAndSync");

		init();
		count = 0;

		// The completion threshold is the full chunk size, counting items that are skipped below.
		listSize = list.size();

		for (int i = 0; i < listSize; i++) {

			if (cancelSync) {
				Log.w(TAG, "cancelSync = true, synchronizing cancelled");
				break;
			}

			// Assumes every element is a SyncMediaItem; any other type throws ClassCastException,
			// which stops the pass.
			SyncMediaItem item = (SyncMediaItem) list.get(i);

			// Items that already carry a URL are skipped, so re-running a chunk only resolves the
			// missing ones; getLocalItemUrl writes the URL back for this purpose.
			if (item.getPlayUrl() != null && !item.getPlayUrl().equals("")) {

				Log.i(TAG, "Got Url already, position is: " + i + ", continue.");
				continue;
			}

			// Only type "1" triggers work here; the other known types are just logged, and an
			// unknown type falls through silently.
			if (item.getItemType().equals("1")) {

				if (item.isCanPlay()) {
					syncGetNeteaseItemUrl(context, item, i, callback);

				} else {
					Log.i(TAG, "Netease music item can NOT play");
					// An unplayable item still fills its slot with a placeholder marked not
					// playable, so count keeps advancing.
					SyncMediaItem sItem = new SyncMediaItem();
					sItem.setCanPlay(false);

					addToList(sItem, i, callback);
				}

			} else if (item.getItemType().equals("2")) {

				Log.i(TAG, "Local music item, no need to get url");

			} else if (item.getItemType().equals("3")) {

				Log.i(TAG, "Remote music item, no need to get url.");
			} else if (item.getItemType().equals("4")) {

				Log.i(TAG, "USB music item, no need to get url.");
			} else if (item.getItemType().equals("5")) {
				Log.i(TAG, "TIDAL music item, no need to get url.");
			}

		}
	}

	/**
	 * 同步网易地址
	 * 
	 * @param context
	 * @param item
	 * @param position
	 * @param callback
	 */
	private static void syncGetNeteaseItemUrl(final Context context,
			final SyncMediaItem item, final int position,
			final PlaylistSyncRequestCallback callback) {

		// The Thread object is never started; the pool only calls its run() on a pool thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					int bitrateType = 0;
					getNeteaseItemUrl(context, item, position, bitrateType,
							callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// A shut-down pool would reject execute() with RejectedExecutionException, so a new pool
		// replaces it.
		if (m_pool == null || m_pool.isShutdown()) {
			m_pool = Executors.newCachedThreadPool();
		}

		m_pool.execute(thread);
	}

	/**
	 * 获得网易地址
	 * 
	 * @param context
	 * @param item
	 * @param position
	 * @param bitrateType
	 * @param callback
	 */
	private static void getNeteaseItemUrl(final Context context,
			final SyncMediaItem item, final int position,
			final int bitrateType, final PlaylistSyncRequestCallback callback)
			throws Exception {
	}

	/**
	 * 网易返回成功与否
	 * 
	 * @param param_map
	 * @return
	 */
	private static String requestNeteaseURL(Map<String, Object> param_map) {
		return "";
	}

	/**
	 * 解析网易返回结果
	 * 
	 * @param response
	 * @return
	 */
	private static int parseJsonCode(String response) {
		// Returns 0 when the response is not JSON or has no "code", so 0 also stands for a parse
		// failure; for example, {"code":200} yields 200.
		int code = 0;
		try {
			JSONObject object = new JSONObject(response);
			code = object.getInt("code");
		} catch (Exception e) {
			Log.w(TAG, "parseJsonCode: " + e.toString());
		}
		return code;
	}

	/**
	 * JSON返回url
	 * 
	 * @param response
	 * @return
	 */
	private static String parseJsonUrl(String response) {
		// Stays empty when parsing fails or "songUrl" is missing, so callers cannot tell an error
		// from a blank URL.
		String songUrl = "";
		try {
			JSONObject object = new JSONObject(response);
			songUrl = object.getString("songUrl");

		} catch (Exception e) {
		}
		return songUrl;
	}

	/**
	 * 同步获得本地地址
	 * 
	 * @param context
	 * @param item
	 * @param position
	 * @param callback
	 */
	private static void syncGetLocalItemUrl(final Context context,
			final SyncMediaItem item, final int position,
			final PlaylistSyncRequestCallback callback) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getLocalItemUrl(context, item, position, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Uses the same lazy pool as the type "1" path, so both kinds of lookup share one pool and
		// are shut down together.
		if (m_pool == null || m_pool.isShutdown()) {
			m_pool = Executors.newCachedThreadPool();
		}

		m_pool.execute(thread);
	}

	/**
	 * 获得本地音频url
	 * 
	 * @param context
	 * @param item
	 * @param position
	 * @param callback
	 */
	private static synchronized void getLocalItemUrl(final Context context,
			final SyncMediaItem item, final int position,
			final PlaylistSyncRequestCallback callback) throws Exception {

		// The ID is cut after the first slash, so "abc/123" becomes "123"; without a slash indexOf
		// gives -1 and substring(0) keeps the whole ID.
		int slashIndex = item.getId().indexOf("/");
		String oldId = item.getId();

		String id = oldId.substring(slashIndex + 1, oldId.length());

		Log.e(TAG, "request url is: " + id + ", position: " + position
				+ ", thread: " + Thread.currentThread().getId());

		if (id == null) {
			Log.e(TAG, "ObjectID is null");
		} else {

			// The lookup goes to the media server currently selected in ControlProxy; with none
			// selected, nothing is added and the slot stays empty.
			ControlProxy cp = ControlProxy.getInstance(context);

			// 获取选中的dlna设备
			Device selDevice = cp.getDMSSelectedDevice();
			Service service = null;

			if (selDevice == null) {
				Log.e(TAG, "no selDevice!!!");
				return;
			} else {

				// Tries ContentDirectory version 1 first, then version 3, and gives up if the
				// device offers neither.
				service = selDevice
						.getService("urn:schemas-upnp-org:service:ContentDirectory:1");

				if (service == null) {
					service = selDevice
							.getService("urn:schemas-upnp-org:service:ContentDirectory:3");

					if (service == null) {
						Log.e(TAG,
								"no service for ContentDirectory!!!");
						return;
					}
				}

			}

			final Action action = service.getAction("Browse");

			if (action == null) {
				Log.e(TAG, "action for Browse is null");
			} else {

				// Requests metadata for this single object (BrowseMetadata) with all fields, from
				// which the item's play URL is read.
				ArgumentList argumentList = action.getArgumentList();
				argumentList.getArgument("ObjectID").setValue(id);
				argumentList.getArgument("Filter").setValue("*");
				argumentList.getArgument("SortCriteria").setValue("");
				argumentList.getArgument("BrowseFlag").setValue("BrowseMetadata");
				argumentList.getArgument("StartingIndex").setValue("0");
				argumentList.getArgument("RequestedCount").setValue("0");

				// The timer closes the action's post socket after 2000 ms, so a hung request is
				// cut off and postControlAction returns instead of blocking the pool thread.
				Timer timer = new Timer();

				timer.schedule(new TimerTask() {

					@Override
					public void run() {

						try {
							if (action.getPostSocket() == null) {

								// avoid NullPointerException

							} else {

								Log.i(TAG, "DmcBrowse timer is up, 30s");
								action.getPostSocket().close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}, 2000);

				// This call blocks until the reply arrives or the socket is closed; on success the
				// timer is cancelled so it cannot close a socket that has already finished.
				if (action.postControlAction()) {

					timer.cancel();

					Argument result = action.getOutputArgumentList()
							.getArgument("Result");
					Log.d(TAG, "result value = \n" + result.getValue());

					List<RemoteDlnaMediaItem> items = ParseUtil.parseResult(
							selDevice.getFriendlyName(), result,
							false);
					ParseUtil.setCurrentParentID(null);

					if (items == null || items.size() == 0) {

					} else {
						Log.e(TAG, "item is: " + id + ", thread: "
								+ Thread.currentThread().getId());

						Log.d(TAG, "item url = " + items.get(0).getPlayUrl());

						// The slot gets a new item that carries only the URL, while the source
						// item is also updated so that later passes skip it.
						SyncMediaItem sItem = new SyncMediaItem();
						sItem.setPlayUrl(items.get(0).getPlayUrl());

						item.setPlayUrl(items.get(0).getPlayUrl());
						addToList(sItem, position, callback);
					}
				} else {
					// On failure no slot is filled, so count does not advance for this position.
					Log.d(TAG, "action.postControlAction() failed.");
				}

			}

		}

	}

	/**
	 * Number of slots reported in the current pass; addToList changes it under the mList lock, but
	 * startGetUrlAndSync resets it without that lock.
	 */
	private static int count = 0;

	/**
	 * 添加列表
	 * 
	 * @param sItem
	 * @param position
	 * @param callback
	 */
	private static void addToList(SyncMediaItem sItem, int position,
			PlaylistSyncRequestCallback callback) {

		// Pool threads call this at the same time, so the slot write, the count and the final
		// compaction are serialized on mList.
		synchronized (mList) {
			mList.set(position, sItem);

			count++;

			// For example, with listSize 3 the third call triggers completion and count returns to
			// 0 for the next pass.
			if (count >= listSize) {

				count = 0;

				// removeAll with a collection holding null drops every null slot and keeps filled
				// slots in position order, so [A, null, B, null…] becomes [A, B].
				Collection nuCon = new ArrayList();
				nuCon.add(null);

				mList.removeAll(nuCon);
				Log.i(TAG, "list size is: " + mList.size());

				if (callback != null) {
					callback.onPlaylistSyncRequestDone(mList);
				}
			}

		}
	}

	/**
	 * 根据组名获得SendThreads
	 * 
	 * @param groupName
	 * @return
	 */
	private static PlaylistSyncSendThread getSendThreadByGroupName(
			String groupName) {
		PlaylistSyncSendThread thread = null;

		// A linear scan returns the first thread whose group name matches, or null after logging a
		// warning.
		for (int i = 0; i < SendThreadList.size(); i++) {

			if (SendThreadList.get(i).getGroupName().equals(groupName)) {

				thread = SendThreadList.get(i);
				break;
			}
		}

		if (thread == null) {
			Log.w(TAG, "CAN NOT find PlaylistSyncSendThread: " + groupName);
		}

		return thread;

	}

	/**
	 * 开始同步列表
	 * 
	 * @param context
	 * @param chunkId
	 * @param paras
	 */
	public static void startSyncPlaylist(final Context context,
			final int chunkId, final PlayAndSyncMusic.PlaySyncParas paras) {

		Log.d(TAG, "startSyncPlaylist");
		// Clears any earlier cancel so that later URL passes run again.
		cancelSync = false;

		String gName = "";

		// Uses the first entry of the group list as the thread's group name, or an empty name when
		// the request is not for a group.
		if (paras.isGroupList()) {
			gName = paras.getGroupList().get(0);
		}
		PlaylistSyncSendThread sendThread = new PlaylistSyncSendThread(gName,
				paras, new PlaylistSyncSendThread.IPlaylistSyncSendDone() {

					@Override
					public void onPlaylistSyncSendDone(
							PlaylistSyncSendThread sendThread) {

						// The callback removes the finished thread from SendThreadList, so the
						// list only holds threads that are still running.
						if (SendThreadList.remove(sendThread)) {
							Log.i(TAG, "SendThreadList remove: "
									+ sendThread.getGroupName());

						} else {

							Log.w(TAG,
									"CAN NOT find PlaylistSyncSendThread: "
											+ sendThread.getGroupName());
						}
					}

				});

		// The thread is added before start() so that its done callback always finds it to remove.
		SendThreadList.add(sendThread);
		sendThread.start();
	}

	/**
	 * 开始同步列表
	 * 
	 * @param context
	 * @param paras
	 */
	public static void startSyncAddPlaylist(final Context context,
			final PlayAndSyncMusic.PlaySyncParas paras) {

		Log.d(TAG, "startSyncAddPlaylist");

		// The outer thread only creates the queue and enqueues the work, so the caller returns at
		// once; the command itself runs on the WorkQueue, which holds at most 20 tasks.
		new Thread(new Runnable() {

			@Override
			public void run() {

				Runnable runnable = new Runnable() {

					@SuppressWarnings("unchecked")
					@Override
					public void run() {

						try {

							Log.i(TAG, "Send Manual/Plus Add playlist");

							Future ft = PlaylistControl.addTracks(
									paras.getPlaylist(), paras); // 添加单曲或歌单

							// The send index moves forward by the number of tracks whatever the
							// reply turns out to be.
							IndexCal.setSendIndex(IndexCal.getSendIndex()
									+ paras.getPlaylist().size());

							if (ft != null) {

								// Waits up to 3000 ms; a timeout or failure throws and ends in the
								// catch below, and success is judged by finding the HTTP 200
								// status line in the reply text.
								String response = ft.get(3000, TimeUnit.MILLISECONDS)
										.toString();

								Log.i(TAG, "Command addTracks response is: "
										+ response);

								if (!response.contains("HTTP/1.1 200 OK")) {

									Log.e(TAG,
											"Command 'addTracks' NOT receive HTTP response OK.");
								} else {

									Log.i(TAG,
											"Command 'addTracks' receive HTTP response OK.");
								}
							} else {
								Log.w(TAG,
										"Future ft is null, startSyncTidalPlaylist end.");
							}

						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				};

				// Lazy creation under the lock, shared with the delete and reorder paths.
				synchronized (workQueueLock) {
					if (workQueue == null) {
						workQueue = new WorkQueue(WORK_QUEUE_LIMITE_NUM);
					}
				}

				workQueue.execute(runnable);

			}
		}).start();

	}

	/**
	 * 删除列表
	 * 
	 * @param playlistId
	 * @param indexList
	 * @param fileType
	 */
	public static void syncDeleteTracks(final String playlistId,
			final List<Integer> indexList, final int fileType) {

		Log.d(TAG, "syncDeleteTracks");

		new Thread(new Runnable() {

			@Override
			public void run() {

				Runnable runnable = new Runnable() {

					@Override
					public void run() {

						try {
							Log.i(TAG, "Send playlist deleteTracks");

							// Removes the tracks at the given indexes in one command; exceptions
							// are only printed.
							PlaylistControl.deleteTracks(playlistId, indexList,
									fileType); // 删除多首文件
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				};

				synchronized (workQueueLock) {
					if (workQueue == null) {
						workQueue = new WorkQueue(WORK_QUEUE_LIMITE_NUM);
					}
				}

				workQueue.execute(runnable);

			}
		}).start();

	}

	/**
	 * 同步歌曲位置
	 * 
	 * @param playlistId
	 * @param track
	 * @param from
	 * @param to
	 */
	public static void syncSetTrackPosition(final String playlistId,
			final SyncMediaItem track, final int from, final int to) {

		Log.d(TAG, "syncSetTrackPosition");

		new Thread(new Runnable() {

			@Override
			public void run() {

				Runnable runnable = new Runnable() {

					@Override
					public void run() {

						try {
							Log.i(TAG, "Send playlist SetTrackPosition");

							// Moves the track from index from to index to; like the other
							// commands, it runs after earlier queued commands on the shared queue.
							PlaylistControl.setTrackPosition(playlistId, track, from, to);

						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				};

				synchronized (workQueueLock) {
					if (workQueue == null) {
						workQueue = new WorkQueue(WORK_QUEUE_LIMITE_NUM);
					}
				}

				workQueue.execute(runnable);

			}
		}).start();

	}

	/**
	 * 开始同步Url列表
	 * 
	 * @param context
	 * @param urlChunkId
	 * @param paras
	 */
	public static void startSyncPlaylistUrl(final Context context,
			final int urlChunkId, final PlayAndSyncMusic.PlaySyncParas paras) {

		// Chunks already marked as URL-sent are ignored, which also ends the chain below.
		if (!ChunkCal.isUrlChunkSent(urlChunkId)) {

			Log.i(TAG, "get Url chunk " + urlChunkId);

			startGetUrlAndSync(context,
					(List) ChunkCal.getChunkListsMap().get(urlChunkId),
					new PlaylistSyncRequestCallback() {

						@Override
						public void onPlaylistSyncRequestDone(
								ArrayList<SyncMediaItem> aList) {

							Log.i(TAG, "Send playlist's Url chunk "
									+ urlChunkId);

							// the pool only exists if a Netease url was requested
							if (m_pool != null) {
								m_pool.shutdown();
							}

							// An empty result leaves the chunk unmarked and stops the chain.
							if (aList.size() <= 0) {
								Log.w(TAG,
										"List is empty, abort to sync, chunkId is: "
												+ urlChunkId);
							} else {

								// Marks the chunk, then asks ChunkCal for the next one; -1 means
								// none is left, and any later chunk starts from the thread that
								// ran this callback.
								ChunkCal.saveUrlChunkIdToSentChunksList(urlChunkId);

								int nextUrlChunk = ChunkCal
										.getNextUrlChunkId();

								if (nextUrlChunk != -1) {
									startSyncPlaylistUrl(context,
											nextUrlChunk, paras);
								}
							}
						}
					});
		}

	}

	/**
	 * 线程池；限制任务队列长度，防止任务堆积
	 * 
	 */
	static final int WORK_QUEUE_LIMITE_NUM = 20;

	/**
	 * Shared by every command method; created on first use with the limit of 20.
	 */
	static WorkQueue workQueue = null;

	/**
	 * 
	 * 
	 * @param context
	 * @param chunkId
	 * @param paras
	 */
	public static void startSyncPlaylistChunkId(final Context context,
			final int chunkId, final PlayAndSyncMusic.PlaySyncParas paras) {

		// Runs off the caller's thread because URL resolution can block on network calls.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					String curPlaylistId = paras.getPlaylistId();

					// A chunk ID of -1 or a missing playlist ID stops the chain without doing
					// anything.
					if (!(chunkId == -1 || curPlaylistId == null)) {

						if (!ChunkCal.isChunkSent(chunkId)
								&& paras.getPlaylistId().equals(
										curPlaylistId)) {

							Log.i(TAG, "Send playlist chunk: " + chunkId
									+ ", playlistId: " + curPlaylistId);

							// Only IDs below the chunk count are marked and resolved, and the
							// chunk is marked sent before its URLs are fetched.
							if (chunkId < ChunkCal.getChunkCount()) {

								ChunkCal.saveChunkIdToSentChunksList(chunkId);
								// Passes the application instance rather than the caller's
								// context, so the lookups do not hold on to a short-lived context.
								startSyncPlaylistUrlChunkId(
										ApplicationManager.getInstance(),
										chunkId, paras);

							}

						}

					} else {
						Log.i(TAG,
								"chunkId == -1 || curPlaylistId == null, stop synchronizing playlist");
					}

				} catch (Exception e) {

					e.printStackTrace();

				}

			}
		});

		thread.start();

	}

	/**
	 * 开始同步url列表
	 * 
	 * @param context
	 * @param urlChunkId
	 * @param paras
	 */
	private static void startSyncPlaylistUrlChunkId(final Context context,
			final int urlChunkId, final PlayAndSyncMusic.PlaySyncParas paras) {

		// Unlike startSyncPlaylistUrl, this callback marks the chunk sent even when the list is
		// empty, and it neither shuts the pool down nor moves on to the next chunk.
		if (!ChunkCal.isUrlChunkSent(urlChunkId)) {

			Log.i(TAG, "get Url chunk " + urlChunkId);

			startGetUrlAndSync(context,
					(List) ChunkCal.getChunkListsMap().get(urlChunkId),
					new PlaylistSyncRequestCallback() {

						@Override
						public void onPlaylistSyncRequestDone(
								ArrayList<SyncMediaItem> aList) {

							Log.i(TAG, "Send playlist's Url chunk "
									+ urlChunkId);

							ChunkCal.saveUrlChunkIdToSentChunksList(urlChunkId);

						}
					});
		}

	}

}
