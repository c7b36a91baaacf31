/*
 * Shows a list of area names in a RecyclerView and reports a tap on a row to a listener. The
 * listener receives the tapped view and the row position. If no listener is set, taps are ignored.
 * The list given to the constructor is read directly for the count and for each row.
 */
package com.torrotro.edm.activity.my.process;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseAdapter;
import com.torrotro.rest.entity.AreaEntity;

import java.util.List;

public class MyUserInfoAreaAdapter extends BaseAdapter
{
    private List<AreaEntity> areaList;
    private OnItemClickListener itemClickListener ;

    public MyUserInfoAreaAdapter(List<AreaEntity> areaList)
    {
        this.areaList = areaList;
    }

    @Override
    public int getItemCount()
    {
        return areaList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createAreaViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindArea((AreaViewHolder)holder,position);
    }

    /**
     * Each bind replaces the row layout's click listener, so a recycled holder reports its current
     * position.
     */
    public void bindArea(AreaViewHolder holder, final int position)
    {
        AreaEntity areaEntity = areaList.get(position);
        holder.areaView.setText(areaEntity.getAreaName());
        // The click target is the row's LinearLayout, not the text view alone.
        holder.areaLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(itemClickListener != null)
                    itemClickListener.onItemClick(v,position);
            }
        });
    }

    /**
     * The listener can be set after construction; it is checked at click time, so a later set
     * takes effect on existing rows.
     */
    public void setItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public AreaViewHolder createAreaViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View areaView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_user_info_area,parent,false);
        return new AreaViewHolder(areaView);
    }

    class AreaViewHolder extends RecyclerView.ViewHolder
    {
        private TextView areaView;
        private LinearLayout areaLayout;

        public AreaViewHolder(View itemView)
        {
            super(itemView);
            areaView = (TextView) itemView.findViewById(R.id.tvArea);
            areaLayout = (LinearLayout) itemView.findViewById(R.id.llArea);
        }
    }
}
