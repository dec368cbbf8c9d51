/*
 * Adapts a list of JSON parking records to numbered list rows with the park_item layout. Each row
 * shows its 1-based position, the space type from CF16, and the price from CF17 as given with a 元
 * suffix. It also shows the area from CF18, passed through MeihuaLake.changmenoyformat and given a
 * square-metre unit.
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
import com.jalririo.meihualake.tool.MeihuaLake;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkViewAdapter extends BaseAdapter {
    private List<JSONObject> mdata;
    private Context mContext;
    private Activity activity;
    /**
     * Each adapter keeps its own inflater, so no destroyed activity stays reachable through it.
     */
    private LayoutInflater inflater = null;

    public ParkViewAdapter(Context context, List<JSONObject> data){
        this.mContext = context;
        this.mdata = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the record, so callers must read the list themselves to
        // reach the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when nothing is recycled; either way every label is set again
        // below.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.park_item, null);
        TextView type_park = convertView.findViewById(R.id.type_park);
        TextView price_park = convertView.findViewById(R.id.price_park);
        TextView ground_park = convertView.findViewById(R.id.ground_park);
        TextView count_park  = convertView.findViewById(R.id.count_park);
        String counts = String.valueOf(position+1);
        try {
            type_park.setText("車位類別："+mdata.get(position).getString("CF16"));
            // The price text is shown exactly as stored, unlike the area, which goes through
            // changmenoyformat.
            price_park.setText("車位價格："+mdata.get(position).getString("CF17")+"元");
            ground_park.setText("車位面積："+ MeihuaLake.changmenoyformat(mdata.get(position).getString("CF18"))+"(平方公尺)");
            count_park.setText(counts);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
