/*
 * Shows one real-estate transaction record: values read from the "Data" shared preferences fill a
 * simple panel and a detailed panel, and some values are first turned into display text (codes
 * become labels, amounts get grouping, areas become 坪). onCreateView runs initView, which binds
 * views and fills text, and then excutor. excutor starts AutoCheckUpdateNetworkStreamTask, which
 * posts the record key (CE02) to the server. The reply is split into land, building and parking
 * lists, and each list that has rows is shown under its own section. A map switch shows the
 * position from stored coordinates, or geocodes the address with GeoStreamTask, whose result
 * fromPosition is later passed to MapSearchActivity.
 */
package com.jalririo.meihualake.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalririo.meihualake.Activity.MapSearchActivity;
import com.jalririo.meihualake.R;
import com.jalririo.meihualake.View.BulidViewAdapter;
import com.jalririo.meihualake.View.DataScrollView;
import com.jalririo.meihualake.View.LandViewApapter;
import com.jalririo.meihualake.View.ParkViewAdapter;
import com.jalririo.meihualake.tool.Connect_tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 現實交易資料
 */

public class PriceDataFragment extends Fragment {
    /**
     * Value of the "set" fragment argument; initView reads it through getArguments(), so the
     * fragment must be created with an arguments bundle, and the value "3" hides the divider view.
     */
    String set;
    private TextView address_tv, age_tv, yearmonth_tv;
    private TextView type_tv, floor_tv, patten_tv;
    private TextView Parking＿spaces_tv;
    private TextView pingsmoney_tv;
    private TextView pingstotal_tv;
    private TextView price_tv;

    private MapView mapView;
    private GoogleMap map;
    /**
     * Position found by GeoStreamTask; it stays null until a geocode with a postal code succeeds,
     * and whatever it holds is sent as "from_position" when the map search icon is tapped.
     */
    private LatLng fromPosition;
    /**
     * Stored coordinate strings (CE10, CE11); they are only parsed into doubles when the map is
     * opened with non-placeholder values.
     */
    private String Latitude, longitude;
    private TextView D_number_tv, D_type_tv, D_city_tv, D_country_tv, D_address_tv;
    private TextView D_data_tv, D_recordsber_tv, D_city_used_tv, D_land_used_tv;
    private TextView D_price_tv, D_pings_price_tv;
    private TextView D_land_Transfer_tv, D_bulid_Transfer_tv;
    private TextView D_floor_tv, D_floor_Transfer_tv;
    private TextView D_bulid_patten_tv;
    private TextView D_Compartment_tv, D_Management_tv, D_Furniture_tv;
    private TextView D_Car_type_tv, D_Car_Transfer_tv, D_Car_price_tv;
    private TextView D_Remarks_tv, D_oot_tv;

    private ImageView nomap, mapsearch, mapswitch;

    private LinearLayout detailed;
    private LinearLayout simple;

    private SharedPreferences preferences_data;
    private ListView listView_land, listView_bulid, listView_park;
    /**
     * Sub-records returned by the server, sorted by their CF03 value; they start empty in initView
     * and are filled once in onPostExecute.
     */
    private List<JSONObject> land, bulid, park;

    private LandViewApapter apapter_land;
    private BulidViewAdapter apapter_bulid;
    private ParkViewAdapter adapter_park;

    private LinearLayout line_land, line_bulid, line_park, line_map;
    /**
     * Record key read from CE02; it is the "key" field of the server request, so initView must set
     * it before the task runs.
     */
    private String c2;

    private DataScrollView scroller;

    private View viewline;

    /**
     * Address text (CE09); first holds its length, and first − 2 is where the two-character suffix
     * begins, used both for the 地號 test and for trimming the geocoding query.
     */
    private String address;
    private int first;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before excutor, because excutor uses the views, preferences and c2
        // that initView assigns.
        View view = inflater.inflate(R.layout.fragment_price_data, container, false);
        initView(view, savedInstanceState);
        excutor();
        return view;
    }

    @Override
    public void onResume() {
        // MapView needs the host's lifecycle events forwarded to it; onCreate is forwarded from
        // initView right after the view is found.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void initView(View view, Bundle savedInstanceState) {
        // Throws if the fragment was created without arguments, and set.equals later throws if the
        // "set" key is absent.
        set = getArguments().getString("set");

        address_tv = view.findViewById(R.id.textView37);
        age_tv = view.findViewById(R.id.textView38);
        yearmonth_tv = view.findViewById(R.id.textView39);

        type_tv = view.findViewById(R.id.textView40);
        floor_tv = view.findViewById(R.id.textView41);
        patten_tv = view.findViewById(R.id.textView42);

        Parking＿spaces_tv = view.findViewById(R.id.textView46);

        pingsmoney_tv = view.findViewById(R.id.textView43);
        pingstotal_tv = view.findViewById(R.id.textView44);
        price_tv = view.findViewById(R.id.textView45);

        nomap = view.findViewById(R.id.imageView15);

        mapsearch = view.findViewById(R.id.mapsearch);
        mapswitch = view.findViewById(R.id.map_switch);


        D_number_tv = view.findViewById(R.id.textView47);
        D_type_tv = view.findViewById(R.id.textView48);
        D_city_tv = view.findViewById(R.id.textView49);
        D_country_tv = view.findViewById(R.id.textView50);
        D_address_tv = view.findViewById(R.id.textView51);
        D_data_tv = view.findViewById(R.id.textView52);
        D_recordsber_tv = view.findViewById(R.id.textView53);
        D_city_used_tv = view.findViewById(R.id.textView54);
        D_land_used_tv = view.findViewById(R.id.textView55);
        D_price_tv = view.findViewById(R.id.textView56);
        D_pings_price_tv = view.findViewById(R.id.textView57);
        D_land_Transfer_tv = view.findViewById(R.id.textView58);
        D_bulid_Transfer_tv = view.findViewById(R.id.textView59);
        D_floor_tv = view.findViewById(R.id.textView60);
        D_floor_Transfer_tv = view.findViewById(R.id.textView61);
        D_bulid_patten_tv = view.findViewById(R.id.textView62);
        D_Compartment_tv = view.findViewById(R.id.textView63);
        D_Management_tv = view.findViewById(R.id.textView64);
        D_Furniture_tv = view.findViewById(R.id.textView65);
        D_Car_type_tv = view.findViewById(R.id.textView66);
        D_Car_Transfer_tv = view.findViewById(R.id.textView68);
        D_Car_price_tv = view.findViewById(R.id.textView69);
        D_Remarks_tv = view.findViewById(R.id.textView71);
        D_oot_tv = view.findViewById(R.id.textView73);
        simple = view.findViewById(R.id.simple);

        detailed = view.findViewById(R.id.detailed);

        line_land = view.findViewById(R.id.line_land);
        line_bulid = view.findViewById(R.id.line_bulid);
        line_park = view.findViewById(R.id.line_park);

        line_map = view.findViewById(R.id.line_map);
        viewline = view.findViewById(R.id.view);

        listView_land = view.findViewById(R.id.list_view5);
        listView_bulid = view.findViewById(R.id.list_view6);
        listView_park = view.findViewById(R.id.list_view7);

        scroller = view.findViewById(R.id.scrollView);

        land = new ArrayList<>();
        bulid = new ArrayList<>();
        park = new ArrayList<>();

        // Every displayed value comes from this private "Data" store, read with "" as the default,
        // so a missing key shows as empty text or as the empty-input branch of the formatter.
        preferences_data = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);

        //實價一般資訊

        address_tv.setText(preferences_data.getString("CE09", ""));
        yearmonth_tv.setText(preferences_data.getString("CE16", ""));

        type_tv.setText(TypeChange(preferences_data.getString("CE22", "")));

        floor_tv.setText(preferences_data.getString("CE20", ""));
        patten_tv.setText(patten(preferences_data.getString("CE24", ""),
                preferences_data.getString("CE25", ""),
                preferences_data.getString("CE26", "")));

        Parking＿spaces_tv.setText(Parkingspaces(preferences_data.getString("CE32", "")));

        // Converts the CE31 value into a per-坪 price with a 萬 or 元 unit; see the worked example in
        // handleSinglePrice2.
        pingsmoney_tv.setText(handleSinglePrice2(preferences_data.getString("CE31", "")));

        pingstotal_tv.setText(PingsChange(preferences_data.getString("CE23", "")));

        // CE30 is shown twice: first grouped, then with a 萬 or 億 suffix. For example, "12345678"
        // becomes "12,345,678元(1,234.57萬)" in a locale that groups with commas.
        price_tv.setText(changmenoyformat(preferences_data.getString("CE30", "")) + "元" +
                addTenThousand(preferences_data.getString("CE30", "")));

        Latitude = preferences_data.getString("CE10", "");
        longitude = preferences_data.getString("CE11", "");
        c2 = preferences_data.getString("CE02", "");


        D_number_tv.setText(preferences_data.getString("CE02", ""));
        D_type_tv.setText(TypeSet(preferences_data.getString("CE03", "")));
        D_oot_tv.setText(BudilngTypeChange(preferences_data.getString("CE08", "")));
        D_city_tv.setText(preferences_data.getString("CE06", ""));
        D_country_tv.setText(preferences_data.getString("CE07", ""));
        D_address_tv.setText(preferences_data.getString("CE09", ""));
        D_data_tv.setText(preferences_data.getString("CE16", ""));
        // Missing counts become 0. For example, "3", "" and "null" give "土地 3筆 / 建物0筆 / 車位0筆".
        D_recordsber_tv.setText(recordsber(preferences_data.getString("CE17", ""),
                preferences_data.getString("CE18", ""),
                preferences_data.getString("CE19", "")));
        // When CE13 is empty, the zone heading text is shown in place of a looked-up zone label;
        // CE14 below follows the same rule.
        if (preferences_data.getString("CE13", "").equals(""))
            D_city_used_tv.setText("都市土地使用分區");
        else
            D_city_used_tv.setText(CityUseChange(preferences_data.getString("CE13", "")));
        if (preferences_data.getString("CE14", "").equals(""))
            D_land_used_tv.setText("非都市土地使用分區\n");
        else
            D_land_used_tv.setText(LandUseChange(preferences_data.getString("CE14", "")));
        D_price_tv.setText(changmenoyformat(preferences_data.getString("CE30", "")) + "元");
        D_pings_price_tv.setText(changmenoyformat(preferences_data.getString("CE31", "")) + "元");
        // Areas are shown as grouped square metres with no 坪 conversion, unlike the simple panel.
        D_land_Transfer_tv.setText(changmenoyformat(preferences_data.getString("CE12", ""))+"(平方公尺)");
        D_bulid_Transfer_tv.setText(changmenoyformat(preferences_data.getString("CE23", ""))+"(平方公尺)");
        D_floor_tv.setText(preferences_data.getString("CE21", ""));
        D_floor_Transfer_tv.setText(preferences_data.getString("CE20", ""));
        D_bulid_patten_tv.setText(patten(preferences_data.getString("CE24", ""),
                preferences_data.getString("CE25", ""),
                preferences_data.getString("CE26", "")));
        D_Compartment_tv.setText(YesorNo(preferences_data.getString("CE27", "")));
        D_Management_tv.setText(YesorNo(preferences_data.getString("CE28", "")));
        D_Furniture_tv.setText(YesorNo(preferences_data.getString("CE29", "")));
        D_Car_type_tv.setText(Parkingspaces(preferences_data.getString("CE32", "")));
        D_Car_Transfer_tv.setText(changmenoyformat(preferences_data.getString("CE33", ""))+"平方公尺");
        D_Car_price_tv.setText(changmenoyformat(preferences_data.getString("CE34", ""))+"元");
        D_Remarks_tv.setText(preferences_data.getString("CE35", ""));

        mapView = view.findViewById(R.id.mapView);
        // Forwards the saved state to the MapView. This must happen before getMapAsync is called
        // from the map switch.
        mapView.onCreate(savedInstanceState);
        if (set.equals("3")) {
            viewline.setVisibility(View.GONE);
        }
        // Each list first gets an adapter over the same empty list; onPostExecute later swaps in
        // adapters over the fetched data for sections that have rows.
        List<JSONObject> data = new ArrayList<>();
        data.isEmpty();
        LandViewApapter apapter = new LandViewApapter(getActivity(), data);
        listView_land.setAdapter(apapter);
        BulidViewAdapter apapter_bulid = new BulidViewAdapter(getActivity(), data);
        listView_bulid.setAdapter(apapter_bulid);
        ParkViewAdapter apapter_park = new ParkViewAdapter(getActivity(), data);
        listView_park.setAdapter(apapter_park);

    }


    private void excutor() {
        // Starts the server fetch right away; it shows a blocking wait dialog until onPostExecute
        // dismisses it.
        new AutoCheckUpdateNetworkStreamTask().execute();

        mapsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the city (CE05), the district code looked up from the
                // CE07 name ("" if no match), and fromPosition, which is null unless geocoding
                // succeeded earlier.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("city", preferences_data.getString("CE05", ""));
                bundle.putString("country", townshipNameTotownshipCode(preferences_data.getString("CE07", "")));
                bundle.putParcelable("from_position", fromPosition);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), MapSearchActivity.class);
                startActivity(intent);
            }
        });
        scroller.setOnScrollListener(new DataScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

            }
        });
        scroller.setOnTouchListener(new View.OnTouchListener() {
            float y = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returns false so the touch is not consumed and the scroll view still scrolls.
                y = scroller.getScrollY();
                return false;
            }
        });


        // address.substring(first - 2) assumes CE09 has at least two characters.
        address = preferences_data.getString("CE09", "");

        first = address.length();
        // 地號 entries have no street address, so the map switch is hidden
        String substring = address.substring(first - 2);
        if (substring.equals("地號")) {
            mapswitch.setVisibility(View.GONE);
        } else {
            mapswitch.setVisibility(View.VISIBLE);
        }

        mapswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch toggles line_map; each time it opens, it runs the coordinate or
                // geocode path again.
                if (line_map.getVisibility() == View.GONE) {
                    line_map.setVisibility(View.VISIBLE);
                    mapswitch.setImageDrawable(getResources().getDrawable(R.drawable.of));
                    // Stored coordinates of "0","0" or "","" mean no position is on record, so the
                    // location is looked up from city, district and address. Any other values must
                    // parse as doubles, or Double.valueOf throws inside onMapReady.
                    if (Latitude.equals("0") && longitude.equals("0") || Latitude.equals("") && longitude.equals("")) {
                        // The query is city (CE06) + district (CE07) + the address without its
                        // last two characters; for example, an address "XY12號" adds "XY" to the
                        // query.
                        new GeoStreamTask(preferences_data.getString("CE06", "") + preferences_data.getString("CE07", "") + address.substring(0, first - 2)).execute();
                    } else {
                        mapView.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                map = googleMap;
                                // Zoom level 17 centres the camera closely on the record's
                                // position, and the marker is titled with the CE09 address.
                                CameraUpdate u2 = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(Latitude), Double.valueOf(longitude)), 17);
                                map.animateCamera(u2);
                                map.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(Latitude), Double.valueOf(longitude))).title(preferences_data.getString("CE09", "")));
                            }
                        });
                    }
                } else {
                    line_map.setVisibility(View.GONE);
                    // Closing only hides line_map and swaps the icon back; the map and its marker
                    // are left as they are.
                    mapswitch.setImageDrawable(getResources().getDrawable(R.drawable.on));

                }
            }
        });
    }


    /**
     * Shows the simple panel and hides the detailed one; showDetailed does the reverse. Each check
     * changes a view only when its state differs.
     */
    private void showSimple() {
        if (detailed.getVisibility() == View.VISIBLE) {
            detailed.setVisibility(View.GONE);
        }
        if (simple.getVisibility() == View.GONE) {
            simple.setVisibility(View.VISIBLE);
        }


    }

    private void showDetailed() {
        if (simple.getVisibility() == View.VISIBLE) {
            simple.setVisibility(View.GONE);
        }
        if (detailed.getVisibility() == View.GONE) {
            detailed.setVisibility(View.VISIBLE);
        }
    }


    private String patten(String room, String hall, String bath) {
        // For example, "3", "2", "1" gives "3房2廳1衛"; empty parts stay empty, as in "房廳衛".
        return room + "房" + hall + "廳" + bath + "衛";
    }

    private String Parkingspaces(String s) {
        // Any non-empty value, whatever it holds, is shown as 有; only "" gives 無.
        return s.equals("") ? "無" : "有";
    }

    /**
     * Square metres times 0.3025 gives 坪, rounded half-up to one decimal. For example, "200" gives
     * "60.5坪(200平方公尺)". The metre part is read again from CE23, which is the same value passed in
     * at the only call site.
     */
    private String PingsChange(String pings) {
        String a = "";
        // "", "null" and "0" all yield an empty string; any other non-numeric text makes
        // Double.valueOf throw.
        if (!pings.equals("") && !pings.equals("null") && !pings.equals("0")) {
            Double d = Double.valueOf(pings);
            BigDecimal b = new BigDecimal(d * 0.3025);
            String bc = NumberFormat.getInstance().format(b.setScale(1, b.ROUND_HALF_UP).doubleValue());
            a = bc + "坪(" + preferences_data.getString("CE23", "") + "平方公尺)";
        }
        return a;
    }

    /**
     * Looks up the code in the typescode array and returns the label at the same index in types,
     * so the two resource arrays must stay aligned. A code that matches nothing leaves the index
     * at 0, which returns the first label.
     */
    private String TypeChange(String string) {
        String result = "";
        if (!string.equals("")) {
            String[] type_Code = getResources().getStringArray(R.array.typescode);
            String[] type = getResources().getStringArray(R.array.types);
            int a = 0;
            for (int i = 0; i < type_Code.length; i++) {
                if (type_Code[i].toString().equals(string)) {
                    a = i;
                    break;
                }
            }
            result = type[a].toString();
        }
        return result;
    }

    /**
     * Same aligned-array lookup as TypeChange, using building_typecode and building_type; an
     * unmatched code also yields the first label.
     */
    private String BudilngTypeChange(String s) {
        String result = "";
        if (!s.equals("")) {
            String[] type_Code = getResources().getStringArray(R.array.building_typecode);
            String[] type = getResources().getStringArray(R.array.building_type);
            int a = 0;
            for (int i = 0; i < type_Code.length; i++) {
                if (type_Code[i].toString().equals(s)) {
                    a = i;
                    break;
                }
            }
            result = type[a].toString();
        }
        return result;
    }

    /**
     * Aligned-array lookup over city_use_code and city_use; it is only called when CE13 is
     * non-empty.
     */
    private String CityUseChange(String s) {
        String result = "";
        if (!s.equals("")) {
            String[] type_Code = getResources().getStringArray(R.array.city_use_code);
            String[] type = getResources().getStringArray(R.array.city_use);
            int a = 0;
            for (int i = 0; i < type_Code.length; i++) {
                if (type_Code[i].toString().equals(s)) {
                    a = i;
                    break;
                }
            }
            result = type[a].toString();
        }
        return result;
    }

    /**
     * Aligned-array lookup over land_use_code and land_use; it is only called when CE14 is
     * non-empty.
     */
    private String LandUseChange(String s) {
        String result = "";
        if (!s.equals("")) {
            String[] type_Code = getResources().getStringArray(R.array.land_use_code);
            String[] type = getResources().getStringArray(R.array.land_use);
            int a = 0;
            for (int i = 0; i < type_Code.length; i++) {
                if (type_Code[i].toString().equals(s)) {
                    a = i;
                    break;
                }
            }
            result = type[a].toString();
        }
        return result;
    }

    private String changmenoyformat(String s) {
        String a = "";
        if (!s.equals("") && !s.equals("null")) {
            // Uses the default locale's grouping and at most three fraction digits. For example,
            // "1234567.5" gives "1,234,567.5" in an English locale.
            a = NumberFormat.getInstance().format(Double.valueOf(s));
        }
        return a;
    }

    private String addTenThousand(String string) {
        String result = "";
        if (!string.equals("") && !string.equals("null") && !string.equals("0")) {
            Double d = Double.valueOf(string);
            // Amounts up to 10000 get no suffix; the result stays "".
            if (d <= 10000) {

            } else if (d > 10000 && d <= 100000000) {
                // For example, 12345678 / 10000 = 1234.5678, which rounds half-up to 1234.57 and
                // is formatted as "(1,234.57萬)".
                BigDecimal b = new BigDecimal(d /10000 );
                String bc = NumberFormat.getInstance().format(b.setScale(2, b.ROUND_HALF_UP).doubleValue());
                result = "(" + bc + "萬)";
            } else if (d > 100000000) {
                BigDecimal b = new BigDecimal(d / 100000000);
                // This branch skips NumberFormat, so there is no grouping. For example, 250000000
                // gives "(2.5億)".
                result = "(" + b.setScale(2, b.ROUND_HALF_UP).doubleValue() + "億)";

            }
        }
        return result;
    }

    //單坪單價
    private static String handleSinglePrice2(String s) {
        String s1 = "";
        if (!s.equals("") && !s.equals("null")) {

            // The square-metre price is multiplied by 3.3058 and rounded to one decimal. For
            // example, "100000" gives 330580.0, which is above 10000, so the result is "33.058
            // 萬/坪". "2000" gives 6611.6 and so "6,611.6 元/坪".
            Double d = Double.valueOf(s);
            BigDecimal b = new BigDecimal(d * 3.3058);
            double cc = b.setScale(1, b.ROUND_HALF_UP).doubleValue();

            //判断单价
            //元/m² -> 元/坪（乘以3.3058）
            if (cc > 10000) {
                Double dd = cc / 10000;
                s1 = NumberFormat.getInstance().format(dd) + " 萬/坪";
            } else {
                s1 =  NumberFormat.getInstance().format(cc)+ " 元/坪";

            }
        }else {
            s1="";
        }
        return s1;
    }

    /**
     * Aligned-array lookup over big_type_code and big_type for CE03; an unmatched code yields the
     * first label.
     */
    private String TypeSet(String s) {
        String result = "";
        if (!s.equals("")) {
            String[] type_Code = getResources().getStringArray(R.array.big_type_code);
            String[] type = getResources().getStringArray(R.array.big_type);
            int a = 0;
            for (int i = 0; i < type_Code.length; i++) {
                if (type_Code[i].toString().equals(s)) {
                    a = i;
                    break;
                }
            }
            result = type[a].toString();
        }
        return result;
    }

    private String YesorNo(String s) {
        String s2 = "";
        // Only "Y" and "N" map to 有 and 無; any other value, including "", leaves the text empty.
        switch (s) {
            case "Y":
                s2 = "有";
                break;
            case "N":
                s2 = "無";
                break;
        }
        return s2;
    }


    /**
     * Posts the record key to the server and fills the land, building and parking sections from
     * the JSON array it returns. It must be created after initView, because it reads c2 and the
     * list fields.
     */
    public class AutoCheckUpdateNetworkStreamTask extends AsyncTask<Void, Void, String> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            // A wait dialog that cannot be cancelled, with a transparent window background, blocks
            // the screen until onPostExecute dismisses it.
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wait);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The endpoint is built from two string resources, the server base and the GetCf
                // path.
                URL url = new URL(getResources().getString(R.string.Server_URL)
                        + getResources().getString(R.string.GetCf));
                JSONObject requestData = new JSONObject();
                // The body carries the record key and a value from Connect_tools.MD5, encoded by
                // Connect_tools.getPostDataString and written as UTF-8.
                requestData.put("key", c2);
                requestData.put("safe_check", Connect_tools.MD5("SAFE_CHECK_KEY"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // 15-second connect and read timeouts; a timeout lands in the catch block and
                // returns an "Exception: " string.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream os;
                os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Connect_tools.getPostDataString(requestData));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = connection.getResponseCode();
                // Non-200 replies return "false : <code>" and failures return "Exception:
                // <message>"; onPostExecute receives these as ordinary text and tries to parse
                // them as JSON.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuffer response = new StringBuffer("");
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        break;
                    }
                    br.close();
                    return new String(response.toString());
                } else {
                    return new String("false : " + responseCode);
                }
            } catch (Exception e) {
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // "0" is the server's no-data reply; anything else is parsed as a JSON array of
            // records.
            switch (s) {
                case "0":
                    //無任何資料
                    Log.e("RealDetail_error", "無詳細資料！");
                    break;
                default:
                    try {
                        JSONArray firstJson = new JSONArray(s);
                        JSONObject[] jsonObj = new JSONObject[firstJson.length()];
                        // Each record goes into at most one list, chosen by CF03 being exactly
                        // LAND, BUILD or PARK; records with other CF03 values are not shown.
                        for (int i = 0; i < firstJson.length(); i++) {
                            jsonObj[i] = firstJson.getJSONObject(i);

                            //查詢出土地資料
                            if (jsonObj[i].getString("CF03").equals("LAND")) {
                                land.add(jsonObj[i]);
                            }
                            //查詢出建物資料
                            if (jsonObj[i].getString("CF03").equals("BUILD")) {
                                bulid.add(jsonObj[i]);
                            }
                            //查詢出車位資料
                            if (jsonObj[i].getString("CF03").equals("PARK")) {
                                park.add(jsonObj[i]);
                            }
                        }

                        //取得屋齡
                        if (!firstJson.getJSONObject(0).getString("CF08").equals("") || firstJson.getJSONObject(0).getString("CF08") != null) {
                            // The building age comes from CF08 of the first record; an empty array
                            // makes getJSONObject(0) throw a JSONException, which the catch below
                            // handles.
                            setCFdata(firstJson.getJSONObject(0).getString("CF08"));
                        }

                        // A section becomes visible only when its list has rows; otherwise it
                        // keeps its layout visibility and the empty adapter from initView.
                        if (land.size() > 0) {
                            line_land.setVisibility(View.VISIBLE);
                            apapter_land = new LandViewApapter(getActivity(), land);
                            listView_land.setAdapter(apapter_land);
                        }

                        if (bulid.size() > 0) {
                            line_bulid.setVisibility(View.VISIBLE);
                            apapter_bulid = new BulidViewAdapter(getActivity(), bulid);
                            listView_bulid.setAdapter(apapter_bulid);
                        }
                        if (park.size() > 0) {
                            line_park.setVisibility(View.VISIBLE);
                            adapter_park = new ParkViewAdapter(getActivity(), park);
                            listView_park.setAdapter(adapter_park);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Runs after every case, including "0" and the JSON failure case, so the wait dialog
            // closes after a caught JSONException.
            dialog.dismiss();
        }
    }

    /**
     * 设置屋龄
     *
     * @param s 建築完成年
     */
    private void setCFdata(String s) {
        // The current year as four digits minus the completion year gives the age. For example, a
        // completion year 10 less than the current year shows "10年".
        String sdFormat = new SimpleDateFormat("yyyy").format(new java.util.Date());
        // "", "0" and "null" clear the age text instead of computing an age.
        if (!s.equals("") && !s.equals("0") && !s.equals("null")) {
            int nows = Integer.valueOf(sdFormat);
            int old = Integer.valueOf(s);
            age_tv.setText(String.valueOf(nows - old) + "年");
        } else {
            age_tv.setText("");
        }
    }


    private String recordsber(String landCount, String buildCount, String parkingCount) {
        // Each count falls back to "0" when it is empty or "null"; other text is used as it is.
        String land = landCount.equals("") || landCount.equals("null") ? "0" : landCount;
        String build = buildCount.equals("") || buildCount.equals("null") ? "0" : buildCount;
        String Parking = parkingCount.equals("") || parkingCount.equals("null") ? "0" : parkingCount;
        return "土地 " + land + "筆 / 建物" + build + "筆 / 車位" + Parking + "筆";
    }

    public String townshipNameTotownshipCode(String townshipName) {
        String code = "";
        String[] townshipCode_all = getResources().getStringArray(R.array.townshipCode_all);
        String[] townshipName_all = getResources().getStringArray(R.array.townshipName_all);
        // An empty name skips the search; both cases of no match return "".
        if (!townshipName.equals("")) {

            // townshipName_all and townshipCode_all are aligned arrays; the first name that
            // matches returns the code at the same index.
            for (int count = 0; count < townshipName_all.length; count++) {
                if (townshipName_all[count].equals(townshipName)) {
                    code = townshipCode_all[count];
                    return code;
                }
            }
        }
        return code;
    }


    /**
     * Geocodes either a place name or a position, chosen by which constructor is used, and shows
     * the result on the map. The shown code only uses the name form, which also sets fromPosition
     * for the map search screen.
     */
    class GeoStreamTask extends AsyncTask<Void, Void, android.location.Address> {
        Dialog dialog;
        // Landmark
        private LatLng latLng = null;
        // Address
        private String localName = "";

        /**
         * Landmark to Address
         *
         * @param latLng Landmark
         */
        public GeoStreamTask(LatLng latLng) {
            // Position form: doInBackground reverse-geocodes latLng, while localName stays "".
            this.latLng = latLng;
        }

        /**
         * Address to Landmark
         *
         * @param localName Address
         */
        public GeoStreamTask(String localName) {
            // Name form: a non-empty localName takes priority in doInBackground, so latLng is
            // ignored.
            this.localName = localName;
        }

        @Override
        protected void onPreExecute() {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wait);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected android.location.Address doInBackground(Void... params) {
            android.location.Address address = null;
            // The Geocoder uses Locale.TAIWAN and asks for at most one result in both branches.
            Geocoder coder = new Geocoder(getActivity(), Locale.TAIWAN);
            if (!localName.equals("")) {
                try {
                    List rtpGeoCodes = coder.getFromLocationName(localName, 1);
                    if (!rtpGeoCodes.isEmpty()) {
                        address = (android.location.Address) rtpGeoCodes.get(0);
                    }
                    return address;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (latLng != null) {
                    try {
                        List<android.location.Address> rtpGeoCodes = coder.getFromLocation(latLng.latitude,
                                latLng.longitude, 1);
                        if (!rtpGeoCodes.isEmpty()) {
                            address = rtpGeoCodes.get(0);
                        }
                        return address;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // Reached after an IOException in either branch, or when there is no name and no
            // position; onPostExecute treats null as not found.
            return null;
        }

        @Override
        protected void onPostExecute(final android.location.Address address) {
            super.onPostExecute(address);
            // A result counts as found only when it carries a non-empty postal code; otherwise the
            // map is replaced by the no-map image and the search icon is hidden.
            String postalCode = address != null ? address.getPostalCode() : null;
            if (postalCode != null && !postalCode.equals("")) {
                if (!localName.equals("")) {
                    // fromPosition is stored before the zero check below, so it can hold a
                    // position with a zero coordinate.
                    fromPosition = new LatLng(address.getLatitude(), address.getLongitude());
                    // If either coordinate is 0, the map is hidden in the same way as the
                    // not-found case.
                    if (address.getLatitude() != 0 && address.getLongitude() != 0) {
                        mapView.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                map = googleMap;
                                CameraUpdate u2 = CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatitude(), address.getLongitude()), 17);
                                map.animateCamera(u2);
                                map.addMarker(new MarkerOptions().position(new LatLng(address.getLatitude(), address.getLongitude())).title(preferences_data.getString("CE09", "")));
                            }
                        });
                    } else {
                        // When only the map is hidden, line_map stays open, so the no-map image
                        // shows in its place.
                        mapView.setVisibility(View.GONE);
                        nomap.setVisibility(View.VISIBLE);
                        mapsearch.setVisibility(View.GONE);
                    }
                }
            } else {
                //沒有定位到
                mapView.setVisibility(View.GONE);
                mapsearch.setVisibility(View.GONE);
                nomap.setVisibility(View.VISIBLE);
            }
            // Closes the wait dialog on every path, since dismiss follows all the branches above.
            dialog.dismiss();
        }
    }
}
