/*
 * Shows a paged list of money messages, opens a message's link in a web page on tap, and offers a
 * long-press edit mode for deleting several messages at once. Network calls run on plain threads
 * that write shared fields (messages, pendingMessages, deleteResult) and then post a what-code to
 * handler: 0 rebuilds the list after a first-page load, 1 applies a delete result, and 2 appends a
 * further page. The selection is held in MoneyMessageAdapter's static checked list and its map
 * from index to msgid.
 */
package com.torrotro.edm.activity.message;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrotro.edm.R;
import com.torrotro.edm.app.AppState;
import com.torrotro.edm.activity.message.adapter.MoneyMessageAdapter;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.view.XListView;
import com.torrotro.rest.command.CommandManagerMessage;
import com.torrotro.rest.entity.MoneyMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import szu.bdi.hybrid.core.WebViewApi;

/**
 * 财富消息管理
 */
public class MessageMoneyActivity extends BaseActivity implements XListView.XListViewListener {
	/**
	 * Static, so it outlives the activity; it is cleared on cancel, after a delete result and in
	 * onPause.
	 */
	public static boolean editMode = false;

	private TextView selectAllButton;
	private TextView cancelButton;
	private TextView deleteButton;
	private LinearLayout backLayout;
	private XListView listView;
	private TextView titleView;
	private MoneyMessageAdapter adapter;
	
	private List<MoneyMessage> messages = new ArrayList<MoneyMessage>();
	private List<MoneyMessage> pendingMessages = new ArrayList<MoneyMessage>();
	
	/**
	 * The selected msgids joined with commas, so ids a and b give "a,b"; it is reset to "" after
	 * each delete result.
	 */
	private String deleteIds = "";
	/**
	 * Stays -1 until a delete returns; handler case 1 treats only 0 as success.
	 */
	private int deleteResult = -1;

	private List<String> selectedIds = new ArrayList<String>();
	/**
	 * Next page to request: a full first page of 10 moves it to 2, and each later full page moves
	 * it on again.
	 */
	private int page = 1;
	
	private void initViews() {
		AppState.messageListShown = true;
		
        cancelButton = (TextView) findViewById(R.id.cancel);
        selectAllButton = (TextView) findViewById(R.id.allChoose);
        deleteButton = (TextView) findViewById(R.id.ivDelete);  
		listView = (XListView) findViewById(R.id.messageSYSListView);
		listView.setSelector(new ColorDrawable());		//设置透明颜色
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);

		backLayout = (LinearLayout) findViewById(R.id.ivBack);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("财富消息");

		// 点击进入详情页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position , long id) {
				// Looks up messages by the row id, and a message whose link is "" opens nothing.
				String link = messages.get((int) id).getLink();
				String title = messages.get((int) id).getTitle();
				if(!link.equals("")){
					WebViewApi.openPage(MessageMoneyActivity.this, link, title);
				}
			}
		});
		// 长按进入编辑模式
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				cancelButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				backLayout.setVisibility(View.GONE);
				
				editMode = true;
				// Checks the pressed row; returning false leaves the long press unconsumed.
				MoneyMessageAdapter.getChecked().set((int)id, true);
				adapter.notifyDataSetChanged();
				// Load-more is off while selecting; cancel and delete turn it back on only when
				// page is not 1.
				listView.setPullLoadEnable(false);
				return false;
			}
		});

		// 全选
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoneyMessageAdapter.getChecked().clear();
				// Rebuilds the checked list with one true entry per message and maps each index to
				// its msgid, so delete sees every row.
				for (int i = 0; i < messages.size(); i++) {
					MoneyMessageAdapter.getChecked().add(i, true);
					MoneyMessageAdapter.getMsgIdMap().put(i, messages.get(i).getMsgid());
				}
				adapter.notifyDataSetChanged();
				listView.setPullLoadEnable(false);
			}
		});
		
		// 取消
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				backLayout.setVisibility(View.VISIBLE);
				editMode = false;
				MoneyMessageAdapter.getChecked().clear();
				for (int i = 0; i < messages.size(); i++) {
					MoneyMessageAdapter.getChecked().add(i, false);
				}
				MoneyMessageAdapter.getMsgIdMap().clear();
				adapter.notifyDataSetChanged();
				// page stays 1 only when the first load brought fewer than 10 items, meaning there
				// is no further page to load.
				if(page != 1){
					listView.setPullLoadEnable(true);
				}
			}
		});
		
		// 返回
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 删除
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<Integer, String> msgIdMap = MoneyMessageAdapter.getMsgIdMap();
				// With nothing in the map, only a toast is shown and no request is made.
				if(msgIdMap.size() > 0){
					 for (Map.Entry<Integer, String> entry : msgIdMap.entrySet()) {
						 String msgId = entry.getValue();
						 if(!msgId.equals("")){
							 selectedIds.add(msgId);
							 if(deleteIds.equals("")){
								 deleteIds = msgId;
							 }else{
								 deleteIds += "," + msgId;
							 }
						 }
					 }
					// Sends every selected id in one request and hands the result code to the main
					// thread with what 1.
					new Thread(){
						@Override
						public void run() {
							deleteResult = CommandManagerMessage.deleteMessage(deleteIds);
							handler.obtainMessage(1).sendToTarget();
						}
					}.start();
				}else{
					Toast.makeText(MessageMoneyActivity.this, "没有勾选需要删除的消息", Toast.LENGTH_SHORT).show();
				}
				if(page != 1){
					listView.setPullLoadEnable(true);
				}
			}
		});

		// listview数据加载
		new Thread(){
			@Override
			public void run() {
				loadMessages();
				handler.obtainMessage(0).sendToTarget();
			}
		}.start();
	}

	/**
	 * 获取消息(列表)
	 */
	private void loadMessages() {
		messages = CommandManagerMessage.getMoneyMessageList(page);
	}
	
    private void stopListLoading(){
    	listView.stopRefresh();
    	listView.stopLoadMore();
    }

	@Override
	public void onRefresh() {
		page = 1;
		// Clears the shown list in place; loadMessages then replaces the reference with the fresh
		// first page.
		if (messages != null) {
			messages.clear();
		}
		new Thread(){
			@Override
			public void run() {
				loadMessages();
				handler.obtainMessage(0).sendToTarget();
			}
		}.start();
		// Stops the refresh indicator right away instead of waiting for the reload to finish.
		stopListLoading();
	}

	@Override
	public void onLoadMore() {
		new Thread(){
			@Override
			public void run() {
				// Requests the current page value, which case 0 or the last case 2 has already
				// moved past the pages shown.
				pendingMessages = CommandManagerMessage.getMoneyMessageList(page);
				handler.obtainMessage(2).sendToTarget();
			}
		}.start();
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(messages != null){
					// A page of at least 10 items counts as full, so page moves on and load-more
					// is enabled; fewer items means this is the last page.
					if(messages.size() >= 10){
						page++;
						listView.setPullLoadEnable(true);
					}
					adapter = new MoneyMessageAdapter(MessageMoneyActivity.this, messages);
					listView.setAdapter(adapter);
				}
				break;

			case 1:
				if(deleteResult == 0){
					Toast.makeText(MessageMoneyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MessageMoneyActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				// Rows leave the list only when the server deleted them.
				for (int i = 0; deleteResult == 0 && i < selectedIds.size(); i++) {
					// Compares each selected msgid with every loaded message by msgid.
					for (int j = 0; j < messages.size(); j++) {
						if(selectedIds.get(i).equals(messages.get(j).getMsgid())){
							messages.remove(j);
						}
					}
				}
				editMode = false;
				cancelButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				backLayout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				MoneyMessageAdapter.getMsgIdMap().clear();
				selectedIds.clear();
				deleteIds = "";
				break;
			case 2:
				// A short page, for example 7 items, is appended and ends paging, while a full
				// page of 10 is appended and moves page on; a null result leaves messages as they
				// are but still rebuilds the adapter.
				if (pendingMessages != null && pendingMessages.size() < 10){
					listView.setPullLoadEnable(false);
					messages.addAll(pendingMessages);
					stopListLoading();
				} else if (pendingMessages != null){
					page++;
					messages.addAll(pendingMessages);
					stopListLoading();
				}
				// Builds a new adapter over the same list each time, rather than notifying the old
				// one.
				adapter = new MoneyMessageAdapter(MessageMoneyActivity.this, messages);
				listView.setAdapter(adapter);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_system);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaves edit mode whenever the screen pauses, since the static flag would otherwise carry
		// over.
		editMode = false;
	}
}
