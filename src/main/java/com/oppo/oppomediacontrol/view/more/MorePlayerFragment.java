/*
 * Shows the list of known players and lets the user connect to one, search for more or add one by
 * IP. MyItemAdapter draws one row for each entry in DataManager.mPlayerList and compares each
 * row's IP with PlayerManager's connected and connecting players to choose what the row shows;
 * tapping a row starts a connection through PlayerManager. onCreateView keeps the view, records
 * the static instance and makes a new handler, and onViewCreated then calls showView, which builds
 * the adapter and may connect automatically. The static instance and static adapter let other code
 * refresh the list, either through refreshListView or by sending MSG_TYPE_UPDATE_PLAYERLIST to the
 * handler from getHandler.
 */
package com.oppo.oppomediacontrol.view.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.model.PlayerClass;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;
import com.oppo.oppomediacontrol.view.addplayer.IPConnectFragment;
import com.oppo.oppomediacontrol.view.addplayer.NoPlayerFoundFragment;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;
import com.oppo.oppomediacontrol.view.setup.PlayerSetupMenuClass;

import java.lang.ref.WeakReference;

public class MorePlayerFragment extends BaseFragment 
{	
    private final static String TAG = "MorePlayerFragment";    
    /**
     * On this message MyHandler asks the shared adapter to redraw the list.
     */
    public final static int MSG_TYPE_UPDATE_PLAYERLIST = 0;

    private ListView mListView;
	private Context mContext = null;
	private View myView = null;
	/**
	 * Cleared after the slide-in animation runs, so it plays at most once for each fragment
	 * object.
	 */
	private boolean isCreated = true;
	/**
	 * Set in onCreateView and cleared in onDestroy; refreshListView checks this object's
	 * visibility, not the visibility of whichever fragment it is called on.
	 */
	private static MorePlayerFragment instance = null;
	/**
	 * Static so the static MyHandler can reach it; each showView replaces it with a new adapter.
	 */
	public static MyItemAdapter mItemAdapter; 

	/**
	 * Stays null until onCreateView runs, and the search click posts its timeout through it.
	 */
	private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);             
        mContext = getActivity();            
    }
    
    @Override
    public void initToolBar() {
        Log.d(TAG, "initToolBar");  
        setToolbarTitle(R.string.title_player);  
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);  
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE); 
        getBaseActivity().getProgressBar().setVisibility(View.GONE); 
        
        ImageView imgLeft = getBaseActivity().getImgLeft();
        ImageView imgRight = getBaseActivity().getImgAdd(); 
        ImageView imgRight2 = getBaseActivity().getImgSearch();
        
        imgLeft.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.VISIBLE);    
        imgRight2.setVisibility(View.VISIBLE);        
    
        imgLeft.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(final View v) {
                if (getActivity() instanceof PlayerActivity)   
                {
                	((PlayerActivity)getActivity()).back(0);
                }else if (getBaseActivity() != null )
                {
                	getBaseActivity().back(0);
                }
            }
        });
        
        imgRight2.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(final View v) {            	
                Log.d(TAG, "search onClick!");
                
                // A search runs for 5000 ms: searchPlayers starts it, then the delayed task stops
                // it and hides the progress bar again.
                getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);             
                PlayerManager.searchPlayers();
                handler.postDelayed(new Runnable() 
                {
                    @Override
                    public void run()
                    {
                        Log.i(TAG, "<handler:run> start");
                        PlayerManager.stopSearchPlayers();
                        //if the tab is change
                        if (getBaseActivity() != null)
                        {
                            getBaseActivity().getProgressBar().setVisibility(View.GONE);   
                        }

                    }
                }, 5 * 1000);
            }
        });
        
    	imgRight.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(final View v) {            	
                Log.d(TAG, "add OnClick! " + getActivity().getClass());
                // Inside PlayerActivity the IP connect page is shown in place; otherwise
                // PlayerActivity is started with isFirstAdd set to false.
                if (getActivity() instanceof PlayerActivity)   
                {
                    getBaseActivity().showFragment(new IPConnectFragment());
                }
                else
                {
                    Intent intent = new Intent(getActivity(), PlayerActivity.class);    
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFirstAdd", false);
                    intent.putExtras(bundle);       
                    getActivity().startActivity(intent);
                }
            }
        });
    }
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    Log.i(TAG, "<onCreateView> start");
	    super.onCreateView(inflater, container, savedInstanceState);   
		View view;
        // With no container no view is made, so showView, which needs mListView, is not reached.
        if (container == null)
        {
            return null;
        }
		// The layout, the list lookup and the animation run only when no view is kept yet; later
		// calls return the same view.
		if (null == myView) 
		{
            myView = inflater.inflate(R.layout.fragment_list_layout, container, false);            
            mListView = (ListView)myView.findViewById(R.id.fragment_list_content);
            
              // slide-in animation, only on the first creation
              View fragmentRightLayout = myView.findViewById(R.id.content_layout);
              View fragmentLeftLayout = myView.findViewById(R.id.fragment_Page_Left);
              boolean isNeedAnimation = true;
              // The animation is on by default: it is turned off only when arguments exist and
              // hold isNeedAnimation set to false.
              if (getArguments() == null || getArguments().getBoolean("isNeedAnimation", true))
              {
            	  isNeedAnimation = true;
              }
              else
              {
            	  isNeedAnimation = false;
              }
              
              if (isCreated && isNeedAnimation)
              {
            	  FragmentSlideHelper.fragmentSlideInAnim(getActivity(), fragmentLeftLayout, fragmentRightLayout);
            	  isCreated = false;
              }
        }		       
		// These run on every call, even when the kept view is reused, so each call installs a new
		// handler and records this fragment again.
		instance = this;
		this.handler = new MyHandler(this);
		
		NoPlayerFoundFragment.freeInstance();
        view = myView;		
        return view;	
	}
		
	@Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {  
	   Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);  
        showView();  
    }  
	
	@Override 
	public void onDestroy()
	{
	    Log.i(TAG, "<onDestroy> start");
	    
	    instance = null;
	    // The static adapter is cleared only when this fragment's list still uses it; if another
	    // instance has since installed its own adapter, that one is left alone.
	    if (mListView != null && mListView.getAdapter() == mItemAdapter)
	    {
	        mItemAdapter = null;
	    }
	    
	    super.onDestroy();
	}
       
 	    
    public static MorePlayerFragment getInstance() {
		return instance;
	}
    
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Keeps a row's child views in the row's tag, so rebinding a reused row does no findViewById
	 * lookups.
	 */
	private class ItemViewHolder
    {
        public ImageView icon;
        public TextView name;
        public TextView type;
        public TextView ip;
        public ImageView indi;
        public ImageButton power;
        public ProgressBar loading;
    }
	
	/**
	 * getItem returns null and getItemId returns 0, so rows are known only by position in
	 * DataManager.mPlayerList.
	 */
	private class MyItemAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        
        public MyItemAdapter(Context context)
        {
            this.mInflater = LayoutInflater.from(context);    
        }
        
        @Override
        public int getCount()
        {
            // The count is read live from the shared list, so after that list changes the adapter
            // must be told through notifyDataSetChanged.
            return DataManager.mPlayerList.size();         
        }
          
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override 
        public boolean areAllItemsEnabled() { 
        return super.areAllItemsEnabled(); 
        } 

        @Override 
        public boolean isEnabled(int position) 
        { 
            return super.isEnabled(position); 
        } 
         
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ItemViewHolder holder = null;
            // A new row is inflated and its holder made only when there is no view to reuse;
            // reused views get their holder back from the tag.
            if (convertView == null)
            {
                holder = new ItemViewHolder();
                convertView = mInflater.inflate(R.layout.list_player, null);
                
            	holder.icon = (ImageView)convertView
                .findViewById(R.id.player_icon);
            	holder.name = (TextView)convertView
                .findViewById(R.id.player_name);
            	holder.type = (TextView)convertView
                .findViewById(R.id.player_type);
            	holder.ip = (TextView)convertView
                .findViewById(R.id.player_ip);
            	holder.indi = (ImageView)convertView
                .findViewById(R.id.player_indicator);
            	holder.power = (ImageButton)convertView
                .findViewById(R.id.player_power);
            	holder.loading = (ProgressBar)convertView
                .findViewById(R.id.player_loading);
                convertView.setTag(holder);
                            
            }
            else
            {
                holder = (ItemViewHolder)convertView.getTag();
            }
            
            String type = DataManager.mPlayerList.get(position).getType();
            String name = DataManager.mPlayerList.get(position).getName();
            String ip = DataManager.mPlayerList.get(position).getstrIp();
            
            holder.name.setText(name);
            holder.type.setText(type);
            holder.ip.setText(ip);
            
            // The model is matched exactly, and a base model and its "D" model share an icon: for
            // example, "UDP-205D" gets player_type205, while any model not listed gets the 103
            // icon.
            if (type.compareTo("BDP-105") == 0 || type.compareTo("BDP-105D") == 0)
            {
                holder.icon.setBackgroundResource(R.drawable.player_type105);
            }
            else if (type.compareTo("BDP-103") == 0 || type.compareTo("BDP-103D") == 0)
            {
                holder.icon.setBackgroundResource(R.drawable.player_type103);
            }
            else if (type.compareTo("UDP-205") == 0 || type.compareTo("UDP-205D") == 0)
            {
                holder.icon.setBackgroundResource(R.drawable.player_type205);
            }
            else if (type.compareTo("UDP-203") == 0 || type.compareTo("UDP-203D") == 0)
            {
                holder.icon.setBackgroundResource(R.drawable.player_type203);
            }
            else
            {
                holder.icon.setBackgroundResource(R.drawable.player_type103);
            }
            
            // The connected player comes first: a row whose IP matches it shows the indicator and
            // power button, even if it also matches the connecting player. A row for the
            // connecting player shows the spinner only while isConnectting is set, and every other
            // row hides all three.
            if (ip.equals(PlayerManager.getmConnecttedPlayer().getstrIp()))
            {
                holder.loading.setVisibility(View.GONE);
                holder.indi.setVisibility(View.VISIBLE);
                holder.power.setVisibility(View.VISIBLE);
            }
            else if (ip.equals(PlayerManager.getmConnectingPlayer().getstrIp()) && PlayerManager.isConnectting)
            {
                holder.loading.setVisibility(View.VISIBLE);
                holder.indi.setVisibility(View.INVISIBLE);
                holder.power.setVisibility(View.GONE);
                
            }
            else 
            {
                holder.indi.setVisibility(View.INVISIBLE);
                holder.power.setVisibility(View.GONE);
                holder.loading.setVisibility(View.GONE);
            }
              
            // The listener is set on every bind, so a reused row never keeps an old one; the power
            // button is visible only on the connected row and opens dialog type 3.
            holder.power.setOnClickListener(new View.OnClickListener()  
           {
				@Override
				public void onClick(View v) {
                    Log.i(TAG, "button POWER_OFF is click");                    
                    DialogClass.creatDialog(mContext, 3);
				}   
            });
            
            return convertView;
 
        }
        
    }
	


    public class onListItemClick implements AdapterView.OnItemClickListener
    {
    	
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
            	Log.i("Playerlist_click", "index "+position+" size "+DataManager.mPlayerList.size());
            	// Taps beyond the current list size are ignored, since the list can shrink after
            	// it is drawn.
            	if(position < DataManager.mPlayerList.size())
            	{
            	    // Tapping the player that is already connected starts no new connection, but
            	    // the list is still refreshed.
            	    if(!DataManager.mPlayerList.get(position).getstrIp().equals(PlayerManager.getmConnecttedPlayer().getstrIp()) )
            	    {
            	        PlayerManager.startConnectToPlayer(position);
            	    }
            	    refreshListView();
            	}
            }

    }

    private void showView()
    {
    	Log.i(TAG, "<showView> start");

        // A new adapter is built each time the view is set up, and it replaces the shared one.
        mItemAdapter = new MyItemAdapter(mContext);
        
        mListView.setAdapter(mItemAdapter);
        mListView.setFocusable(false);
        mListView.setOnItemClickListener(new onListItemClick());
        
        //this is for add & connect player, not standby wake up
        mListView.postDelayed(new Runnable() 
        {
            @Override
            public void run()
            {
                // After 500 ms, if exactly one player is known and it is not connected, connection
                // to it starts, unless its IP matches the player kept by PlayerSetupMenuClass for
                // network standby. For example, a single player at an IP with no standby entry is
                // connected at index 0.
                if (null != DataManager.mPlayerList && DataManager.mPlayerList.size() == 1)
                {
                    if (isPlayerConnect(DataManager.mPlayerList.get(0)))
                    {
                        Log.i(TAG, "<showView> player is alreay connected");
                    }
                    else
                    {                    
                        Log.i(TAG, "<showView> " + PlayerSetupMenuClass.getNetworkStandbyPlayerIp() + ", " + DataManager.mPlayerList.get(0).getstrIp());
                        if (null != PlayerSetupMenuClass.getNetworkStandbyPlayerIp() && 
                            null != DataManager.mPlayerList.get(0).getstrIp() && 
                            PlayerSetupMenuClass.getNetworkStandbyPlayerIp().equals(DataManager.mPlayerList.get(0).getstrIp()))
                        {
                            //it is our want to connecte after wake up
                        }
                        else
                        {
                            PlayerManager.startConnectToPlayer(0);
                        }
                    }
                }
            }
        }, 500);
        
    }
    
    public void refreshListView()
    {
        // Skipped when there is no adapter or when the recorded instance is not visible; rows pick
        // up the current state the next time they are bound.
        if (mItemAdapter != null && instance.isVisible())
        {
            Log.i(TAG, "refreshListView");
            mItemAdapter.notifyDataSetChanged();                
        }

    }    
    
    private boolean isPlayerConnect(PlayerClass player){
        // Players are compared only by IP string.
        return player.getstrIp().equals(PlayerManager.getmConnecttedPlayer().getstrIp());
    }
    
    /**
     * Holds the fragment through a weak reference, so queued messages do not keep it in memory;
     * once it has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler
    {

        private static final String TAG = "MorePlayerFragment:MyHandler";
        private WeakReference<MorePlayerFragment> weakReference;
        
        public MyHandler(MorePlayerFragment fragment)
        {
            weakReference = new WeakReference<MorePlayerFragment>(fragment);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            Log.i(TAG, "<handleMessage>" + msg.what);
            
            MorePlayerFragment fragment = weakReference.get();
            
            if (null == fragment)
            {
                Log.w(TAG, "<handleMessage> fragment = null");
                return;
            }
            
            switch (msg.what)
            {
                case MSG_TYPE_UPDATE_PLAYERLIST:
                    {
                        // Works on the shared static adapter, which onDestroy may have cleared, so
                        // null is checked first.
                        if (mItemAdapter != null)
                        {
                            mItemAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                default:
                    break;

            }
        }
    }
}
