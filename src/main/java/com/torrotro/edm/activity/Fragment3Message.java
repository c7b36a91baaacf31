/*
 * Shows a list of messages fetched in the background, and keeps the shared "has_no_read_msg"
 * preference in step with them so MainActivity can mark its message tab. onCreateView binds the
 * views and calls setItemClickListener, which starts the first load and attaches the row handler.
 * Each successful loadMessages replaces the list and adapter on the UI thread, rewrites the
 * preference, then calls refreshMessageIcon. onResume reloads after a login or a reload request,
 * and otherwise only recomputes the preference from the list already held.
 */
package com.torrotro.edm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.login.verify.LoginResultHandler;
import com.torrotro.edm.activity.message.MessageMoneyActivity;
import com.torrotro.edm.activity.message.MessageOrderActivity;
import com.torrotro.edm.activity.message.MessageSystemActivity;
import com.torrotro.edm.activity.message.adapter.MessageAdapter;
import com.torrotro.edm.app.AppState;
import com.torrotro.edm.base.BaseFragment;
import com.torrotro.edm.utils.StatusBarUtil;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerMessage;
import com.torrotro.rest.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class Fragment3Message extends BaseFragment {

    private RelativeLayout messageLayout;
    private ListView listView;

    private RelativeLayout noMessageLayout;

    private Context context;
    private View rootView;

    /**
     * Each successful load swaps this reference for the new list rather than adding to it; row
     * clicks index into it by position, so it has to be the same list the adapter shows.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Stays null until the first load that returns at least one message; rows, and so clicks,
     * exist only after that.
     */
    private MessageAdapter adapter;

    /**
     * Set both by getInstance and by onCreateView, so it points at the fragment whose view was
     * created last.
     */
    private static Fragment3Message instance;

    private void setItemClickListener()
    {

        // Because this method runs from onCreateView, each new view triggers one load; the result
        // arrives later on the UI thread.
        loadMessages();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // A type of "sys" or "order" picks its own screen; any other value falls through
                // to the money screen.
                String type = messages.get(position).getType();

                Message message = messages.get(position);
                // The unread count is cleared on the local copy and the same list is pushed into
                // the adapter's static field so the row redraws without its marker; the preference
                // is not changed here but on the next load or resume.
                message.setHas_no_read_msg(0);
                messages.set(position,message);
                MessageAdapter.messages = messages;
                adapter.notifyDataSetChanged();

                ImageView imageView = (ImageView) view.findViewById(R.id.messageImg);

                if (type.equals("sys"))
                {
                    imageView.setImageResource(R.mipmap.xitong);

                    Intent intent = new Intent(context, MessageSystemActivity.class);
                    context.startActivity(intent);

                }
                else if (type.equals("order"))
                {
                    imageView.setImageResource(R.mipmap.dingdan);

                    Intent intent = new Intent(context, MessageOrderActivity.class);
                    context.startActivity(intent);
                }
                else
                {
                    imageView.setImageResource(R.mipmap.caifu);

                    Intent intent = new Intent(context, MessageMoneyActivity.class);
                    context.startActivity(intent);
                }

            }

        });
    }

    /**
     * 懒单例
     *
     * @return 当前实例
     */
    public static synchronized Fragment3Message getInstance() {
        if (instance == null) {
            instance = new Fragment3Message();
        }
        return instance;
    }

    /**
     * 加载消息列表
     */
    public void loadMessages() {
        // The fetch runs off the UI thread in doInBackground; onPostExecute, on the UI thread, is
        // the only place that touches the views and the field.
        new AsyncTask<String, Void, List<Message>>() {

            @Override
            protected List<Message> doInBackground(String... params) {
                return CommandManagerMessage.getMessageList();
            }

            @Override
            protected void onPostExecute(List<Message> messages) {
                super.onPostExecute(messages);
                // A null result (a failed load) leaves the field, the list, the empty view and the
                // unread flag as they were.
                if (messages != null) {
                    Fragment3Message.this.messages = messages;

                    // A non-empty result hides the empty view and gets a fresh adapter; an empty
                    // result shows the empty view and leaves the list's current adapter in place.
                    if (messages != null && messages.size() > 0) {
                        noMessageLayout.setVisibility(View.GONE);

                        adapter = new MessageAdapter(context, messages);
                        listView.setAdapter(adapter);

                    } else {
                        noMessageLayout.setVisibility(View.VISIBLE);
                    }

                    // The flag is first reset to false, then set true if any message has a
                    // positive count: counts [0, 3, 0] give true, [0, 0] or no messages give
                    // false. commit writes synchronously, so refreshMessageIcon reads the new
                    // value.
                    SharedPreferences.Editor editor = PrefsHelper.getEditor(context);
                    editor.putBoolean("has_no_read_msg", false);
                    for (int i = 0; i < Fragment3Message.this.messages.size(); i++) {
                        if (Fragment3Message.this.messages.get(i).getHas_no_read_msg() > 0) {
                            editor.putBoolean("has_no_read_msg", true);
                        }
                    }
                    editor.commit();
                    MainActivity.getInstance().refreshMessageIcon();
                }
            }
        }.execute();
    }

    /**
     * Called from MainActivity.switchFragment when this tab becomes visible; the status bar and
     * the header share one colour.
     */
    public void updateStatusBar() {
        int color = getResources().getColor(R.color.mainBottom);
        StatusBarUtil.setColor(getActivity(), color, 0XFF);
        messageLayout.setBackgroundColor(color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_message, null);

        context = getActivity();

        messageLayout = (RelativeLayout) rootView.findViewById(R.id.messageReal);
        listView = (ListView) rootView.findViewById(R.id.messageListView);
        noMessageLayout = (RelativeLayout) rootView.findViewById(R.id.NoSMSImage);

        setItemClickListener();

        instance = this;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This flag is not cleared here; Fragment4My's user info load clears it, so this branch
        // runs on each resume until then.
        if(LoginResultHandler.refreshAfterLogin){
            loadMessages();
        } else if(AppState.reloadMessages){
            loadMessages();

            // Cleared only after the load is started, so the request leads to exactly one reload.
            AppState.reloadMessages = false;
        } else if(messages != null && messages.size() != 0){
            // Without a new load, the flag is only rebuilt from the held list, using the same rule
            // as loadMessages, and only while logged in.
            if(CommandManager.isLogin()) {
                SharedPreferences.Editor editor = PrefsHelper.getEditor(context);
                editor.putBoolean("has_no_read_msg", false);
                for (int i = 0; i < messages.size(); i++){
                    if(messages.get(i).getHas_no_read_msg() > 0){
                        editor.putBoolean("has_no_read_msg", true);
                    }
                }
                editor.commit();
                MainActivity.getInstance().refreshMessageIcon();
            }
        }
    }
}
