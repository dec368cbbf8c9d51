/*
 * Lets the user pick a default county from a list and saves its code in the defaultcity preference
 * file. The adapter keeps a parallel mCheck list that marks at most one tapped row, and a tap
 * stores the matching code from countyCode in the activity's cityCode field. The toolbar's enter
 * button then writes that code under "city" and closes the screen, or asks for a choice if none
 * was made.
 */
package com.jalririo.meihualake.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalririo.meihualake.R;

import java.util.ArrayList;
import java.util.List;

public class FirstChoiseActivity extends AppCompatActivity {
    private RecyclerView ListOne;
    private LinearLayoutManager layoutManager1;
    private TextView enter;
    private SharedPreferences preferences_defaultcity;
    /**
     * Stays empty until a row is tapped, and enter refuses to save while it is empty.
     */
    private String cityCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_choise);
        ListOne=findViewById(R.id.cityList);
        layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        ListOne.setLayoutManager(layoutManager1);
        // county and countyCode are parallel arrays: a row's position indexes both.
        String[] county = getResources().getStringArray(R.array.county);
        List<String> datalist=new ArrayList<>();
        for(int i=0;i<county.length;i++){
            datalist.add(county[i]);
        }
        MyAdapter adapter = new MyAdapter(datalist);
        ListOne.setAdapter(adapter);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        preferences_defaultcity =getSharedPreferences("defaultcity", Context.MODE_PRIVATE);
        enter=toolbar.findViewById(R.id.enter);
        enter.setOnClickListener((view)->{
            if(!cityCode.equals("")){
                preferences_defaultcity.edit().putString("city",cityCode).commit();
                finish();
            }else{
                Toast.makeText(FirstChoiseActivity.this,"請選擇預設縣市",Toast.LENGTH_LONG).show();
            }

        });
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        private List<String> mData ,mCheck;
        private int whichCkheck;
        public MyAdapter(List<String> mData) {
            this.mData = mData;
            // One "" per row, so mCheck.get(position) is in range and every row is unmarked before
            // any tap.
            mCheck = new ArrayList<String>();
            for(int i=0;i<this.mData.size();i++){
                mCheck.add("");
            }

        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.citylist_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position){
            if(mCheck.get(position).toString().equals("")){
                holder.check.setVisibility(View.GONE);
            }else{
                holder.check.setVisibility(View.VISIBLE);
            }
            holder.city.setText(mData.get(position).toString());
            holder.view.setOnClickListener((view)->{
                // Rebuilt with "check" only at the tapped position; notifyDataSetChanged binds
                // every row again, which hides the mark on the row chosen before.
                mCheck.clear();
                for(int i=0;i<mData.size();i++){
                    if(i==position){
                        mCheck.add("check");
                    }else{
                        mCheck.add("");
                    }
                }
                String code=getResources().getStringArray(R.array.countyCode)[position];
                cityCode=code;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount(){
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            private View view;
            private TextView city;
            private ImageView check;
            private ViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                city = itemView.findViewById(R.id.county);
                check=itemView.findViewById(R.id.check);
            }

        }
    }
}
