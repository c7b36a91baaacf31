/*
 * Adapter for money messages with optional check boxes. checked and msgIdMap are static, so
 * MessageMoneyActivity shares them, and building a new adapter resets them. In edit mode each box
 * click updates both at once. notifyDataSetChanged clears them when edit mode is off, or otherwise
 * rebuilds the id map from the boxes, keeping the two in step with the current list.
 */
package com.torrotro.edm.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrotro.edm.R;
import com.torrotro.edm.activity.message.MessageMoneyActivity;
import com.torrotro.rest.entity.MoneyMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Money message rows. In MessageMoneyActivity's edit mode each row shows a check box; the boxes
 * live in getChecked() (one a message) and the checked messages' ids in getMsgIdMap().
 */
public class MoneyMessageAdapter extends BaseAdapter {
    /**
     * One entry per message position, false by default; resetChecked rebuilds it to
     * messages.size() entries.
     */
    private static List<Boolean> checked = new ArrayList<Boolean>();
    /**
     * Maps the position of each checked row to its message id; because it is keyed by position, it
     * matches only while the list order matches the boxes.
     */
    private static HashMap<Integer, String> msgIdMap = new HashMap<Integer, String>();

    private Context context;
    private List<MoneyMessage> messages;

    public MoneyMessageAdapter(Context context, List<MoneyMessage> messages) {
        this.context = context;
        this.messages = messages;
        resetChecked();
    }

    public static List<Boolean> getChecked() {
        return checked;
    }

    public static HashMap<Integer, String> getMsgIdMap() {
        return msgIdMap;
    }

    private void resetChecked() {
        checked.clear();
        msgIdMap.clear();
        // A new list of n messages gives n false entries.
        for (int i = 0; i < messages.size(); i++) {
            checked.add(false);
        }
    }

    /** Leaving edit mode clears the boxes; in edit mode the id map follows the boxes. */
    @Override
    public void notifyDataSetChanged() {
        if (!MessageMoneyActivity.editMode) {
            resetChecked();
        } else {
            msgIdMap.clear();
            // Bounded by both sizes: with 12 messages and 10 boxes, positions 10 and 11 are
            // skipped and stay out of the map.
            for (int i = 0; i < messages.size() && i < checked.size(); i++) {
                if (checked.get(i)) {
                    msgIdMap.put(i, messages.get(i).getMsgid());
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /** The activity indexes its list by the id. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
        }
        final MoneyMessage message = messages.get(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(message.getContent());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(message.getTime());
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbCheck);
        checkBox.setVisibility(MessageMoneyActivity.editMode ? View.VISIBLE : View.GONE);
        // A position beyond the box list shows as unchecked instead of throwing.
        checkBox.setChecked(position < checked.size() && checked.get(position));
        // The listener is replaced on every bind, so a recycled row writes to its current
        // position, not an old one.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a box entry for this position. Updating the map here keeps msgIdMap equal
                // to the checked rows without waiting for notifyDataSetChanged.
                checked.set(position, checkBox.isChecked());
                if (checkBox.isChecked()) {
                    msgIdMap.put(position, message.getMsgid());
                } else {
                    msgIdMap.remove(position);
                }
            }
        });
        return convertView;
    }
}
