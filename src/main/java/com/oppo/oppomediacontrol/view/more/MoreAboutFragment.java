/*
 * Displays the About page of the More section, with a version check row, a feedback entry and a
 * rate entry. Clicking the version row shows a spinner and starts VersionManager.checkVersion. The
 * spinner is hidden when a MSG_TYPE_HIDE_LOADING message reaches the static handler, which also
 * shows an up-to-date toast when the message carries true. The handler is exposed through
 * getHandler and holds the fragment weakly, so a message that arrives after the fragment is
 * collected is logged and dropped.
 */
package com.oppo.oppomediacontrol.view.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.VersionManager;
import com.oppo.oppomediacontrol.util.EmailFeedback;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;

import java.lang.ref.WeakReference;

/**
 * 更多页面--关于的子页面
 */
public class MoreAboutFragment extends BaseFragment {
	private static final String TAG = "MoreAboutFragment";

	/**
	 * Message code for the handler; msg.obj may carry a Boolean that is true when no upgrade is
	 * needed.
	 */
	public static final int MSG_TYPE_HIDE_LOADING = 0;

	@SuppressLint("HandlerLeak")
	private static class MyHandler extends Handler {
		private static final String TAG = "MoreAboutFragment.MyHandler";
		private WeakReference<MoreAboutFragment> weakReference = null;

		public MyHandler(MoreAboutFragment pMoreAboutFragment) {
			weakReference = new WeakReference<MoreAboutFragment>(pMoreAboutFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
			MoreAboutFragment moreAboutFragment = weakReference.get();
			if(null == moreAboutFragment) {
				Log.w(TAG, "<handleMessage> moreAboutFragment = null");
				return;
			}
			switch (msg.what) {
				case MSG_TYPE_HIDE_LOADING: {
					moreAboutFragment.hideCheckVersionLoading();

					boolean notNeedUpgrade = false;
					if(msg.obj != null) {
						// A null obj counts as false, so only the spinner is hidden.
						notNeedUpgrade = (boolean)msg.obj;
					}
					Log.i(TAG, "<handleMessage> notNeedUpgrade = " + notNeedUpgrade);
					Context activity = moreAboutFragment.getActivity();
					// getActivity is null once the fragment is detached, and the toast is skipped
					// then.
					if(notNeedUpgrade && null != activity) {
						Toast.makeText(activity, R.string.version_is_up_to_date, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Shared across instances and replaced in each onCreate, so getHandler returns the handler of
	 * the most recently created fragment.
	 */
	private static MyHandler handler = null;

	private Context mContext = null;

	// The view
	private View myView = null;
	/**
	 * True until the first inflate, so the slide-in animation plays only once per instance.
	 */
	private boolean isCreated = true;

	public MoreAboutFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		handler = new MyHandler(this);
	}

	// 初始化toolbar
	@Override
	public void initToolBar() {
		Log.d(TAG, "initToolBar");

		setToolbarTitle(R.string.more_about);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);

		ImageView leftImg = getBaseActivity().getImgLeft();
		ImageView addImg = getBaseActivity().getImgAdd();
		ImageView searchImg = getBaseActivity().getImgSearch();

		leftImg.setVisibility(View.VISIBLE);
		addImg.setVisibility(View.GONE);
		searchImg.setVisibility(View.GONE);

		// 为返回添加了监听
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().back(0);
			}
		});
	}

	// 创建view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Without a container there is nowhere to attach the view, so nothing is inflated.
		if (null == container) {
			return null;
		}

		// The inflated view is kept and returned again when the view is re-created, so showView
		// always works on the same view tree.
		if (null == myView) {
			myView = inflater.inflate(R.layout.more_about_fragment, container,
					false);
			View contentLayout = myView.findViewById(R.id.content_layout);
			View bgLayout = myView.findViewById(R.id.fragment_Page_Left);
			if (isCreated) {
				// 滑动动画
				FragmentSlideHelper.fragmentSlideInAnim(getActivity(),
						bgLayout, contentLayout);
				isCreated = false;
			}
		}
		return myView;
	}

	// view创建完成
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");

		super.onViewCreated(view, savedInstanceState);

		showView();
	}

	private ProgressBar checkVersionLoading = null;

	/**
	 * Looks the spinner up lazily in case showView has not run; requires myView to be inflated
	 * already.
	 */
	public void hideCheckVersionLoading() {
		Log.i(TAG, "<hideCheckVersionLoading> start");
		if(null == checkVersionLoading) {
			checkVersionLoading = (ProgressBar) myView.findViewById(R.id.about_check_version_loading);
		}

		checkVersionLoading.setVisibility(View.GONE);
	}

	public static Handler getHandler() {
		return handler;
	}

	private void showView() {
		RelativeLayout checkVersionRl = (RelativeLayout) myView
				.findViewById(R.id.about_check_version);
		checkVersionLoading = (ProgressBar) myView
				.findViewById(R.id.about_check_version_loading);
		TextView feedbackTv = (TextView) myView.findViewById(R.id.about_feedback);
		TextView rateTv = (TextView) myView.findViewById(R.id.about_rate);

		checkVersionRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "<showView> checkVersion.onClick");

				// The manual flag is set before checkVersion starts, and the spinner shown here
				// stays visible until hideCheckVersionLoading runs from the handler.
				VersionManager.setIsManulCheckAppVersion(true);
				checkVersionLoading.setVisibility(View.VISIBLE);
				VersionManager.checkVersion();
			}
		});

		feedbackTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EmailFeedback.send(getActivity());
			}
		});

		rateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the URI from VersionManager.getRateAddress with the standard VIEW action,
				// letting the system pick the app that handles it.
				Intent uploadrate = new Intent("android.intent.action.VIEW", VersionManager.getRateAddress());
				startActivity(uploadrate);
			}
		});
	}
}
