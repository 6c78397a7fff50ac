/*
 * Shows a list of Wi-Fi security modes and saves the tapped row's index through
 * AddPlayerToHiddenSsidFragment.setSecurityMode. The stored value is the row position: none is 0,
 * WEP 1, WPA 2 and WPA2 3. Each row shows its check mark when
 * AddPlayerToHiddenSsidFragment.getSecurityMode() equals its position, so notifying the adapter
 * after a tap moves the mark.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityModeSelectFragment extends AddPlayerBaseFragment{
    private final static String TAG = "SecurityModeSelectFragment";
    private MyAdapter listItemAdapter = null;


    /**
     * The right text button is hidden, so there is no OK step. A tap saves the choice at once.
     */
    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar>");
        getBaseActivity().setToolbarVisibility(View.VISIBLE);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getTxtRight().setVisibility(View.GONE);
        setToolbarTitle(R.string.addspeaker_securitymode);
    }

    @Override
    protected void initContent() {
        Log.i(TAG, "<initContent> start");
        // The order of these adds fixes the index each mode is saved as. Reordering them changes
        // the stored values.
        List<String> modelist=new ArrayList<String>();
        modelist.add(getResources().getString(R.string.addspeaker_authmode_none));
        modelist.add(getResources().getString(R.string.addspeaker_authmode_wep));
        modelist.add(getResources().getString(R.string.addspeaker_authmode_wpa));
        modelist.add(getResources().getString(R.string.addspeaker_authmode_wpa2));
        ListView listview = (ListView)myView.findViewById(R.id.fragment_list_content);
        listItemAdapter=new MyAdapter(modelist);
        listview.setAdapter(listItemAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Log.d(TAG,"<listview:onItemClick> position = " + position);
                // Saves the position itself as the mode, and then the redraw moves the check mark
                // to this row.
                AddPlayerToHiddenSsidFragment.setSecurityMode(position);
                if (listItemAdapter != null) {
                    listItemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_security_mode_fragment_layout;
    }

    /**
     * Binds the mode names to rows. getItem returns null and getItemId returns 0, so row data is
     * read only from mmodelist.
     */
    public class MyAdapter extends BaseAdapter {

        List<String> mmodelist;

        public MyAdapter(List<String> modelist) {
            mmodelist=modelist;
        }

        public int getCount() {
            // A null list shows zero rows, not a crash.
            return mmodelist == null ? 0 : mmodelist.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not use convertView.
            View view=getActivity().getLayoutInflater().inflate(R.layout.select_security_mode_item_layout, null);
            TextView nametext = (TextView) view.findViewById(R.id.name);
            nametext.setText(mmodelist.get(position));
            ImageView checkedIcon=(ImageView)view.findViewById(R.id.checkedIcon);
            // Shows the check mark on the row whose position matches the saved mode. With mode 2
            // only the WPA row is marked, and if no saved value matches a position, no row is
            // marked.
            if(AddPlayerToHiddenSsidFragment.getSecurityMode()==position)
                checkedIcon.setVisibility(View.VISIBLE);
            else
                checkedIcon.setVisibility(View.GONE);
            return view;
        }
    }
}
