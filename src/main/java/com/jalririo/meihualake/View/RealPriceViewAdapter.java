/*
 * Adapts five parallel string lists for a BaseAdapter list and reuses recycled row views. Each row
 * is formatted with RealPriceListAdapter's static helpers, so a record reads the same here as in
 * the search list. The count comes from price, so the other lists must be at least as long. Rows
 * here get no date text and no click handler.
 */
package com.jalririo.meihualake.View;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalririo.meihualake.R;

import java.util.List;

/**
 * Rows of the map's cluster card, one record a row, shown as the single-record card shows it.
 */
public class RealPriceViewAdapter extends BaseAdapter {
    private Context mContext;
    private Activity activity;
    private List<String> price, address, singlePrice, pings, types;

    public RealPriceViewAdapter(Context context, Activity activity, List<String> price, List<String> address,
                                List<String> singlePrice, List<String> pings, List<String> types) {
        this.mContext = context;
        this.activity = activity;
        this.price = price;
        this.address = address;
        this.singlePrice = singlePrice;
        this.pings = pings;
        this.types = types;
    }

    @Override
    public int getCount() {
        return price.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a record. Data for a row is read from the lists.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered, and a reused row just has its
        // texts replaced. The price goes through Integer.valueOf and then integer division by
        // 10000, so "5000000" shows 500.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.real_price_item, parent, false);
        ((TextView) convertView.findViewById(R.id.textView30)).setText(String.valueOf(Integer.valueOf(price.get(position)) / 10000));
        ((TextView) convertView.findViewById(R.id.textView31)).setText(address.get(position));
        ((TextView) convertView.findViewById(R.id.textView32)).setText(RealPriceListAdapter.singlePrice(singlePrice.get(position)));
        ((TextView) convertView.findViewById(R.id.textView33)).setText(RealPriceListAdapter.area(pings.get(position)));
        ((TextView) convertView.findViewById(R.id.textView34)).setText("類型：" + RealPriceListAdapter.typeName(mContext, types.get(position)));
        return convertView;
    }
}
