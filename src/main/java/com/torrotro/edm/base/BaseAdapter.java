package com.torrotro.edm.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the app's list adapters.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Redraws all rows after the backing list changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
