package com.torrotro.edm.activity.shop.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.edm.R;
import com.torrotro.edm.utils.ImageLoader2;
import com.torrotro.rest.entity.Goods;

import java.util.List;

/** Goods grid cells: picture, name and price. */
public class GoodsGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Goods> goodsList;

    public GoodsGridAdapter(Context context, List<Goods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shop_item_goods, parent, false);
        }
        Goods goods = goodsList.get(position);
        ImageLoader2.display(context, (ImageView) view.findViewById(R.id.shop_goods_pic), goods.getPic());
        ((TextView) view.findViewById(R.id.shop_goods_name)).setText(goods.getName());
        ((TextView) view.findViewById(R.id.shop_goods_price)).setText("¥" + goods.getPrice());
        return view;
    }
}
