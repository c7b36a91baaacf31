/*
 * Lists addresses for the user to pick one in a RecyclerView. Each row shows the consignee, the
 * mobile number and the formatted full address, plus a tag on the default address. A tap anywhere
 * on a row goes to the click listener with that row's position. The list passed to the constructor
 * is read directly as the backing data.
 */
package com.torrotro.edm.activity.my.process;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseAdapter;
import com.torrotro.rest.entity.AddrEntity;

import java.util.List;

public class SelectAddrAdapter extends BaseAdapter
{
    private List<AddrEntity> addrList;
    private OnItemClickListener clickListener;
    private Context context;
    private CheckBox selectedBox = null;
    private int selectedPosition = 0;

    public SelectAddrAdapter(Context context, List<AddrEntity> addrList)
    {
        this.addrList = addrList;
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return addrList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createSelectViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindAddr((SelectViewHolder) holder, position);
    }

    /**
     * A null entry is swapped for an empty AddrEntity so the row binds from its getters.
     */
    public void bindAddr(final SelectViewHolder holder, final int position)
    {
        AddrEntity addrEntity = addrList.get(position);
        if (addrEntity == null)
        {
            addrEntity = new AddrEntity();
        }

        holder.consigneeView.setText(addrEntity.getConsignee());
        holder.mobileView.setText(addrEntity.getMobile());
        holder.addrView.setText(UserInfoHelper.formatFullAddr(addrEntity));
        // The tag is shown only when is_default equals "1", ignoring case. Any other value hides
        // it with GONE. The value must be non-null, because it is the receiver of the call.
        if (addrEntity.getIs_default().equalsIgnoreCase("1"))
        {
            holder.defaultTagView.setVisibility(View.VISIBLE);
        } else
        {
            holder.defaultTagView.setVisibility(View.GONE);
        }

        // The whole item view is the click target; the position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                    clickListener.onItemClick(v, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public SelectViewHolder createSelectViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false so RecyclerView can add the row itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_addr, parent, false);
        return new SelectViewHolder(convertView);
    }

    class SelectViewHolder extends RecyclerView.ViewHolder
    {
        private TextView consigneeView;
        private TextView mobileView;
        private TextView addrView;
        private TextView defaultTagView;

        public SelectViewHolder(View itemView)
        {
            super(itemView);

            consigneeView = (TextView) itemView.findViewById(R.id.tvConsignee);
            mobileView = (TextView) itemView.findViewById(R.id.tvMobile);
            addrView = (TextView) itemView.findViewById(R.id.tvAddr);
            defaultTagView = (TextView) itemView.findViewById(R.id.tvDefaultAddr);
        }
    }
}
