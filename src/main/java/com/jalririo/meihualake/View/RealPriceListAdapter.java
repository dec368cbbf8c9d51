/*
 * Binds parallel string lists into search-result rows, where index i of every list belongs to row
 * i, and opens the record screen when a row is tapped. The row count comes from data alone, so
 * each other list must hold at least as many entries, or binding throws IndexOutOfBoundsException.
 * The static formatters singlePrice, area and typeName are also called by RealPriceViewAdapter, so
 * changing them changes both lists.
 */
package com.jalririo.meihualake.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.RealPriceDataActivity;
import com.jalririo.meihualake.R;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows of the search result list. The lists are the activity's own, so rows appended to them show
 * after notifyDataSetChanged.
 */
public class RealPriceListAdapter extends RecyclerView.Adapter<RealPriceListAdapter.ViewHolder> {
    private Context mContext;
    private Activity activity;
    /**
     * The full record of each row. Its toString is what a tapped row passes on under "key".
     */
    private List<JSONObject> data;
    /**
     * Display values at the same index as data: total and unit price as numeric strings, area in
     * square metres, type code, and date text.
     */
    private List<String> priceData, addressData, singleData, pingsData, typesData, dateData;
    /**
     * Optional. While it is null, a tap only opens the record screen.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The context resolves type names from resources, and the activity starts the record screen.
     */
    public RealPriceListAdapter(Context context, Activity activity, List<JSONObject> data, List<String> priceData,
                                List<String> addressData, List<String> singleData, List<String> pingsData,
                                List<String> typesData, List<String> dateData) {
        this.mContext = context;
        this.activity = activity;
        this.data = data;
        this.priceData = priceData;
        this.addressData = addressData;
        this.singleData = singleData;
        this.pingsData = pingsData;
        this.typesData = typesData;
        this.dateData = dateData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.real_price_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The same display rules as RealPriceActivity.MyAdapter: price in 萬, unit price in 萬 from
        // 10000 up, area from m² to 坪, type code to its name.
        holder.price.setText(String.valueOf(Long.valueOf(priceData.get(position)) / 10000));
        holder.address.setText(addressData.get(position));
        holder.single.setText(singlePrice(singleData.get(position)));
        holder.pings.setText(area(pingsData.get(position)));
        holder.types.setText("類型：" + typeName(mContext, typesData.get(position)));
        holder.date.setText(dateData.get(position));
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the position captured when this row was bound, and it runs
                // before the record screen starts.
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
                Intent intent = new Intent();
                intent.setClass(activity, RealPriceDataActivity.class);
                Bundle bundle = new Bundle();
                // The record travels as JSON text under "key", the same form Backend.openRecord
                // builds in the tests.
                bundle.putString("key", data.get(position).toString());
                intent.putExtras(bundle);
                // If a record screen is already in the task, the activities above it are cleared,
                // so repeated taps don't stack record screens on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
    }

    /** A unit price: in 萬 from 10000 up, else in 元. */
    static String singlePrice(String value) {
        // "83333" is at least 10000 and gives "單價：8.3333萬/坪". "9000" gives "單價：9000.0元/坪", because
        // the Double is concatenated with its decimal part.
        Double single = Double.valueOf(value);
        return single >= 10000 ? "單價：" + single / 10000 + "萬/坪" : "單價：" + single + "元/坪";
    }

    /** An area in m² as 坪, rounded half up to one decimal. */
    static String area(String value) {
        // One m² is 0.3025 坪. For example, "33" gives 9.9825, which rounds to 10.0 and shows as
        // "總坪數：10.0坪".
        return "總坪數：" + new BigDecimal(Double.valueOf(value) * 0.3025).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "坪";
    }

    /** The name of a type code: the name at the code's place in typescode, else at the code's number. */
    static String typeName(Context context, String code) {
        // An empty code gives an empty name, so the row shows just "類型：".
        if (code.equals("")) {
            return "";
        }
        String[] codes = context.getResources().getStringArray(R.array.typescode);
        String[] names = context.getResources().getStringArray(R.array.types);
        // The code is parsed before the search, so a non-numeric code throws NumberFormatException
        // even when typescode lists it.
        int index = Integer.valueOf(code);
        // A match in typescode wins over the numeric fallback. If code "7" sits at position 2, the
        // name is names[2].
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                index = i;
                break;
            }
        }
        // The two arrays are read in parallel, so types needs an entry at every index that a
        // typescode match or a numeric code can reach.
        return names[index];
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the six text views of real_price_item and the row's root view, which takes the click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView price, address, single, pings, types, date;
        private View view;

        private ViewHolder(View view) {
            super(view);
            this.view = view;
            price = view.findViewById(R.id.textView30);
            address = view.findViewById(R.id.textView31);
            single = view.findViewById(R.id.textView32);
            pings = view.findViewById(R.id.textView33);
            types = view.findViewById(R.id.textView34);
            date = view.findViewById(R.id.textView74);
        }
    }
}
