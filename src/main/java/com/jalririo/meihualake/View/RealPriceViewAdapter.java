package com.jalririo.meihualake.View;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalririo.meihualake.R;

import java.math.BigDecimal;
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.real_price_item, parent, false);
        ((TextView) convertView.findViewById(R.id.textView30)).setText(String.valueOf(Integer.valueOf(price.get(position)) / 10000));
        ((TextView) convertView.findViewById(R.id.textView31)).setText(address.get(position));
        Double single = Double.valueOf(singlePrice.get(position));
        ((TextView) convertView.findViewById(R.id.textView32)).setText(single >= 10000
                ? "單價：" + single / 10000 + "萬/坪" : "單價：" + single + "元/坪");
        Double ping = new BigDecimal(Double.valueOf(pings.get(position)) * 0.3025).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        ((TextView) convertView.findViewById(R.id.textView33)).setText("總坪數：" + ping + "坪");
        String type = types.get(position);
        ((TextView) convertView.findViewById(R.id.textView34)).setText("類型：" + (type.equals("")
                ? "" : mContext.getResources().getStringArray(R.array.types)[Integer.valueOf(type)]));
        return convertView;
    }
}
