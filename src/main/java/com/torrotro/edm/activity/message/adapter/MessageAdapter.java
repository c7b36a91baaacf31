/*
 * Adapter for the message type rows: each Message picks an icon by its type and shows its name and
 * an unread badge. The list is kept in a static field, so any code reading MessageAdapter.messages
 * shares it, and each new adapter's list replaces it.
 */
package com.torrotro.edm.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.edm.R;
import com.torrotro.rest.entity.Message;

import java.util.List;

/**
 * Rows of the messages tab: one a message type, with its icon, name and unread count.
 */
public class MessageAdapter extends BaseAdapter {
    public static List<Message> messages;

    private Context context;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        MessageAdapter.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of throwing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_type_item, parent, false);
        }
        Message message = messages.get(position);
        String type = message.getType();
        ImageView imageView = (ImageView) convertView.findViewById(R.id.messageImg);
        // "sys" and "order" have their own icons; every other type, null included, gets the
        // remaining icon.
        if ("sys".equals(type)) {
            imageView.setImageResource(R.mipmap.xitong);
        } else if ("order".equals(type)) {
            imageView.setImageResource(R.mipmap.dingdan);
        } else {
            imageView.setImageResource(R.mipmap.caifu);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(message.getName());
        TextView unreadView = (TextView) convertView.findViewById(R.id.tvUnread);
        int unread = message.getHas_no_read_msg();
        // Counts above 99 show as "99+", e.g. 150 gives "99+" and 42 gives "42"; a count of zero
        // or less hides the badge.
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
