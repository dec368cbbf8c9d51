/*
 * Adapts a list of JSON building records to list rows, one bulid_item layout per record, filling
 * labeled text views from the record's CF fields. Rows are numbered from 1 by position. The
 * completion year in CF08 also gets an age in years measured against the current year. The area in
 * CF05 is passed through MeihuaLake.changmenoyformat before the square-metre unit.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BulidViewAdapter extends BaseAdapter {
    private List<JSONObject> mdata;
    private Context mContext;
    private Activity activity;
    /**
     * Each adapter keeps its own inflater, so no destroyed activity stays reachable through it.
     */
    private LayoutInflater inflater = null;

    public BulidViewAdapter (Context context,List<JSONObject> data){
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
        // Returns the position itself, not the record, so callers get an Integer equal to the
        // argument.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a recycled one has every label
        // set again below.
        if(convertView==null)
            convertView = inflater.inflate(R.layout.bulid_item, null);
        TextView count_bulid = convertView.findViewById(R.id.count_bulid);
        TextView main_use_bulid = convertView.findViewById(R.id.main_use_bulid);
        TextView remark_bulid = convertView.findViewById(R.id.remark_bulid);
        TextView material_bulid = convertView.findViewById(R.id.material_bulid);
        TextView complete_time_bulid = convertView.findViewById(R.id.complete_time_bulid);
        TextView floor_bulid = convertView.findViewById(R.id.floor_bulid);
        TextView floor_2_bulid = convertView.findViewById(R.id.floor_2_bulid);
        String counts = String.valueOf(position+1);
        String year = "";
        // CF08 is skipped when empty, "0" or the text "null", leaving year empty so the label ends
        // in "()". Otherwise the age is the current year minus CF08: a building finished twelve
        // years before this year shows "12年".
        SimpleDateFormat dtm = new SimpleDateFormat("yyyy");
        Date dt = new Date();
        String now_Year = dtm.format(dt);
        try {
            if(!mdata.get(position).getString("CF08").equals("")&&!mdata.get(position).getString("CF08").equals("0")&&!mdata.get(position).getString("CF08").equals("null")){
                year = String.valueOf(Integer.valueOf(now_Year)-Integer.valueOf(mdata.get(position).getString("CF08")))+"年";
            }
            main_use_bulid.setText("主要用途："+mdata.get(position).getString("CF06"));
            remark_bulid.setText("轉移面積："+ MeihuaLake.changmenoyformat(mdata.get(position).getString("CF05"))+"(平方公尺)");
            material_bulid.setText("主要建材："+mdata.get(position).getString("CF07"));
            complete_time_bulid.setText("建築完成時間："+mdata.get(position).getString("CF08")+"("+year+")");
            floor_bulid.setText("總樓層數："+mdata.get(position).getString("CF11"));
            floor_2_bulid.setText("建物分層："+mdata.get(position).getString("CF12"));
            count_bulid.setText(counts);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
