/*
 * Shows the items saved in the Collection and Number preference files as a list and lets the user
 * remove one of them or all of them. onCreate reads the preferences into three parallel lists
 * through handledata. It then switches between the list and the empty view with reload and wires
 * the header buttons. It attaches the adapter only when a network connection is found, and
 * otherwise offers a retry dialog. The adapter takes its row count from listmData, reads each
 * row's fields from jsonArray and opens details from date, so the three lists must keep the same
 * length and order.
 */
package com.jalririo.meihualake.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalririo.meihualake.R;
import com.jalririo.meihualake.tool.NetworkStatusCheck;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends AppCompatActivity {
    private ImageView back_img;
    private TextView clear_tv,title_tv;
    private LinearLayout list_line,list_nodata;
    private RecyclerView mList;
    /**
     * Holds the slot value that handledata read last, an entry key or "" for an empty slot.
     */
    private String No_col;
    /**
     * Number maps slot keys to entry keys, Collection maps entry keys to JSON text, and Data is
     * only cleared here.
     */
    private SharedPreferences preferences_collection,preferences_data,preferences_collection_number;
    /**
     * One slot index per shown row; the adapter uses only its size.
     */
    private ArrayList<String> listmData=null;
    private JSONObject jsonObject;
    private LinearLayoutManager layoutManager1;
    private JSONArray jsonArray;
    /**
     * Parsed entries in row order, whose JSON text is handed on when a row is tapped.
     */
    private ArrayList<JSONObject> date;
    private Context wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // initView must run first, because reload and the click handlers read the preferences and
        // listmData that it sets up.
        initView();
        reload();
        excutor();
        // Without a connection no adapter is attached, so the list stays empty until a retry in
        // the dialog succeeds.
        if(NetworkStatusCheck.isNetworkConnected(CollectionActivity.this)) {
            setCollectData();
        }else{
            DialogConnect();
        }
    }
    @Override
    protected void onResume() {
        // reload only switches views from the current listmData and does not reread the
        // preferences, so the rows change only when handledata runs again.
        reload();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView(){
        preferences_collection=getSharedPreferences("Collection",MODE_PRIVATE);
        preferences_collection_number=getSharedPreferences("Number",MODE_PRIVATE);
        title_tv=findViewById(R.id.text_title);
        clear_tv=findViewById(R.id.clear);
        list_line=findViewById(R.id.LinearLayout2);
        list_nodata=findViewById(R.id.LinearLayout3);
        back_img=findViewById(R.id.imageView16);
        preferences_data =getSharedPreferences("Data",MODE_PRIVATE);
        preferences_collection =getSharedPreferences("Collection",MODE_PRIVATE);
        preferences_collection_number=getSharedPreferences("Number",MODE_PRIVATE);
        listmData=new ArrayList<>();
        jsonArray=new JSONArray();
        date=new ArrayList<>();
        // Runs last, after all three preference files are assigned, because handledata reads them.
        handledata();
    }

    private void excutor(){
        title_tv.setText("我的收藏");
        // With nothing saved, a warning replaces the clear-all dialog; the empty which argument is
        // ignored by the "All" case.
        clear_tv.setOnClickListener((view)->{
            if(listmData.isEmpty()){
                alertwarning();
            }else {
                cancelcollect("", "All");
            }
        });

        back_img.setOnClickListener((view -> finish()));
    }

    private void reload(){

        // Exactly one of the two layouts is visible: the list when rows exist, the empty message
        // otherwise.
        if(listmData.isEmpty()){
            list_line.setVisibility(View.GONE);
            list_nodata.setVisibility(View.VISIBLE);
        }else{
            list_line.setVisibility(View.VISIBLE);
            list_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Removes only the first slot whose value equals del. The scan covers slots "0" to "999", the
     * range handledata reads.
     */
    private void deletedata(String del){
            for(int i=0;i<1000;i++){
                if(preferences_collection_number.getString(String.valueOf(i),"").equals(del)){
                    preferences_collection_number.edit().remove(String.valueOf(i)).commit();
                    break;
                }
            }
    }

    /**
     * Builds a fresh adapter and layout manager on each call, replacing the previous ones, so the
     * rows are bound again from the rebuilt jsonArray.
     */
    private void getlist() {
        if (listmData==null){
            List<String> mData = new ArrayList<>();
            mData.isEmpty();
            MyAdapter adapter = new MyAdapter(mData);
            mList=findViewById(R.id.list_view3);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mList.setLayoutManager(layoutManager);
            mList.setAdapter(adapter);
        }else {
            MyAdapter adapter = new MyAdapter(listmData);
            mList=findViewById(R.id.list_view3);
            layoutManager1 = new LinearLayoutManager(this);
            layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
            mList.setLayoutManager(layoutManager1);
            mList.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds the lists from preferences. Number maps slot keys "0" to "999" to entry keys, and
     * Collection maps each entry key to a JSON string. Slots are read in ascending order, so
     * jsonArray, date and listmData follow one order. The scan stops once the filled slots counted
     * equal the size of Number. With slots "0" and "3" filled it ends at i=3, and with Number
     * empty it ends at i=0. A slot whose Collection entry is missing or unreadable is skipped and
     * not counted, so the lists keep one order and length.
     */
    private void handledata(){
        listmData=new ArrayList<>();
        jsonArray=new JSONArray();
        date=new ArrayList<>();
        for(int i=0;i<1000;i++){
            No_col =preferences_collection_number.getString(String.valueOf(i),"");
            try {
                if(!No_col.equals("")) {
                    JSONObject jsonObject = new JSONObject(preferences_collection.getString(No_col, ""));
                    jsonArray.put(jsonObject);
                    this.jsonObject = jsonObject;
                    date.add(jsonObject);
                }
            }catch (org.json.JSONException e){
                e.printStackTrace();
                continue;
            }
            if(!(preferences_collection_number.getString(String.valueOf(i),"")).equals("")) {
                // The row label is the slot index, such as "3", not the entry key.
                listmData.add(i+"");
            }
            if(listmData.size()==preferences_collection_number.getAll().size()){
                break;
            }
        }
    }

    private void DialogConnect(){
        //自訂 Dialog Layout
        Dialog dialog = new Dialog(CollectionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.disconnect_dialog);
        //宣告 Dialog　內各元件
        ImageButton close = dialog.findViewById(R.id.close);
        Button sent = dialog.findViewById(R.id.send);
        Button clear =dialog.findViewById(R.id.clear);
        //設定 元件外觀和功能
        close.setOnClickListener((view)->{
            dialog.dismiss();
        });
        // On retry, a connection attaches the adapter; otherwise a new copy of this dialog opens
        // before this one closes, so each failed retry swaps one dialog for another.
        sent.setOnClickListener((view)->{
            if(NetworkStatusCheck.isNetworkConnected(CollectionActivity.this)) {
                setCollectData();
            }else{
                DialogConnect();
            }
            dialog.dismiss();
        });
        clear.setOnClickListener((view)->{
            dialog.dismiss();
        });
        // 　顯示 Dialog 視窗
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
//　　   以下程式碼設寬,高
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width =WindowManager.LayoutParams.MATCH_PARENT;
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void alertwarning(){
        //自訂 Dialog Layout
        Dialog dialog = new Dialog(CollectionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        //宣告 Dialog　內各元件
        ImageButton close = dialog.findViewById(R.id.close);
        Button check = dialog.findViewById(R.id.OK);
        close.setOnClickListener((view)->{
            dialog.dismiss();
        });
        check.setOnClickListener((view)->{
            dialog.dismiss();
        });
        // 顯示 Dialog 視窗
        dialog.show();
        // Dialog結束事件
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // 以下程式碼設寬,高
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width =WindowManager.LayoutParams.MATCH_PARENT;
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * which is the entry key, a row's CE01, for "Single" and is ignored for "All". Any other type
     * leaves send without a listener, so only close and clear act.
     */
    private void cancelcollect(String which,String type){
        Dialog dialog = new Dialog(CollectionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_single);
        ImageButton close = dialog.findViewById(R.id.close);
        Button send = dialog.findViewById(R.id.send);
        Button clear = dialog.findViewById(R.id.clear);
        TextView title = dialog.findViewById(R.id.title);
        TextView content = dialog.findViewById(R.id.deletecontent);
        close.setOnClickListener((view)->{
            dialog.dismiss();
        });
        switch (type){
            case "All":
                title.setText("全部取消提示");
                content.setText("您要取消全部收藏?");
                send.setOnClickListener((view)->{
                    // Clears all three files. The adapter holds this same listmData object, so its
                    // count drops to zero, and reload then shows the empty view.
                    preferences_data.edit().clear().commit();
                    preferences_collection.edit().clear().commit();
                    preferences_collection_number.edit().clear().commit();
                    listmData.clear();
                    reload();
                    dialog.dismiss();
                });
                break;
            case "Single":
                title.setText("取消收藏提示");
                content.setText("確定取消收藏?");
                send.setOnClickListener((view)->{
                    // The entry is removed from Collection and its slot from Number before
                    // handledata runs, so the rebuild no longer finds it; getlist then attaches a
                    // new adapter over the rebuilt lists.
                    preferences_collection.edit().remove(which).commit();
                    deletedata(which);
                    handledata();
                    getlist();
                    reload();
                    dialog.dismiss();
                });
                break;
        }
        clear.setOnClickListener((view)->{
            dialog.dismiss();
        });


        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

//　　　       以下程式碼設寬,高
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        lp.copyFrom(window.getAttributes());

        lp.width =WindowManager.LayoutParams.MATCH_PARENT;
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Row count comes from the list passed in, while each row's fields come from the activity's
     * jsonArray at the same position.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        private List<String> mData ;
        public MyAdapter(List<String> mData) {
            this.mData = mData ;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_item, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position){
            try {
                // CE30, CE31 and CE23 must parse as numbers, and CE30 as a whole number, because
                // Long.valueOf and Double.valueOf throw NumberFormatException, which the
                // JSONException handler here does not catch.
                JSONObject jsonObject=jsonArray.getJSONObject(position);
                // The unit follows CE30: up to 10000 is 元, above that up to 100000000 is 萬, and
                // anything larger is 億, the same steps by which handr scales the number.
                long num=Long.valueOf(jsonObject.getString("CE30"));
                if(num<=10000){
                    holder.price.setText(handr(jsonObject.getString("CE30")));
                    holder.unit.setText("(元)");
                }else if(num<=100000000&&num>10000){
                    holder.price.setText(handr(jsonObject.getString("CE30")));
                    holder.unit.setText("(萬)");
                }else{
                    holder.price.setText(handr(jsonObject.getString("CE30")));
                    holder.unit.setText("(億)");
                }

                holder.address.setText(jsonObject.getString("CE09"));
                // A unit price of 10000 or more is shown in 萬 per 坪, so 153000 becomes "15.3萬/坪";
                // a smaller one stays in 元 per 坪.
                Double singleprice=Double.valueOf(jsonObject.getString("CE31"));
                if(singleprice>=10000){
                    Double sing=Double.valueOf(jsonObject.getString("CE31"))/10000;
                    holder.single.setText("單價："+NumberFormat.getInstance().format(sing)+"萬/坪");
                }else{
                    holder.single.setText("單價："+NumberFormat.getInstance().format(singleprice)+"元/坪");
                }
                // The building area is multiplied by 0.3025 and rounded half-up to one decimal, so
                // 50 gives 15.125, shown as 15.1.
                Double buildarea=Double.valueOf(jsonObject.getString("CE23"));
                Double pinstemp=buildarea*0.3025;
                Double pings=new BigDecimal(pinstemp).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                holder.pings.setText("總坪數："+NumberFormat.getInstance().format(pings)+"坪");
                Resources res = CollectionActivity.this.getResources();
                // types and typescode are parallel arrays: the index of CE22 in typescode picks
                // the label from types.
                String[] codes = res.getStringArray(R.array.types);
                String[] array = res.getStringArray(R.array.typescode);
                int i=0;
                for(;i<array.length;i++) {
                    if (array[i].toString().equals(jsonObject.getString("CE22"))) {
                        break;
                    }
                }
                // Unknown type codes fall back to the first entry
                if(i>=array.length){
                    i=0;
                }
                String type=codes[i].toString();
                holder.types.setText("類型："+ type);

                // An empty CE16 clears the date text. Otherwise a hyphen goes after the fourth
                // character, so "abcdef" becomes "abcd-ef".
                if (!(jsonObject.getString("CE16").equals(""))){
                    holder.date.setText("日期："+jsonObject.getString("CE16").substring(0,4)+"-"+jsonObject.getString("CE16").substring(4));
                }else holder.date.setText("");
                // The row's CE01 is the key removed from Collection and matched against the Number
                // slot values.
                holder.cancle.setOnClickListener((view->{
                    try {
                        cancelcollect(jsonObject.getString("CE01"),"Single");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
                // position is fixed when the row is bound. A tap sends that entry's JSON text
                // under "key"; FLAG_ACTIVITY_CLEAR_TOP closes activities stacked above an existing
                // instance of the target.
                holder.view.setOnClickListener((view)->{
                    if(NetworkStatusCheck.isNetworkConnected(CollectionActivity.this)) {
                /*-----------暫存CE* 值傳遞 下一activity*/
                        Intent item = new Intent();
                        item.setClass(CollectionActivity.this, RealPriceDataActivity.class);
                        Bundle bData = new Bundle();
                        bData.putString("key", date.get(position).toString());
                        item.putExtras(bData);
                        item.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(item);
                    }else{
                        DialogConnect();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount(){
            return mData.size();
        }

        /**
         * Caches the row's views once, so binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            private View view;
            private TextView price,address,single,pings,date,types,unit;
            private ImageView cancle;
            private ViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                price = itemView.findViewById(R.id.textView30);
                address = itemView.findViewById(R.id.textView31);
                single = itemView.findViewById(R.id.textView32);
                pings = itemView.findViewById(R.id.textView33);
                types = itemView.findViewById(R.id.textView34);
                date = itemView.findViewById(R.id.textView75);
                unit =itemView.findViewById(R.id.text_unit);
                cancle =itemView.findViewById(R.id.cancel_coll);
            }
        }
    }

    /**
     * Attaches a new adapter over listmData with a vertical layout, the same steps as getlist; it
     * is used for the first load and for a successful network retry.
     */
    private void setCollectData(){
        if (listmData==null){
            List<String> mData = new ArrayList<>();
            mData.isEmpty();
            MyAdapter adapter = new MyAdapter(mData);
            mList=findViewById(R.id.list_view3);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mList.setLayoutManager(layoutManager);
            mList.setAdapter(adapter);
        }else {
            MyAdapter adapter = new MyAdapter(listmData);
            mList=findViewById(R.id.list_view3);
            layoutManager1 = new LinearLayoutManager(this);
            layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
            mList.setLayoutManager(layoutManager1);
            mList.setAdapter(adapter);
        }
    }

    /**
     * Returns the number scaled to the unit that onBindViewHolder picks from the same thresholds.
     */
    public static String handr(String s){
        String nowdata="";
        if(s.equals("")||s.equals("null")){
            // empty or "null" input gives an empty string
        }else{
            // Any text other than "" or "null" must be numeric; otherwise Double.valueOf throws
            // NumberFormatException.
            Double sstr=Double.valueOf(s);
            if(sstr<=10000){
                // Up to 10000 the value is formatted as it is, with the default locale's grouping
                // and at most three decimals.
                nowdata=String.valueOf(NumberFormat.getInstance().format(sstr));
            }else if(sstr>10000&&sstr<=100000000){
                // Divided by 10000 and rounded to two decimals: "2500000" gives 250.0, shown as
                // "250".
                Double temp=new BigDecimal(sstr/10000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                nowdata=String.valueOf(NumberFormat.getInstance().format(temp));
            }else if(sstr>100000000){
                // Divided by 100000000 and rounded to four decimals, then printed without
                // grouping: "123456789" gives "1.2346".
                Double add=new BigDecimal(sstr/100000000.0).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                nowdata=String.valueOf(add);
            }
        }
        return nowdata;
    }
}
