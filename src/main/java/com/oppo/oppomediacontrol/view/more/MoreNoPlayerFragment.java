/*
 * Shows the screen used when no player has been found: a toolbar with back, add and search icons,
 * and two lines of help text with icons set inside them. initToolBar hides the other toolbar
 * controls, shows the three icons and wires them: back closes the screen, search shows the
 * progress bar and sends message 3 to PlayerActivity's static handler, and add opens
 * MoreIpConnectDialog. onCreateView inflates the layout once and keeps it, and onViewCreated then
 * calls showView, which reads text views from that kept layout.
 */
package com.oppo.oppomediacontrol.view.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;

public class MoreNoPlayerFragment extends BaseFragment
{
	private static final String TAG = "MoreNoPlayerFragment";
	Context mContext = null;
	View myView = null;
	/**
	 * Holds the last fragment that ran onCreate; getInstance returns it, and it stays null until
	 * some instance has been created.
	 */
	private static MoreNoPlayerFragment instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        
        // Kept for the add dialog, which is built later from a click listener.
        mContext = getActivity();        
        instance = this;

    }
    
    public static MoreNoPlayerFragment getInstance()
    {
	    return instance;
    }
	
    @Override
    public void initToolBar()
    {
	      Log.d(TAG, "initToolBar");
	      setToolbarTitle(R.string.player_noplayerfound);      	           	        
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
                
                Log.d(TAG, "back OnClick! getActivity():" + getActivity());
                // Inside PlayerActivity this screen closes by finishing that activity; any other
                // host steps back through its own back(0).
                if (getActivity() instanceof PlayerActivity)
                {
                    getActivity().finish();
                }
                else
                {
                    getBaseActivity().back(0);
                }  
            }
        });
        
        imgRight2.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(final View v) {            	
                Log.d(TAG, "search onClick!");
                // Nothing in this class hides the progress bar again after a search starts.
                getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);
                
                // The handler is static and may not be set when PlayerActivity is not running, so
                // the message is sent only when it exists.
                if (PlayerActivity.mPlayerMsgHandler != null)
                {
                    PlayerActivity.mPlayerMsgHandler.sendEmptyMessage(3);
                }
                
            }
        });
        
    	imgRight.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(final View v) {            	
                Log.d(TAG, "add OnClick!");
            	new MoreIpConnectDialog(mContext);
            }
        });  
    }
  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);	
		View view;
		// Returning null leaves this fragment without a view, so onViewCreated and showView do not
		// run for it.
		if (container == null)
		{
		    return null;
		}
		// The inflated layout is kept, so later calls to onCreateView return the same view with
		// its state, and showView works on that same view.
		if (null == myView) {
            myView = inflater.inflate(R.layout.activity_noplayer, container, false);            
        }		     
        view = myView;		
        return view;	}
	
	@Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {  
	   Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);  
        showView();  
    }  
	
	public void showView()
	{
	    TextView text2 = (TextView)myView.findViewById(R.id.no_player_content_add);
	    TextView text3 = (TextView)myView.findViewById(R.id.no_player_content_search);
	   
	    Drawable drawable = getResources().getDrawable(R.drawable.noplayer_add);
	    // ImageSpan draws the drawable within its bounds, so the bounds are set to the image's own
	    // size; without them the icon would have no size.
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imgSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
        // The placeholder "[add]" sits right after the first text and the span covers exactly its
        // characters, so the icon replaces it; for example, with a 6-character first text the span
        // covers characters 6 to 11.
        SpannableString spanString = new SpannableString(getString(R.string.player_noplayerfoundcontent1)+"[add]"+getString(R.string.player_noplayerfoundcontent2));
        spanString.setSpan(imgSpan, getString(R.string.player_noplayerfoundcontent1).length(), getString(R.string.player_noplayerfoundcontent1).length()+"[add]".length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        drawable = getResources().getDrawable(R.drawable.noplayer_search);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // Built the same way as the add line with the same first text: only the placeholder, the
        // icon and the closing text differ.
        SpannableString spanString2 = new SpannableString(getString(R.string.player_noplayerfoundcontent1)+"[search]"+getString(R.string.player_noplayerfoundcontent3));
        spanString2.setSpan(imgSpan, getString(R.string.player_noplayerfoundcontent1).length(), getString(R.string.player_noplayerfoundcontent1).length()+"[search]".length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        text2.setText(spanString); 
        text3.setText(spanString2); 
	}
}
