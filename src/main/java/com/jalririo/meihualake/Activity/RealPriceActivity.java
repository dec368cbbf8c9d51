/*
 * Runs a property price search screen. Filter widgets in a right-side drawer feed getData, which
 * turns spinner positions and text fields into code strings stored in fields.
 * AutoCheckUpdateNetworkStreamTask then posts those fields to the server and appends each returned
 * row to parallel lists that RealPriceListAdapter displays. Paging is driven by listPoint, which
 * is sent as the start offset and grows by one per received row; scrolling to the bottom asks for
 * the next page until a page shorter than 20 rows sets listEnd. A new search, a sort change or a
 * reset clears the lists with clearAll and nulls the adapter field before the task runs, so the
 * result builds a fresh adapter. Most network actions check connectivity first and fall back to
 * DialogConnect, and a location path can map the device's county to citycode before searching.
 */
package com.jalririo.meihualake.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalririo.meihualake.R;
import com.jalririo.meihualake.View.RealPriceListAdapter;
import com.jalririo.meihualake.tool.Connect_tools;
import com.jalririo.meihualake.tool.DatePickerDialog;
import com.jalririo.meihualake.tool.NetworkStatusCheck;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealPriceActivity extends AppCompatActivity {
    /**
     * Repeating task started by createTimer when scrolling stops. It stays non-null while
     * counting, which keeps later idle states from starting a second one until it nulls itself.
     */
    private TimerTask timer;
    private EditText role_ed, pnumber_A_ed, pnumber_B_ed, total_A_ed, total_B_ed, pings_A_ed, pings_B_ed;
    private Spinner type_spin, city_spin, country_spin, sort_spin, building_spin, bigtype_spin;
    private ImageView img, sort_img, price_img, totle_img, map_img, sure_img, back_img, reset_img, coll_img;
    private TextView day_A_tv, day_B_tv, nowCity_tv;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout linearLayout4, type_LinearLayout;
    /**
     * jsonArray is the array MyAdapter reads its rows from. The search button, the sort spinner
     * and the reset path set it to null before each new query.
     */
    private JSONArray jsonArray = null, jsonArray1 = null;

    /**
     * Filter values read by the task when it builds its request. citycode starts from the saved
     * default city and is overwritten by getData, or by the location path through
     * getChinesetonumber.
     */
    private String citycode, country_str, Latitude = null, Longitude = null, city = null, type_str;
    private String sort_str, bigtype_str, building_str, price_A_str, price_B_str, pings_A_str, pings_B_str;
    private String day_A_str, day_B_str, pnumber_A_str, pnumber_B_str, role_str;
    private SharedPreferences preferences_defaultcity;
    /**
     * listPoint is the row offset sent as start. It counts rows received since the last clearAll,
     * so after two pages of 20 rows it is 40 and the next request starts there.
     */
    private int count_int, start_int = 0, end_int = 50, barOffset, barHeight, listScrollStatus, listPoint;
    private int lastVisibleItem;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    final private int HIDE_THRESHOLD = 20;
    final private float SHOW_THRESHOLD = 70;
    private Handler handler;
    /**
     * Holds the sort position last read by getData, not only the first one. Selecting that same
     * position again therefore triggers no new search.
     */
    private int sort_frist = 0; // 判斷第一次是否是用戶選取
    /**
     * flagLoading is true from a load-more request until onPostExecute, so repeated bottom hits
     * during one request ask only once. listEnd blocks further loads, and endDisplay limits the
     * end-of-results toast to one showing per search.
     */
    private boolean flagLoading, autoSearchFlag = true, autoRefreshFlag = true, move = false, listEnd, endDisplay, actionBarStatus = false, scrollIntent;
    /**
     * mYear, mMonth and mDay seed the date picker dialogs. changeDate stores the last picked date
     * here, with mMonth then one-based.
     */
    private int mYear, mMonth, mDay, sec, scrollCNT, adCount;
    private ArrayList<JSONObject> date;
    /**
     * Display strings for the list; clearAll empties it together with the other row lists.
     */
    private ArrayList<String> listmData = null;
    private RealPriceListAdapter.OnItemClickListener listener; // 點擊事件
    private RealPriceListAdapter adapter; //自定義 adapter
    private LinearLayoutManager layoutManager1;
    private RecyclerView mList;

    /**
     * Parallel row lists: index i of data, addressData, singleData, pingsData, typesData,
     * priceData and dateData all describe the same returned record. onPostExecute appends to each
     * of them in one loop, and clearAll empties them together.
     */
    private List<String> addressData;
    private List<String> singleData;
    private List<String> pingsData;
    private List<String> typesData;
    private List<String> priceData;
    private List<String> dateData;
    private List<JSONObject> data;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_price);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // initview must run before excutor, because excutor attaches listeners and adapters to the
        // views and fields that initview assigns.
        initview();
        excutor();
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    //初始化元件資料
    private void initview() {
        // Binds every filter, drawer and list widget. Later methods read these fields without null
        // checks, so each id must exist in the layout.
        sort_img = findViewById(R.id.menu_img);
        img = findViewById(R.id.search_img);
        price_img = findViewById(R.id.imageView8);
        totle_img = findViewById(R.id.imageView9);
        sure_img = findViewById(R.id.imageView14);
        map_img = findViewById(R.id.mapselect);
        back_img = findViewById(R.id.imageView16);
        coll_img = findViewById(R.id.collect);
        reset_img = findViewById(R.id.reset);
        drawer = findViewById(R.id.drawer_layout2);
        city_spin = findViewById(R.id.spinner);
        country_spin = findViewById(R.id.spinner2);
        type_spin = findViewById(R.id.spinner3);
        sort_spin = findViewById(R.id.spinner4);
        building_spin = findViewById(R.id.spinner5);
        bigtype_spin = findViewById(R.id.spinner6);
        total_A_ed = findViewById(R.id.editText7);
        total_B_ed = findViewById(R.id.editText8);
        pings_A_ed = findViewById(R.id.editText9);
        pings_B_ed = findViewById(R.id.editText10);
        role_ed = findViewById(R.id.editText6);
        pnumber_A_ed = findViewById(R.id.editText11);
        pnumber_B_ed = findViewById(R.id.editText12);
        day_A_tv = findViewById(R.id.textView35);
        day_B_tv = findViewById(R.id.textView36);
        nowCity_tv = findViewById(R.id.textView72);
        mList = findViewById(R.id.list_view1);
        /* 初始化先給一個空陣列 */
        ArrayList<String> mData = new ArrayList<String>();  // list是你的資料集

        if (mData.isEmpty()) {
        }
        // Placeholder adapter over an empty list. getItemCount returns the list size, so no row is
        // bound until a search result installs another adapter.
        MyAdapter adapter = new MyAdapter(mData);
        // 設定adapter
        mList.setAdapter(adapter);

        mSwipeRefreshLayout = findViewById(R.id.Swipe1);
        type_LinearLayout = findViewById(R.id.type_LinearLayout);
        preferences_defaultcity = getSharedPreferences("defaultcity",
                Activity.MODE_PRIVATE);
        // Default county code from preferences, falling back to "039" when nothing is saved.
        // conditonReset reads the same key with the same fallback.
        citycode = preferences_defaultcity.getString("city", "039");
        listmData = new ArrayList<>();
        addressData = new ArrayList<String>();
        singleData = new ArrayList<String>();
        pingsData = new ArrayList<String>();
        typesData = new ArrayList<String>();
        priceData = new ArrayList<String>();
        dateData = new ArrayList<String>();
        data = new ArrayList<JSONObject>();
        linearLayout4 = findViewById(R.id.LinearLayout4);
        // The handler holds the activity weakly and receives the message that the scroll timer
        // sends.
        handler = new RealPriceActivity.RealScrollInfoHandler(this);
        linearLayout4.setVisibility(View.GONE);
        // Starting filter values for the first query sent by excutor. The "0" prices and areas
        // become empty strings through change, and the month range is 201801 to 201901.
        price_A_str = "0";
        price_B_str = "0";
        pings_A_str = "0";
        pings_B_str = "0";
        sort_str = "";
        bigtype_str = "";
        building_str = "";
        day_A_str = "201801";
        day_B_str = "201901";
        pnumber_A_str = "0";
        pnumber_B_str = "0";
        role_str = "";
        type_str = "";
        // Paging starts at offset 0 with no load in flight and no end reached.
        listPoint = 0;
        flagLoading = false;
        listEnd = false;
        // getdefaultcountry returns "全部" for any code, so the first query covers the whole county.
        country_str = getdefaultcountry(citycode);

    }


    /**
     * Sends the first query when online and otherwise asks the user to connect. It then wires the
     * drawer, the spinners, the date pickers, list scrolling and the buttons.
     */
    private void excutor() {

        // 如果目前狀態是連線，開始執行緒進行網路抓取作業
        if (NetworkStatusCheck.isNetworkConnected(RealPriceActivity.this)) {
            // This first query uses the filter fields set in initview, because getData has not run
            // yet.
            AutoCheckUpdateNetworkStreamTask task = new RealPriceActivity
                    .AutoCheckUpdateNetworkStreamTask();
            task.execute();
        }
        // 否則，跳出自訂對話窗，詢問使用者是否要開啟網路
        else {
            DialogConnect();
        }

        //左右滑動的圖示切換
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar icon in step with the drawer state. The navigation click
        // set right after it makes the toolbar open the drawer from the end side.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toolbar.setNavigationOnClickListener((view) -> drawer.openDrawer(Gravity.END));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 開啟右側滑動選單
                drawer.openDrawer(Gravity.END);
            }

        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before refreshing. With no list adapter yet, taskExecute re-reads
                // the filters first. Otherwise a task runs with the stored filters and the current
                // listPoint, so its rows are appended after those already shown rather than
                // replacing them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /// 刷新動作

                        if (adapter == null) {
                            taskExecute();
                        } else {
                            if (NetworkStatusCheck.isNetworkConnected(RealPriceActivity.this)) {
                                AutoCheckUpdateNetworkStreamTask task = new RealPriceActivity
                                        .AutoCheckUpdateNetworkStreamTask();
                                task.execute();
                            } else {
                                DialogConnect();
                            }
                        }
                        /// 刷新結束
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                }, 500);
            }
        });


        // Shows the county name for the current code, or "錯誤" when the code is not in the citycode
        // array.
        nowCity_tv.setText(countyCodeToName(citycode));
        //縣市分類
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_style,
                getResources().getStringArray(R.array.city)
        ) {
            // Closed spinner view: enlarges the text of the row the base adapter built.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setTextSize(20);

                return view;

            }

            // Dropdown rows are centered, enlarged and recolored. The other spinner adapters below
            // repeat this styling, the sort spinner in its own colors.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(20);
                txt.setTextColor(Color.parseColor("#663333"));
                txt.setBackgroundColor(Color.parseColor("#FFDC8A"));
                return view;

            }
        };

        // Preselects the saved county. getposition gives 0, the first entry, when the code is not
        // found.
        city_spin.setAdapter(cityAdapter);
        city_spin.setSelection(getposition(citycode));
        city_spin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            //取得目前選中的地區資料
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // Each county selection reloads the township spinner from the array that test
                // picks for that position, so the township list follows the county shown.
                final String[] countrys = getResources().getStringArray(test(position));
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(RealPriceActivity.this,
                        R.layout.spinner_style,
                        countrys) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        TextView txt = (TextView) view;
                        txt.setTextSize(20);

                        return view;

                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);

                        TextView txt = (TextView) view;
                        txt.setGravity(Gravity.CENTER);
                        txt.setTextSize(20);
                        txt.setTextColor(Color.parseColor("#663333"));
                        txt.setBackgroundColor(Color.parseColor("#FFDC8A"));
                        return view;

                    }
                };
                // Replacing the adapter drops the earlier township choice. getData later reads the
                // township position against this same county's array.
                country_spin.setAdapter(adapter2);


            }

            //尚未取得目前選中的地區資料
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //土地類型分類
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                R.layout.spinner_style,
                getResources().getStringArray(R.array.types)
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setTextSize(20);

                return view;

            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(20);
                txt.setTextColor(Color.parseColor("#663333"));
                txt.setBackgroundColor(Color.parseColor("#FFDC8A"));
                return view;

            }
        };

        type_spin.setAdapter(adapter3);



        //開始時間的按鈕點擊動作
        day_A_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty label, or one of five characters or fewer, opens the picker at today.
                // Otherwise the label is read as yyyyMM, so "201808" opens at year 2018 and
                // zero-based month 7. mDay keeps whatever changeDate last stored.
                Calendar c = Calendar.getInstance();
                if (day_A_tv.getText().toString().equals("") || day_A_tv.getText().toString().length() <= 5) {
                    mYear = c.get(Calendar.YEAR);//取得系統日期
                    mMonth = c.get(Calendar.MONTH);
                } else {
                    mYear = Integer.parseInt(day_A_tv.getText().toString().substring(0, 4));
                    mMonth = Integer.parseInt(day_A_tv.getText().toString().substring(4, 6)) - 1;
                }

                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        // changeDate also records the picked date in mYear, mMonth and mDay before
                        // its yyyyMM text goes to the label.
                        String yearstring = changeDate(year, month, dayOfMonth);
                        day_A_tv.setText(yearstring);
                    }

                };
                com.jalririo.meihualake.tool.DatePickerDialog dialog = new com.jalririo.meihualake.tool.
                        DatePickerDialog(RealPriceActivity.this, listener, mYear, mMonth, mDay);
                dialog.show();
            }
        });

        //結束時間的按鈕點擊動作
        day_B_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ///取得系統的日期
                Calendar c = Calendar.getInstance();
                // Uses the same label rule as the start date: a short label starts at today, and a
                // longer one is parsed as yyyyMM.
                if (day_B_tv.getText().toString().equals("") || day_B_tv.getText().toString().length() <= 5) {
                    mYear = c.get(Calendar.YEAR);//取得系統日期
                    mMonth = c.get(Calendar.MONTH);
                } else {
                    mYear = Integer.parseInt(day_B_tv.getText().toString().substring(0, 4));
                    mMonth = Integer.parseInt(day_B_tv.getText().toString().substring(4, 6)) - 1;
                }
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        // Switches the picker view to spinner mode at the moment the date is set,
                        // then writes the yyyyMM text to the end label.
                        view.setSpinnersShown(true);
                        view.setCalendarViewShown(false);
                        String yearstring = changeDate(year, month, dayOfMonth);
                        day_B_tv.setText(yearstring);

                    }

                };
                com.jalririo.meihualake.tool.DatePickerDialog dialog = new com.jalririo.meihualake.tool.
                        DatePickerDialog(RealPriceActivity.this, listener, mYear, mMonth, mDay);
                dialog.show();
            }
        });


        //搜尋結束動作
        sure_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here. The old paging state and row lists are cleared before
                // getData reads the new filters. adapter is nulled before the task so
                // onPostExecute builds a new RealPriceListAdapter over the emptied lists.
                // onBackPressed then closes the drawer if it is open.
                jsonArray = null; // 清空 jsonarray
                move = true; // 為true 代表移動
                start_int = 0; // 從0開始顯示
                end_int = 50; // 顯示50筆
                clearAll(); // 清空 list資料

                getData();
                adapter = null;// 清空 adapter
                AutoCheckUpdateNetworkStreamTask task = new RealPriceActivity
                        .AutoCheckUpdateNetworkStreamTask();
                task.execute();
                onBackPressed();
            }
        });

        //地圖搜尋動作
        map_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current county code and township to MapSearchActivity. These come from
                // the last getData or from the start values, not from spinner changes that have
                // not been searched yet.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("city", citycode);
                bundle.putString("country", country_str);
                intent.putExtras(bundle);
                intent.setClass(RealPriceActivity.this, MapSearchActivity.class);
                startActivity(intent);
            }
        });

        sort_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the sort panel. Showing sets VISIBLE and then fades in; hiding starts a
                // fade and sets GONE at once.
                if (linearLayout4.getVisibility() == View.VISIBLE) {
                    linearLayout4.animate()
                            .alpha(0.0f)
                            .setDuration(300);
                    linearLayout4.setVisibility(View.GONE);
                } else {
                    linearLayout4.setVisibility(View.VISIBLE);
                    linearLayout4.animate()
                            .alpha(1.0f)
                            .setDuration(300);
                }


            }
        });

        // 排列條件
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
                R.layout.spinner_style,
                getResources().getStringArray(R.array.sort)
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setTextSize(18);
                txt.setTextColor(Color.parseColor("#296364"));

                return view;

            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(18);
                txt.setTextColor(Color.parseColor("#296364"));
                txt.setBackgroundColor(Color.parseColor("#4FF2F5"));
                return view;

            }
        };
        sort_spin.setAdapter(adapter4);
        sort_spin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            //取得目前選中的排列條件
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // sort_frist starts at 0 and every getData updates it. The callback for the
                // initial position 0, and any reselection of the current sort, are therefore
                // ignored. A different position clears the lists and searches again with all
                // current drawer filters.
                if (sort_frist != position) { // 判斷第一次不執行
                    jsonArray = null;
                    adapter = null;
                    clearAll();
                    getData();
                    if (NetworkStatusCheck.isNetworkConnected(RealPriceActivity.this)) {
                        AutoCheckUpdateNetworkStreamTask task = new RealPriceActivity
                                .AutoCheckUpdateNetworkStreamTask();
                        task.execute();
                    } else {
                        DialogConnect();
                    }
                }

            }

            //尚未取得目前選中的排列條件
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 建物型態
        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this,
                R.layout.spinner_style,
                getResources().getStringArray(R.array.building_type)
        )
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setTextSize(20);

                return view;

            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(20);
                txt.setTextColor(Color.parseColor("#663333"));
                txt.setBackgroundColor(Color.parseColor("#FFDC8A"));
                return view;

            }
        };
        building_spin.setAdapter(adapter5);
        building_spin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 3 and 5 of the building-type list hide the land-type row.
                // doInBackground separately leaves the land type out of the request when the
                // building code is "2" or "4".
                if (i == 3 || i == 5) {
                    type_LinearLayout.setVisibility(View.GONE);
                } else {
                    type_LinearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //返回上一頁
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen directly, without the drawer check in onBackPressed.
                finish();

            }
        });

        // Vertical list manager that the scroll listener below reads to find the visible
        // positions.
        layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(layoutManager1);

        // 當ShowData滑動時
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling settles, a timer starts unless one is already counting.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {   // 如果滑動狀態停止

                    if (timer == null) {
                        createTimer();  // 建立 計時器
                    }
                }
            }

            //滑動中
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isReachBottom holds when the last attached child is the last item. For example,
                // first visible 15 with 5 children and 20 items gives 15 + 5 == 20. An empty list
                // never counts as the bottom.
                int firstItem = layoutManager1.findFirstVisibleItemPosition();
                layoutManager1.findLastVisibleItemPosition();
                int childCount = layoutManager1.getChildCount();
                int itemCount = layoutManager1.getItemCount();
                boolean isReachBottom = firstItem + childCount == itemCount && itemCount != 0;

                // 下滾
                // 判斷條件:是否已到底
                // [flagLoading]旗標:確認是否已執行LoadMore了
                // 滑動方向 dy > 0 代表向下滑動
                if (dy > 0) {
                    if (isReachBottom) {
                        if (!flagLoading) {
                            if (listEnd == false) {
                                flagLoading = true;
                                listLoadMore();
                            }
                        }
                        if (listEnd) {
                            if (!endDisplay) {
                                endDisplay = true;
                                Toast.makeText(RealPriceActivity.this, "已無更多結果。", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                // Running sum of vertical scroll distance; clearAll resets it to 0.
                listScrollStatus += dy;
            }
        });

        // 類別Spinner event
        ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this,
                R.layout.spinner_style,
                getResources().getStringArray(R.array.big_type)
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setTextSize(20);

                return view;

            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView txt = (TextView) view;
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(20);
                txt.setTextColor(Color.parseColor("#663333"));
                txt.setBackgroundColor(Color.parseColor("#FFDC8A"));
                return view;

            }
        };

        bigtype_spin.setAdapter(adapter6);

        // Each numeric field clears its "0" on focus and puts "0" back when it loses focus while
        // empty. getData therefore reads "0" rather than an empty string for a field left blank.
        CheckNullAndZero(total_A_ed);
        CheckNullAndZero(total_B_ed);
        CheckNullAndZero(pings_A_ed);
        CheckNullAndZero(pings_B_ed);
        CheckNullAndZero(pnumber_A_ed);
        CheckNullAndZero(pnumber_B_ed);

        // Second scroll listener: any change of scroll state closes the sort panel.
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                closesort();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The empty click listener makes the panel clickable, so taps on it are consumed by the
        // panel instead of reaching views beneath.
        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        coll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RealPriceActivity.this, CollectionActivity.class);
                startActivity(intent);
            }
        });


        reset_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conditonReset();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Closes the end-side drawer first, and only leaves the activity when the drawer is
        // already closed. The confirm and reset paths call this to close the drawer after starting
        // a search.
        DrawerLayout drawer = findViewById(R.id.drawer_layout2);
        if (drawer.isDrawerOpen(Gravity.END)) //当抽屉打开时
        {
            drawer.closeDrawer(Gravity.END); //关闭抽屉
        } else {
            super.onBackPressed(); //退出
        }
    }

    // 地圖定位 method
    private void getLocation() {
        // Goes straight to displayMainContent only when fine location, coarse location and phone
        // state are all granted. Otherwise it requests the two location permissions under
        // MY_PERMISSIONS_REQUEST_LOCATION, and the answer arrives in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(RealPriceActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck1 = ContextCompat.checkSelfPermission(RealPriceActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck2 = ContextCompat.checkSelfPermission(RealPriceActivity.this, android.Manifest.permission.READ_PHONE_STATE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED
                && permissionCheck1 == PackageManager.PERMISSION_GRANTED
                && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
            // 已取得權限，開啟地圖功能
            displayMainContent();
        } else {
            // 動態請求權限
            ActivityCompat.requestPermissions(RealPriceActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With every requested permission granted, it fetches the position and starts a search.
        // Any denial shows a toast and finishes the activity.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0) {
            boolean isAllGranted = true;
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                // 已取得所有需要的權限，開啟地圖功能
                displayMainContent();
            } else {
                Toast.makeText(this, "無法取得正確權限1", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Shows a further toast for each denied permission, in addition to the one above.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0) {
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "無法取得正確權限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //取得現在座標
    private void displayMainContent() {

        // Returns with a toast only when both fine and coarse location are denied; either one is
        // enough to continue.
        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(RealPriceActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RealPriceActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(RealPriceActivity.this, "權限沒開", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the network provider for one fix delivered on the main looper, so geocoding and the
        // task start run on the main thread.
        mlocManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                StringBuffer status = new StringBuffer();
                Geocoder geocoder = new Geocoder(RealPriceActivity.this, Locale.TRADITIONAL_CHINESE);
                // Only one address is requested. An IOException or an empty result skips the
                // search.
                try {
                    // getSubAdminArea supplies the county name, which getChinesetonumber turns
                    // into citycode before the search starts.
                    List<Address> lstAddress = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    city = lstAddress.get(0).getSubAdminArea();
                    getChinesetonumber(city); //這裡取的城市名稱
                    //定位完成後就自動開始搜尋
                    if (NetworkStatusCheck
                            .isNetworkConnected(RealPriceActivity.this)) {
                        AutoCheckUpdateNetworkStreamTask task = new RealPriceActivity
                                .AutoCheckUpdateNetworkStreamTask();
                        task.execute();
                    } else {
                        DialogConnect();
                    }
                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, getMainLooper());
    }

    //轉換城市名稱至數字(string.array裡的citycode)方便後面取值比較
    public String getChinesetonumber(String count) {

        // Sets the citycode field as a side effect and returns the name unchanged. A name with no
        // matching case, such as a different spelling, leaves citycode as it was.
        switch (count) {
            case "金門縣":
                citycode = "082";
                break;
            case "宜蘭縣":
                citycode = "039";
                break;
            case "基隆市":
                citycode = "024";
                break;
            case "台北市":
                citycode = "021";
                break;
            case "新北市":
                citycode = "022";
                break;
            case "新竹縣":
                citycode = "035";
                break;
            case "桃園市":
                citycode = "034";
                break;
            case "苗栗縣":
                citycode = "037";
                break;
            case "台中市":
                citycode = "042";
                break;
            case "南投縣":
                citycode = "049";
                break;
            case "彰化縣":
                citycode = "047";
                break;
            case "新竹市":
                citycode = "036";
                break;
            case "雲林縣":
                citycode = "055";
                break;
            case "嘉義縣":
                citycode = "052";
                break;
            case "嘉義市":
                citycode = "053";
                break;
            case "台南市":
                citycode = "062";
                break;
            case "高雄市":
                citycode = "072";
                break;
            case "屏東縣":
                citycode = "087";
                break;
            case "花蓮縣":
                citycode = "038";
                break;
            case "台東縣":
                citycode = "089";
                break;
            case "澎湖縣":
                citycode = "069";
                break;
        }
        return count;
    }

    // 反向轉換 城市名稱中文
    public String countyCodeToName(String code) {
        // Finds the code's index in the citycode array and returns the name at the same index of
        // the city array, so the two arrays must stay in the same order. For example, if "021"
        // sits at index 3, the name at index 3 of city is returned.
        String[] cities = getResources().getStringArray(R.array.citycode);
        String[] cityname = getResources().getStringArray(R.array.city);
        for (int i = 0; i < cities.length; i++) {
            if (cities[i].equals(code)) {
                return cityname[i];
            }
        }
        return "錯誤";
    }
    //取得郷鎮市區的資料
    public int test(int mPosition) {
        // Converts a county spinner position to its code through the citycode array, then returns
        // that code's township array id. Callers pass the result straight to getStringArray, so
        // every entry of the citycode array needs a case here.
        String[] countyCodes = getResources().getStringArray(R.array.citycode);
        String cityCode = countyCodes[mPosition];
        switch (cityCode) {
            case "082":
                return R.array.township082;

            case "039":
                return R.array.township039;

            case "024":
                return R.array.township024;
            case "021":
                return R.array.township021;

            case "022":
                return R.array.township022;

            case "035":
                return R.array.township035;
            case "034":
                return R.array.township034;

            case "037":
                return R.array.township037;

            case "042":
                return R.array.township042;

            case "049":
                return R.array.township049;
            case "047":
                return R.array.township047;

            case "036":
                return R.array.township036;

            case "055":
                return R.array.township055;
            case "052":
                return R.array.township052;

            case "053":
                return R.array.township053;

            case "062":
                return R.array.township062;
            case "072":
                return R.array.township072;

            case "087":
                return R.array.township087;
            case "038":
                return R.array.township038;

            case "089":
                return R.array.township089;

            case "069":
                return R.array.township069;

        }
        return 0;
    }

    // join json array method
    public static JSONArray joinJSONArray(JSONArray array1, JSONArray array2) {
        // Serializes every element of both arrays, joins them with commas inside brackets and
        // parses the text into a new array. Elements must be JSONObjects; any other element, a
        // null array or a parse error is caught and null is returned. For example, [{"a":1}]
        // joined with [{"b":2}] gives the text [{"a":1},{"b":2}].
        StringBuffer arraystr = new StringBuffer();
        JSONArray joinedArray = null;
        JSONObject jsonObj;

        try {
            int array1_size = array1.length();
            for (int i = 0; i < array1_size; i++) {
                jsonObj = (JSONObject) array1.get(i);
                if (i == array1_size - 1)
                    arraystr.append(jsonObj.toString());
                else
                    arraystr.append(jsonObj.toString() + ",");
            }

            // The separating comma is added only when the second array has elements, so joining a
            // non-empty first array with an empty one adds nothing.
            int array2_size = array2.length();
            if (array2_size > 0)
                arraystr.append(",");
            for (int i = 0; i < array2_size; i++) {
                jsonObj = (JSONObject) array2.get(i);
                if (i == array2_size - 1)
                    arraystr.append(jsonObj.toString());
                else
                    arraystr.append(jsonObj.toString() + ",");
            }

            arraystr.insert(0, "[").append("]");
            joinedArray = new JSONArray(arraystr.toString());
            return joinedArray;
        } catch (Exception e) {
            return null;
        }
    }

    //取得搜尋的值
    private void getData() {
        // 縣市區域選單
        int data1 = city_spin.getSelectedItemPosition();
        // Each spinner position indexes a code array that parallels that spinner's display array,
        // so each pair must list items in the same order. The township array is picked through
        // test from the county position, matching the list city_spin loaded into country_spin.
        int data2 = country_spin.getSelectedItemPosition();
        int data3 = type_spin.getSelectedItemPosition();
        int data4 = sort_spin.getSelectedItemPosition();
        int data5 = building_spin.getSelectedItemPosition();
        int data6 = bigtype_spin.getSelectedItemPosition();
        Resources res = getResources();
        String[] typesArray = res.getStringArray(R.array.typescode); // 土地類型編號
        String[] countryArray = res.getStringArray(test(data1)); // 鄉鎮市區
        String[] areaArray = res.getStringArray(R.array.citycode); // 縣市代號
        String[] sortArray = res.getStringArray(R.array.sortKey); // 排序條件
        String[] buildingArray = res.getStringArray(R.array.building_typecode); //  建物型態 convert to number
        String[] bigtypeArray = res.getStringArray(R.array.big_type_code); //  類別 convert to number

        // Price and area text is stored unchanged here and change adds the unit zeros at request
        // time. The pnumber fields, by contrast, are converted by PingsToM now.
        country_str = countryArray[data2].toString();
        citycode = areaArray[data1].toString();
        type_str = typesArray[data3].toString();
        sort_str = sortArray[data4].toString();
        building_str = buildingArray[data5].toString();
        bigtype_str = bigtypeArray[data6].toString();
        price_A_str = total_A_ed.getText().toString();
        price_B_str = total_B_ed.getText().toString();
        pings_A_str = pings_A_ed.getText().toString();
        pings_B_str = pings_B_ed.getText().toString();
        day_A_str = day_A_tv.getText().toString();
        day_B_str = day_B_tv.getText().toString();
        pnumber_A_str = PingsToM(pnumber_A_ed.getText().toString());
        pnumber_B_str = PingsToM(pnumber_B_ed.getText().toString());
        role_str = role_ed.getText().toString();
        // Recording the sort position lets the sort spinner listener skip a reselection of it.
        sort_frist = data4;
    }

    //讀取countyCode array 裡的值對照出存有縣市名的array.xml序號
    private int getposition(String m) {
        // Searches the countyCode array, not citycode, and returns 0, the first entry, when the
        // code is absent.
        String[] countrys = getResources().getStringArray(R.array.countyCode);
        for (int i = 0; i < countrys.length; i++) {
            if (countrys[i].toString().equals(m)) {
                return i;
            }
        }
        return 0;
    }

    //把價格在後面補上0000(貨幣單位為萬)
    private String change(String price) {
        // Only null, "" and "0" map to "". For example, "1500" becomes "15000000".
        if (price == null || price.equals("") || price.equals("0")) {
            return "";
        } else {
            return price + "0000";
        }
    }

    //改變日期格式
    private String changeDate(int year, int month, int day) {
        // Takes a zero-based month as DatePicker reports it and returns yyyyMM; for example 2019,
        // 0, 15 gives "201901". It also stores the picked date, with mMonth one-based, and the
        // next picker opens on the stored day.
        String mon, yearstring;
        month += 1;
        mYear = year;
        mMonth = month;
        mDay = day;

        mon = String.format("%02d", month);        //%02d //不足2位数在左边补0
        yearstring = String.format("%04d", year) + mon; //%04d  //不足4位数在左边补0
        return yearstring;
    }

    // 坪轉換(四捨五入)
    private String PingsToM(String str) {
        // Multiplies by 3.3058 and rounds half up to one decimal, so "10" becomes 33.058 and then
        // "33.1". Empty text gives "0". Other non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        String result;
        Double pingdata;
        if (!str.equals("")) {
            pingdata = Double.valueOf(str) * 3.3058;
            result = String.valueOf(Double.valueOf(new BigDecimal(pingdata).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()));
            return result;
        } else {
            return "0";
        }
    }

    // 載入更多資料
    private void listLoadMore() {

        // Drops the reference to the previous task before taskExecute. taskExecute re-reads the
        // drawer filters and requests the next page at the current listPoint.
        if (task != null) {
            task = null;
        }
        taskExecute();
    }

    // 執行 AsyncTask
    AutoCheckUpdateNetworkStreamTask task;

    /**
     * Reads the filters and runs a new task when online; offline it shows DialogConnect instead.
     */
    public void taskExecute() {

        if (NetworkStatusCheck
                .isNetworkConnected(RealPriceActivity.this)) {
            getData();
            task = new AutoCheckUpdateNetworkStreamTask();
            task.execute();
        } else {
            DialogConnect();
        }
    }

    // 建立 計時器，兩秒後送出訊息並停止
    public void createTimer() {
        // The task runs immediately and then every 1000 ms. On the second run, about one second
        // after scheduling, sec reaches 2; the task then sends message code 2 to the handler and
        // cancels itself and its Timer.
        sec = 0;
        Timer timerTemp = new Timer();
        timer = new TimerTask() {
            @Override
            public void run() {
                sec += 1;
                if (sec == 2) {
                    sec = 0;

                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);

                    // Nulling timer lets the next idle state create a fresh one. While it is
                    // non-null, further idle states start no new timer. Cancelling timerTemp ends
                    // its thread.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timerTemp.cancel();
                }
            }
        };
        timerTemp.schedule(timer, 0, 1000);
    }

    //清空 list
    private void clearAll() {
        // Resets paging and scroll state so the next request starts at offset 0. The parallel row
        // lists are emptied in place rather than replaced.
        listPoint = 0; // 從0開始
        scrollIntent = true;
        barOffset = 0;
        actionBarStatus = true;
        listScrollStatus = 0; // 上下滑動位移量數值
        endDisplay = false;
        listEnd = false;
        listPoint = 0;
        adCount = 0;
        listmData.clear();
        addressData.clear();
        singleData.clear();
        pingsData.clear();
        typesData.clear();
        priceData.clear();
        dateData.clear();
        data.clear();

    }

    /**
     * Hides the sort panel if it is shown; called on scroll state changes and after results
     * arrive.
     */
    private void closesort(){
        if(linearLayout4.getVisibility() == View.VISIBLE){
            linearLayout4.setVisibility(View.GONE);
        }
    }

    //檢查網路連線的dialog
    private void DialogConnect() {

        // Close and clear both dismiss the dialog and finish the activity. Send retries: it runs
        // taskExecute when the connection is back or opens a fresh dialog when not, and dismisses
        // this dialog either way.
        final Dialog dialog = new Dialog(RealPriceActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.disconnect_dialog);

        ImageButton close = dialog.findViewById(R.id.close);
        Button send = dialog.findViewById(R.id.send);
        Button clear = dialog.findViewById(R.id.clear);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatusCheck.isNetworkConnected(RealPriceActivity.this)) {
                    taskExecute();
                } else {
                    DialogConnect();
                }
                dialog.dismiss();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        //顯示Dialog
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // Copies the shown window's attributes and widens the window to the full screen width,
        // with its height following the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        // 將屬性設置給窗體 寬高設定
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 寬度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
    }

    /**
     * Restores every filter to its default: the saved county, the first entry of each other
     * spinner, "0" in the numeric fields, an empty role and the month range 201701 to 201808. When
     * online it then runs the same clear-and-search sequence as the confirm button.
     */
    private void conditonReset(){
        city_spin.setSelection(getposition(preferences_defaultcity.getString("city", "039")));
        country_spin.setSelection(0);
        type_spin.setSelection(0);
        sort_spin.setSelection(0);
        building_spin.setSelection(0);
        bigtype_spin.setSelection(0);
        total_A_ed.setText("0");
        total_B_ed.setText("0");
        pings_A_ed.setText("0");
        pings_B_ed.setText("0");
        role_ed.setText("");
        pnumber_A_ed.setText("0");
        pnumber_B_ed.setText("0");
        day_A_tv.setText("201701");
        day_B_tv.setText("201808");
        if (NetworkStatusCheck.isNetworkConnected(RealPriceActivity.this)) {
            jsonArray = null; // 清空 jsonarray
            move = true; // 為true 代表移動
            start_int = 0; // 從0開始顯示
            end_int = 50; // 顯示50筆
            clearAll(); // 清空 list資料

            getData();
            adapter = null;// 清空 adapter
            AutoCheckUpdateNetworkStreamTask task = new RealPriceActivity
                    .AutoCheckUpdateNetworkStreamTask();
            task.execute();
            onBackPressed();
        }
        else {
            DialogConnect();
        }
    }

    //取得焦點時把0清空，失去焦點且為空時補回0
    private void CheckNullAndZero(final EditText editText){
        // Listener for one field. Focus on an exact "0" empties it, and losing focus with empty
        // text writes "0" back. Any other text is left alone.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(editText.getText().toString().equals("0") && hasFocus){
                    editText.setText("");
                }else if(editText.getText().toString().equals("") && !hasFocus){
                    editText.setText("0");
                }
            }
        });
    }

    /**
     * Ignores citycode and returns "全部" for every county.
     */
    private String getdefaultcountry(String citycode){
        return "全部";
    }

    /**
     * Keeps only a weak reference, so queued timer messages do not hold the activity in memory.
     * The message code is read only while the activity is still alive.
     */
    private static class RealScrollInfoHandler extends Handler {
        private final WeakReference<RealPriceActivity> mActivity;

        public RealScrollInfoHandler(RealPriceActivity activity) {
            mActivity = new WeakReference<RealPriceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RealPriceActivity activity = mActivity.get();

            if (activity != null) {
                int what = msg.what;
            }
        }
    }

//   自動網路更新 task (AsyncTask)

    public class AutoCheckUpdateNetworkStreamTask extends AsyncTask<Void, Void, String> {
        /**
         * Wait dialog shown in onPreExecute and dismissed at the end of onPostExecute.
         */
        Dialog dialog;

        /**
         * Shows a non-cancelable wait dialog with a transparent background on the main thread
         * before the request starts, so neither back nor an outside tap closes it.
         */
        @Override
        protected void onPreExecute() {
            //顯示執行中圖示
            dialog = new Dialog(RealPriceActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wait);
            dialog.setCancelable(false); // 設定點選Dialog框外側或Back鍵是否關閉Dialog
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            super.onPreExecute();
        }

        /**
         * Builds the request on the worker thread from the activity's filter fields as they are at
         * that moment. Prices and areas pass through change, pnumber values were already converted
         * by getData, and listPoint is the start offset.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(getResources().getString(R.string.Server_URL) + getResources().getString(R.string.Search));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CE05q",citycode);
                jsonObject.put("start",listPoint);
                jsonObject.put("CE30Bq",change(price_A_str));
                jsonObject.put("CE30Eq",change(price_B_str));
                jsonObject.put("CE31Bq",change(pings_A_str));
                jsonObject.put("CE31Eq",change(pings_B_str));
                jsonObject.put("CE23Bq",pnumber_A_str);
                jsonObject.put("CE23Eq",pnumber_B_str);
                jsonObject.put("CE16Bq",day_A_str);
                jsonObject.put("CE16Eq",day_B_str);
                jsonObject.put("CE07q",country_str);
                jsonObject.put("CE09q",role_str);
                jsonObject.put("CE08q",building_str);
                jsonObject.put("CE03q",bigtype_str);
                // The land-type field is sent only when the building code is neither "2" nor "4".
                if(!(building_str.equals("2")||building_str.equals("4"))){
                    jsonObject.put("CE22q",type_str);
                }
                jsonObject.put("sort",sort_str);
                // Adds the check value the server compares against, computed with
                // Connect_tools.MD5.
                jsonObject.put("safe_check", Connect_tools.MD5("YOUR_SAFE_CHECK_KEY"));   // 跟server 比對 md5

                // 產生一個HttpURLConnection物件
                HttpURLConnection httpURLConnection =
                        (HttpURLConnection) url.openConnection();

                // Connect and read timeouts are both 15 seconds; the request is a POST with both
                // input and output enabled.
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // 產生出一個OutputStream物件，用來輸出資料到server
                OutputStream outputStream = httpURLConnection.getOutputStream();


                // 產生一個BufferedWriter去處理編碼及寫資料到server
                BufferedWriter bufferedWriter =
                        new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                // The body is the form that Connect_tools.getPostDataString builds from the JSON
                // fields, written as UTF-8 and closed before the response code is read.
                bufferedWriter.write(Connect_tools.getPostDataString(jsonObject));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                // 當server回應的HttpResponseCode為200的時候才讀取回傳資料
                int httpResponseCode = httpURLConnection.getResponseCode();

                // Only the first line of a 200 response is read, so the reply must fit on one
                // line. An empty body gives an empty string.
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    // 產生一個BufferedReader取出server回傳的資料
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            httpURLConnection.getInputStream()));

                    // 從server讀取一行資料
                    StringBuffer sb = new StringBuffer("");
                    String string = in.readLine();
                    if (string != null) {
                        sb.append(string);
                    }
                    in.close();

                    String result = sb.toString();
                    return result;
                } else {
                    // Non-200 and exception results come back as plain text. onPostExecute cannot
                    // parse them as a JSON array, so it logs the JSONException and adds no rows.
                    return new String("false : " + httpResponseCode);
                }
            } catch (Exception e) {
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reply "0" installs an empty placeholder list. The local adapter here is separate
            // from the adapter field, so the check below still sees the field's own value.
            if (result.equals("0")) {
                ArrayList<String> mData = new ArrayList<String>();  // list是你的資料集
                if (mData.isEmpty()) {
                }
                MyAdapter adapter = new MyAdapter(mData);
                LinearLayoutManager layoutManager = new LinearLayoutManager(RealPriceActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                mList.setLayoutManager(layoutManager);
                mList.setAdapter(adapter);

            }
            else {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject[] jsonObject = new JSONObject[jsonArray.length()];
                    // A page of fewer than 20 rows marks the end. For example, 12 rows set listEnd
                    // and show a toast, and later bottom scrolls stop requesting more.
                    if(jsonArray.length() < 20){
                        listEnd = true; // 當需求數量少於20 代表已經找完 list end
                        Toast.makeText(RealPriceActivity.this,"end of list",Toast.LENGTH_LONG).show();
                    }
                    // Appends each row to all parallel lists and advances listPoint by one, so 20
                    // rows from offset 0 make the next request start at 20. A missing field makes
                    // getString throw a JSONException, which the catch below handles.
                    for (int i = 0; i< jsonArray.length(); i++){
                        jsonObject[i] = jsonArray.getJSONObject(i);

                        data.add(jsonObject[i]);
                        addressData.add(jsonObject[i].getString("CE09"));
                        singleData.add(jsonObject[i].getString("CE31"));
                        typesData.add(jsonObject[i].getString("CE22"));
                        pingsData.add(jsonObject[i].getString("CE23"));
                        priceData.add(jsonObject[i].getString("CE30"));
                        dateData.add(jsonObject[i].getString("CE16"));
                        listPoint = listPoint + 1;
                    }
                    closesort();
                    nowCity_tv.setText(countyCodeToName(citycode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A null adapter field, as left by a new search, gets a new RealPriceListAdapter over
            // the shared lists, plus the click listener if one is set. Otherwise
            // notifyDataSetChanged redraws the list with the appended rows.
            if(adapter == null){
                adapter = new RealPriceListAdapter(RealPriceActivity.this, RealPriceActivity.this, data, priceData, addressData, singleData, pingsData, typesData, dateData );
                if (listener != null) { //帶著參考listener去作點擊事件
                    adapter.setOnItemClickListener(listener);
                }
                mList.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            dialog.dismiss();
            // Clearing flagLoading after every result lets the next bottom scroll request another
            // page.
            if(flagLoading == true){
                flagLoading = false;
            }
        }
    }

    /**
     * Takes its item count from the list passed in, but fills each row from the object at the same
     * position in the activity's jsonArray field.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<String> mData;

        // 建構式

        public MyAdapter(List<String> data) {

            this.mData = data;

        }



        @Override

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // Inflates without attaching, since RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.real_price_item, parent, false);

            return new ViewHolder(view);

        }


        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            try {
            // Price text is CE30 divided by 10000 with integer division, so "15000000" shows 1500.
            // A unit price of 10000 or more is shown in units of 10000 per ping, so 250000 shows
            // 25.0; smaller values are shown as they are.
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            long price = Long.valueOf(jsonObject.getString("CE30"))/10000;
            holder.price.setText(String.valueOf(price));
            holder.address.setText(jsonObject.getString("CE09"));
            Double single = Double.valueOf(jsonObject.getString("CE31"));
            if(single >= 10000){
                single = Double.valueOf(jsonObject.getString("CE31"))/10000;
                holder.single.setText("單價："+single+"萬/坪");

            }else {
                holder.single.setText("單價："+String.valueOf(single)+"元/坪");
            }
            // Area is CE23 times 0.3025, rounded half up to one decimal; for example 33.1 gives
            // 10.0128 and then 10.0. The factor reverses the 3.3058 used in PingsToM.
            Double pings = Double.valueOf(jsonObject.getString("CE23"));
            pings = new BigDecimal(pings * 0.3025).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.pings.setText("總坪數："+String.valueOf(pings)+"坪");
            // An empty CE22 shows a bare label. Otherwise the code is found in typescode and the
            // name at the same index of types is shown; when no code matches, the code's numeric
            // value is used as the index instead.
            if(!jsonObject.getString("CE22").toString().equals("")){
                int index = Integer.valueOf(jsonObject.getString("CE22"));
            Resources res = getResources();
            String[] typesArray = res.getStringArray(R.array.typescode);
            String[] typesnameArray = res.getStringArray(R.array.types);

            for (int i = 0; i < typesArray.length; i++) {
                if (typesArray[i].toString().equals(jsonObject.getString("CE22").toString())) {
                    index = i;
                    break;
                }
            }

            String typesmem =  typesnameArray[index].toString();
            holder.types.setText("類型："+typesmem);
                }else {
                holder.types.setText("類型：");
            }
            holder.date.setText(jsonObject.getString("CE16"));

            // A click opens RealPriceDataActivity with the entry at this position of date passed
            // as "key", using FLAG_ACTIVITY_CLEAR_TOP.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(RealPriceActivity.this, RealPriceDataActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key", date.get(position).toString());
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            }catch (JSONException e) {
                e.printStackTrace();
            }

        }




        @Override

        public int getItemCount() {

            // The count follows the list given to the constructor, so an empty list binds no rows.
            return mData.size();
        }


        //  建構一個自己的 viewholder

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView price,address,single,pings,types,date;
            private View view;

            /**
             * Looks up the six text views once per inflated row, so binding does not search the
             * layout again.
             */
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
}
