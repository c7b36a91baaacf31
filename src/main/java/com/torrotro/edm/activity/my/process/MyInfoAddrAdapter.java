/*
 * Lists the user's saved addresses in a RecyclerView, each row with a "default" checkbox and edit
 * and delete actions. Edit and delete clicks go to the listeners with the row position. While
 * binding, the row whose entity has is_default "1" is recorded in selectedCheckBox and
 * selectedPosition. Clicking another row's checkbox sends a set-default request. Only on success
 * does the adapter move the flag in the list, move the check mark and update the stored default
 * address text. The list passed to the constructor is the backing data, and its entries are
 * changed in place.
 */
package com.torrotro.edm.activity.my.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseAdapter;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.AddrEntity;

import java.util.List;

public class MyInfoAddrAdapter extends BaseAdapter
{
    private List<AddrEntity> addrList;
    private OnItemClickListener deleteListener;
    private OnItemClickListener editListener;
    private Context context;
    /**
     * Null until a row with is_default "1" is bound; if several such rows are bound, the last one
     * wins.
     */
    private CheckBox selectedCheckBox = null;
    /**
     * Starts at 0, so if no default row was ever bound, a successful set-default writes "0" into
     * row 0's is_default.
     */
    private int selectedPosition = 0;

    public MyInfoAddrAdapter(Context context, List<AddrEntity> addrList)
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
        return createAddrViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindAddr((AddrViewHolder) holder, position);
    }

    public void bindAddr(final AddrViewHolder holder, final int position)
    {
        // A null entry is replaced by an empty AddrEntity, so the row still binds from that
        // entity's getters.
        AddrEntity addrEntity = addrList.get(position);
        if(addrEntity == null)
        {
            addrEntity = new AddrEntity();
        }

        String consignee = addrEntity.getConsignee();
        // Names over five characters are cut and given an ellipsis; for example, "ABCDEFG" becomes
        // "ABCDE...".
        if(addrEntity.getConsignee().length() > 5)
            consignee = consignee.substring(0,5) + "...";

        holder.consigneeView.setText(consignee);
        holder.mobileView.setText(addrEntity.getMobile());
        holder.addrView.setText(UserInfoHelper.formatFullAddr(addrEntity));

        // The constant comes first in "1".equals, so a null is_default counts as not default.
        if ("1".equals(addrEntity.getIs_default()))
        {
            holder.selectView.setChecked(true);
            selectedCheckBox = holder.selectView;
            selectedPosition = position;
        } else
        {
            holder.selectView.setChecked(false);
        }

        holder.selectView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A CheckBox toggles itself before onClick runs. Clicking another row starts a
                // request. Clicking the tracked default row just re-checks it, because the click
                // had unchecked it. With no tracked default, the request is sent straight away.
                if (selectedCheckBox != null && selectedPosition != position)
                {
                    // 设置默认地址
                    setDefaultAddr(holder, position);
                } else if (selectedCheckBox != null)
                {
                    selectedCheckBox.setChecked(true);
                } else
                {
                    setDefaultAddr(holder, position);
                }
            }
        });

        holder.editView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (editListener != null)
                {
                    // The position is the one captured at bind time, not read again from the
                    // holder.
                    editListener.onItemClick(v, position);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (deleteListener != null)
                {
                    deleteListener.onItemClick(v, position);
                }
            }
        });
    }

    // 设置指定地址为默认收货地址
    private void setDefaultAddr(final AddrViewHolder holder, final int position)
    {
        new AsyncTask<String, Void, ExecuteResult<?>>()
        {
            private String addrId;

            {
                // The id is read in the instance initializer when the task is constructed on the
                // calling thread, before execute starts the background call.
                addrId = addrList.get(position).getAddress_id();
            }

            @Override
            protected ExecuteResult<?> doInBackground(String... params)
            {
                return CommandManagerMy.setDefaultAddr(addrId);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // Shown before doInBackground runs and dismissed in onPostExecute.
                AppUtil.showLoading(context, "正在设置默认收货地址");
            }

            // The loading indicator is dismissed and the server message is toasted whatever the
            // result code.
            @Override
            protected void onPostExecute(ExecuteResult<?> result)
            {
                super.onPostExecute(result);
                AppUtil.dismissLoading();
                AppUtil.showToast(context, result.getMsg());

                // Only on code 0 do the old and new entries swap is_default in the list, the old
                // checkbox get unchecked, and the clicked row become the tracked selection. Any
                // other code unchecks the clicked row, which its own click had checked.
                if (result.getCode() == 0)
                {
                    addrList.get(selectedPosition).setIs_default("0");
                    addrList.get(position).setIs_default("1");

                    if (selectedCheckBox != null)
                    {
                        selectedCheckBox.setChecked(false);
                    }
                    selectedCheckBox = holder.selectView;
                    selectedPosition = position;

                    // Stores the new default as its formatted full address under "default_addr",
                    // the same key saveUserInfo and saveDefaultAddr write.
                    SharedPreferences.Editor editor = PrefsHelper.getEditor(context);
                    String defaultAddr = UserInfoHelper.formatFullAddr(addrList.get(position));
                    editor.putString("default_addr", defaultAddr);
                    editor.commit();
                } else
                {
                    holder.selectView.setChecked(false);
                }
            }
        }.execute();
    }

    /**
     * With no listener set, delete clicks do nothing; the same holds for edit.
     */
    public void setDeleteListener(OnItemClickListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(OnItemClickListener editListener)
    {
        this.editListener = editListener;
    }

    public AddrViewHolder createAddrViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only for layout params.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_user_info_addr, parent, false);
        return new AddrViewHolder(convertView);
    }

    class AddrViewHolder extends RecyclerView.ViewHolder
    {
        private TextView consigneeView;
        private TextView mobileView;
        private TextView addrView;
        private TextView editView;
        private TextView deleteView;
        private CheckBox selectView;

        public AddrViewHolder(View view)
        {
            super(view);
            consigneeView = (TextView) view.findViewById(R.id.tvConsignee);
            mobileView = (TextView) view.findViewById(R.id.tvMobile);
            addrView = (TextView) view.findViewById(R.id.tvAddr);
            editView = (TextView) view.findViewById(R.id.tvEdit);
            deleteView = (TextView) view.findViewById(R.id.tvDelete);
            // The view lookups run once per inflated row, and recycled holders reuse them.
            selectView = (CheckBox) view.findViewById(R.id.cbSelect);
        }
    }
}
