/*
 * Adapts a list of GeneralListData to the rows of a ListView. getView reuses recycled rows through
 * an ItemViewHolder stored in the row's tag. It chooses the option or enter button by data type,
 * sizes the title by its line count and subtitle, and then sets the icon. onSetIcon and
 * onSelectButtonClick are hooks for subclasses. setDataList swaps the list by reference and
 * refreshes the view.
 */
package com.oppo.oppomediacontrol.view.general;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.GeneralListData;

import java.util.ArrayList;
import java.util.List;

public class GeneralListViewAdapter extends BaseAdapter {
    private static final String TAG = "GeneralListViewAdapter";

    protected ArrayList<GeneralListData> dataList = null;
    protected Context context = null;
    protected LayoutInflater inflater = null;


    public GeneralListViewAdapter(Context context, List<GeneralListData> dataList) {
        // The list is kept by reference and cast, so any List that is not an ArrayList throws
        // ClassCastException here.
        this.dataList = (ArrayList<GeneralListData>) dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setDataList(ArrayList<GeneralListData> dataList) {
        Log.i(TAG, "<setDataList> start");
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public ArrayList<GeneralListData> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView then asks for no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // A new row is inflated only when none is recycled. Later binds take the cached views from
        // the tag instead of looking them up again.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.general_list_item_layout, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Type 0 rows get the option button with a click handler. Type 1 rows get the enter button
        // without one. Each branch hides the other button.
        switch (dataList.get(position).getDataType()) {
            case 0:
                convertView.findViewById(R.id.enter).setVisibility(View.GONE);
                holder.select = (ImageView) convertView.findViewById(R.id.option);
                // A fresh listener is set on every bind, so a recycled row reports its current
                // position rather than the one it had before.
                holder.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectButtonClick(v, position);
                    }
                });
                break;

            case 1:
                convertView.findViewById(R.id.option).setVisibility(View.GONE);
                holder.select = (ImageView) convertView.findViewById(R.id.enter);
                holder.select.setOnClickListener(null);
                break;

            default:
                break;
        }

        // A recycled row may have had this button hidden by the other branch, so it is made
        // visible again here.
        holder.select.setVisibility(View.VISIBLE);

        // A positive line count wins, so 3 allows three lines. Without one, a null or empty
        // subtitle allows two lines, and any other subtitle forces one line.
        if (dataList.get(position).getTitleLines() > 0) {
            holder.title.setSingleLine(false);
            holder.title.setMaxLines(dataList.get(position).getTitleLines());
        } else {
            if (dataList.get(position).getSubTitle() == null || dataList.get(position).getSubTitle().isEmpty()) {
                holder.title.setSingleLine(false);
                holder.title.setMaxLines(2);
            } else {
                holder.title.setSingleLine(true);
            }
        }

        Log.i(TAG, "<getView> title = " + dataList.get(position).getTitle());
        holder.title.setText(dataList.get(position).getTitle());
        // An empty subtitle is still shown, as an empty visible text, while the title gets two
        // lines above.
        if (dataList.get(position).getSubTitle() != null) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(dataList.get(position).getSubTitle());
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }

        onSetIcon(holder.logo, position);
        return convertView;
    }

    public class ItemViewHolder {
        public ImageView logo;
        public TextView title ;
        public TextView subTitle ;
        public ImageView select ;
    }

    /**
     * 设置封面
     * 子类可以重写该函数
     *
     * @param imageView
     * @param position
     */
    protected void onSetIcon(ImageView imageView, int position) {
        Log.i(TAG, "<onSetIcon> subclass should override this function");
        // Only a positive resource id is applied. Otherwise the view keeps whatever image the
        // recycled row had.
        if (dataList.get(position).getLocalIconSourceId() > 0) {
            imageView.setImageResource(dataList.get(position).getLocalIconSourceId());
        }
    }

    protected void onSelectButtonClick(View v, int position) {
        Log.i(TAG, "<onSelectButtonClick> (" + v.getId() + ", " + position+ ")");
    }

}
