/*
 * Adapts a list of JSON land records to numbered list rows using the land_item layout. Each row
 * shows its position plus one, the section location from CF13 and the zoning from CF15. It also
 * shows the transfer area from CF14, passed through MeihuaLake.changmenoyformat and given a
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

public class LandViewApapter extends BaseAdapter {
    private List<JSONObject> mdata;
    private Context mContext;
    private Activity activity;
    /**
     * Each adapter keeps its own inflater, so no destroyed activity stays reachable through it.
     */
    private LayoutInflater inflater = null;

    public LandViewApapter (Context context, List<JSONObject> data){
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
        // Hands back the position, not the JSONObject, so code needing the record must index the
        // list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the four views are looked up again on
        // every call.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.land_item, null);
        TextView area_land = convertView.findViewById(R.id.area_land);
        TextView remark_land = convertView.findViewById(R.id.remark_land);
        TextView use_land = convertView.findViewById(R.id.use_land);
        TextView count_land  = convertView.findViewById(R.id.count_land);
        // The displayed number is 1-based: position 0 shows "1".
        String counts = String.valueOf(position+1);
        try {
            area_land.setText("區段位置："+mdata.get(position).getString("CF13"));
            remark_land.setText("移轉面積："+MeihuaLake.changmenoyformat(mdata.get(position).getString("CF14"))+"(平方公尺)");
            use_land.setText("使用分區與編定："+mdata.get(position).getString("CF15"));
            count_land.setText(counts);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
