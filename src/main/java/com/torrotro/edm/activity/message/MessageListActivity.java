/*
 * Base screen for paged message lists: subclasses supply the title and a page loader, and this
 * class holds the messages, the next page number and the adapter. onCreate triggers the first
 * refresh. Refresh and load more both go through fetch, which loads in the background and, on
 * success, replaces or appends the rows and moves the page forward. A null page leaves both the
 * list and the page unchanged.
 */
package com.torrotro.edm.activity.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.view.XListView;
import com.torrotro.rest.entity.ListMessage;

import java.util.ArrayList;
import java.util.List;

import szu.bdi.hybrid.core.WebViewApi;

/**
 * A paged message list in the message_system layout (10 a page): pull down refreshes, load more
 * appends the next page while the last one was full, a tap opens the message's page.
 */
abstract class MessageListActivity<T extends ListMessage> extends BaseActivity implements XListView.XListViewListener {
	private XListView listView;
	private final List<T> messages = new ArrayList<T>();
	/**
	 * The next page to request on load more; it becomes target + 1 after each successful fetch.
	 */
	private int page = 1;

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			return messages.get(position);
		}

		public long getItemId(int position) {
			// The position serves as the id, and the item click handler uses it to index messages.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.message_item, parent, false);
			}
			T message = messages.get(position);
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(message.getTitle());
			((TextView) convertView.findViewById(R.id.tvContent)).setText(message.getContent());
			((TextView) convertView.findViewById(R.id.tvTime)).setText(message.getTime());
			return convertView;
		}
	};

	/** The screen's title. */
	protected abstract String title();

	/** One page from the server, null on failure. */
	protected abstract List<T> load(int page);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_system);
		((TextView) findViewById(R.id.title)).setText(title());
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView = (XListView) findViewById(R.id.messageSYSListView);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ids below zero do not belong to adapter rows, so those taps are ignored.
				if (id < 0) {
					return;
				}
				// Indexes by id rather than position, since the position also counts any header
				// rows that come before the adapter's rows.
				T message = messages.get((int) id);
				if (!AppUtil.isEmpty(message.getLink())) {
					WebViewApi.openPage(MessageListActivity.this, message.getLink(), message.getTitle());
				}
			}
		});
		onRefresh();
	}

	@Override
	public void onRefresh() {
		fetch(false);
	}

	@Override
	public void onLoadMore() {
		fetch(true);
	}

	private void fetch(final boolean more) {
		// Refresh always asks for page 1; load more asks for page, e.g. 3 after pages 1 and 2 have
		// loaded.
		final int target = more ? page : 1;
		new AsyncTask<Void, Void, List<T>>() {
			@Override
			protected List<T> doInBackground(Void... params) {
				return load(target);
			}

			@Override
			protected void onPostExecute(List<T> result) {
				// Both indicators stop whichever action ran, even when the load failed.
				listView.stopRefresh();
				listView.stopLoadMore();
				if (result == null) {
					return;
				}
				if (!more) {
					messages.clear();
				}
				messages.addAll(result);
				page = target + 1;
				// A full page of 10 or more keeps load more on; a shorter page, e.g. 7 items,
				// turns it off.
				listView.setPullLoadEnable(result.size() >= 10);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
