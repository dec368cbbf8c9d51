/*
 * Shows the details of one price record, passed in as a JSON string under the intent extra "key",
 * with tabs for related listings. initView copies fields CE01 to CE39 into the "Data" preferences,
 * and every later step reads them from there rather than from the JSON. It also looks up a street
 * name from CE10/CE11, wires the collect, share and back buttons, then starts the request task.
 * That task posts values from "Data" to the server, and the second and third entries of the reply
 * decide set, which excutor turns into one, two or three tabs.
 */
package com.jalririo.meihualake.Activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalririo.meihualake.Fragment.PriceDataFragment;
import com.jalririo.meihualake.Fragment.RelatedLandFragment;
import com.jalririo.meihualake.Fragment.RelatedObjectsFragment;
import com.jalririo.meihualake.Fragment.ShareDialogFragment;
import com.jalririo.meihualake.R;
import com.jalririo.meihualake.tool.Connect_tools;
import com.jalririo.meihualake.tool.NetworkStatusCheck;
import com.jalririo.meihualake.tool.SlidingTabLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealPriceDataActivity extends AppCompatActivity {
    /**
     * Tab title sets chosen by excutor according to set. Titles1 and Titles2 share the first title
     * and differ in the second; set 3 reuses Titles2 with a single tab, so only its first title
     * appears.
     */
    CharSequence Titles[] = {"地價資訊", "房屋物件", "土地物件"};
    CharSequence Titles1[] = {"地價資訊", "房屋物件"};
    CharSequence Titles2[] = {"地價資訊", "土地物件"};
    /**
     * Icon ids for each tab, read by index through getIconResId, so each array must be at least as
     * long as the title set it is paired with.
     */
    int[] img = new int[]{R.drawable.button16, R.drawable.button17, R.drawable.button17};
    int[] img1 = new int[]{R.drawable.button16, R.drawable.button17};
    int[] img2 = new int[]{R.drawable.button16, R.drawable.button17};
    int Numboftabs = 3;
    ViewPager pager1;
    PriceViewPagerAdapter adapter;
    SlidingTabLayout tabs1;
    Bundle bundle;
    String key_str;
    Drawable myDrawable;
    Toolbar toolbar1;
    ImageView coll_img, share_img, back_img;
    PriceDataFragment tab_1;
    RelatedObjectsFragment tab_2;
    RelatedLandFragment tab_3;
    Toast toast1, toast2;
    String Latitude, longitude;
    String role_name;

    /**
     * "Data" holds the current record's CE fields, "Collection" maps a CE01 value to the whole
     * record JSON, and "Number" maps slot numbers "0", "1", … to collected CE01 values.
     */
    SharedPreferences preferences_data;
    SharedPreferences preferences_collection;
    SharedPreferences preferences_collection_number;

    /**
     * Index of the page last selected, written by onPageSelected in excutor.
     */
    int pos = 1;
    /**
     * Tab layout code from checkset: 0 is three tabs, 1 and 2 are two tabs, 3 is one tab. It
     * starts at 3, so a failed or unparsable reply still builds one tab with the strip hidden.
     */
    int set = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_price_data);
        setSupportActionBar(findViewById(R.id.toolbar1));

        initView();
    }

    private void initView() {
        pager1 = findViewById(R.id.pagerRealprice);
        tabs1 = findViewById(R.id.tabsRealprice);

        // The intent must carry extras; without them bundle is null and the next line throws.
        bundle = this.getIntent().getExtras();
        key_str = bundle.getString("key");
        preferences_data = this.getSharedPreferences("Data", Context.MODE_PRIVATE);
        preferences_collection = this.getSharedPreferences("Collection", Context.MODE_PRIVATE);
        preferences_collection_number = this.getSharedPreferences("Number", Context.MODE_PRIVATE);
        // Each loop step parses key_str again. If the string is not valid JSON, the first parse
        // throws, nothing is copied, and "Data" keeps the previous record's values.
        try {
            int m = 1;
            for (int i = m; i < 10; i++) {
                // Copies CE01..CE09 (zero-padded to two digits) and CE10..CE39 from the passed
                // JSON into "Data". A missing key is stored as "", so no key keeps the value
                // stored for the previous item.
                preferences_data.edit().putString("CE0" + i, String.valueOf(new JSONObject(key_str).optString("CE0" + i))).commit();
            }
            for (int i = 10; i <= 39; i++) {
                preferences_data.edit().putString("CE" + i, String.valueOf(new JSONObject(key_str).optString("CE" + i))).commit();
            }
            // JSON null comes back from optString as the text "null". It is stored as "" so the
            // later equality checks and request values see an empty field.
            for (int i = m; i < 10; i++) {
                if (preferences_data.getString("CE0" + i, "").equals("null"))
                    preferences_data.edit().putString("CE0" + i, "").commit();
            }
            for (int i = 10; i <= 39; i++) {
                if (preferences_data.getString("CE" + i, "").equals("null"))
                    preferences_data.edit().putString("CE" + i, "").commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        coll_img = findViewById(R.id.coll_img);
        share_img = findViewById(R.id.share_img);
        back_img = findViewById(R.id.imageView16);
        Latitude = preferences_data.getString("CE10", "");
        longitude = preferences_data.getString("CE11", "");
        // CE10 and CE11 are used as latitude and longitude. A "0" or "" in either one skips the
        // lookup, leaving role_name null. The lookup runs off the main thread, on the same serial
        // executor as the request task, which therefore reads role_name after it.
        if (!Latitude.equals("0") && !longitude.equals("0") && !Latitude.equals("") && !longitude.equals("")) {
            Geocoder gc = new Geocoder(this, Locale.TRADITIONAL_CHINESE);
            AsyncTask.execute(() -> {
            try {
                // 透過經緯度來檢查路名
                List<Address> addresslist = gc.getFromLocation(Double.valueOf(Latitude), Double.valueOf(longitude), 1);
                if (addresslist != null && !addresslist.isEmpty())
                    role_name = addresslist.get(0).getThoroughfare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            });


        }
        // A record counts as collected when "Collection" holds a non-empty value under its CE01.
        // button25 is shown for not collected and uncoll for collected.
        if (preferences_collection.getString(preferences_data.getString("CE01", ""), "").equals(""))
            coll_img.setImageResource(R.drawable.button25);
        else coll_img.setImageResource(R.drawable.uncoll);
        coll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the state: an add writes the record JSON under CE01 and puts CE01 into
                // the first free "Number" slot, while a remove deletes both, so the two files stay
                // in step.
                if (preferences_collection.getString(preferences_data.getString("CE01", ""), "").equals("")) {
                    try {
                        // Re-serializes key_str through JSONObject, so the whole record is stored,
                        // not only the copied CE fields.
                        preferences_collection.edit().putString(preferences_data.getString("CE01", ""), String.valueOf(new JSONObject(key_str))).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sortdata(preferences_data.getString("CE01", ""));
                    coll_img.setImageResource(R.drawable.uncoll);
                    toast1.makeText(RealPriceDataActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                } else {
                    preferences_collection.edit().remove(preferences_data.getString("CE01", "")).commit();
                    deletedata(preferences_data.getString("CE01", ""));
                    coll_img.setImageResource(R.drawable.button25);
                    toast1.makeText(RealPriceDataActivity.this, "取消收藏", Toast.LENGTH_LONG).show();
                }

            }
        });
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(RealPriceDataActivity.this, share_img);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.share, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Copy puts the record's web URL, not its fields, on the clipboard.
                            case R.id.copy:

                                shareCopy();
                                break;

                            case R.id.email:

                                FragmentManager fm2 = getSupportFragmentManager();
                                // The email dialog receives only CE02, the same id that getWebURL
                                // appends.
                                ShareDialogFragment assistDialograg = ShareDialogFragment.newInstance(preferences_data.getString("CE02", ""));
                                assistDialograg.show(fm2, "Dialog");
                                break;

                            case R.id.more:

                                shareTextUrl();
                                break;

                            case R.id.webview:

                                shareWeb();
                                break;
                        }

                        return true;
                    }
                });
                popup.show();
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealPriceDataActivity.this.finish();
            }
        });
        // Runs after all listeners are set. The pager has no adapter until the request task's
        // onPostExecute calls excutor.
        taskexcutor();
    }

    /**
     * Builds the pager from set. For example, set 1 gives Numboftabs 2 with Titles1 and img1,
     * while set 3 gives one page and hides the tab strip. The adapter reads set again inside
     * getItem, so set must not change after this runs.
     */
    private void excutor() {
        if (set == 0) Numboftabs = 3;
        if (set == 1 || set == 2) Numboftabs = 2;
        if (set == 3) {
            Numboftabs = 1;
            tabs1.setVisibility(View.GONE);
        }
        switch (set) {
            case 0:
                adapter = new PriceViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs, img);
                break;
            case 1:
                adapter = new PriceViewPagerAdapter(getSupportFragmentManager(), Titles1, Numboftabs, img1);
                break;
            case 2:
                adapter = new PriceViewPagerAdapter(getSupportFragmentManager(), Titles2, Numboftabs, img2);
                break;
            case 3:
                adapter = new PriceViewPagerAdapter(getSupportFragmentManager(), Titles2, Numboftabs, img2);
                break;
        }
        // notifyDataSetChanged follows setAdapter so the pager asks for the new count and pages.
        pager1.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tabs1.setDistributeEvenly(true);
        tabs1.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.colorPrimary);
            }
        });
        tabs1.setSelectedIndicatorColors(getResources().getColor(R.color.colorPrimary));
        tabs1.setCustomTabView(R.layout.tab_title, R.id.txtTabTitle, R.id.imgTabIcon);
        tabs1.setViewPager(pager1);

        // Keeps pos in step with the visible page: 0 and 1 map directly, and any higher index maps
        // to 2.
        tabs1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    pos = 0;
                } else if (position == 1) {
                    pos = 1;
                } else {
                    pos = 2;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Stores ID in the lowest empty numeric slot of "Number". With n entries the loop checks slots
     * 0 to n+1, so a free slot is found while the file holds only these slots. Example: slots "0"
     * and "2" filled gives n = 2, the loop checks 0 to 3, and ID goes into "1".
     */
    private void sortdata(String ID) {
        for (int i = 0; i <= preferences_collection_number.getAll().size() + 1; i++) {
            if (preferences_collection_number.getString(String.valueOf(i), "").equals("")) {
                preferences_collection_number.edit().putString(String.valueOf(i), ID).commit();
                break;
            }
        }
    }

    private void deletedata(String ID) {
        // Removes only the first slot holding this ID and leaves a gap in the numbering, which
        // sortdata fills on the next add. Slots "0" to "999" are scanned, as the collection reads.
        for (int i = 0; i < 1000; i++) {
            if (preferences_collection_number.getString(String.valueOf(i), "").equals(ID)) {
                preferences_collection_number.edit().remove(String.valueOf(i)).commit();
                break;
            }
        }
    }

    /**
     * The text copied is getWebURL's result, under the clip label shown in the next lines.
     */
    public void shareCopy() {
        String text2 = getWebURL();
        ClipboardManager clipboard = (ClipboardManager) this
                .getSystemService(this.CLIPBOARD_SERVICE);
        ClipData clip = ClipData
                .newPlainText("實價登入物件", text2);
        clipboard.setPrimaryClip(clip);
        toast1.makeText(this, "複製至剪貼簿", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the record URL with ACTION_VIEW, so the system picks a browser or another app that
     * handles the URL.
     */
    public void shareWeb() {
        String url = getWebURL();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void shareTextUrl() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "實價登入 物件");
        share.putExtra(android.content.Intent.EXTRA_TEXT,
                getWebURL());
        startActivity(Intent.createChooser(share, "分享"));
    }

    /**
     * Builds R.string.RealPrice_URL + "index.php?id=" + CE02. An empty CE02 yields a URL ending in
     * "id=".
     */
    public String getWebURL() {
        String url = getResources().getString(R.string.RealPrice_URL) + "index.php?";
        url += "id=" + preferences_data.getString("CE02", "");
        return url;
    }

    /**
     * Looks the name up in townshipName_all and returns the entry at the same index in
     * townshipCode_all, so both arrays must be kept in the same order. An empty name gives "全部",
     * and a name with no match gives "".
     */
    public String townshipNameTotownshipCode(String townshipName) {
        String code = "";
        String[] townshipCode_all = getResources().getStringArray(R.array.townshipCode_all);
        String[] townshipName_all = getResources().getStringArray(R.array.townshipName_all);

        if (!townshipName.equals("")) {
            for (int i = 0; i < townshipName_all.length; i++) {
                if (townshipName_all[i].equals(townshipName)) {
                    code = townshipCode_all[i];
                    break;
                }
            }
        } else
            code = "全部";
        return code;
    }

    /**
     * Multiplies by 0.3025 and rounds half up to one decimal, for example "200" gives 60.5. new
     * BigDecimal(double) takes the exact binary value, so a product that sits just below a half
     * can round down. A non-numeric or empty P throws NumberFormatException, which
     * doInBackground's catch turns into its "Exception:" result.
     */
    private String PingsChange(String P) {
        Double Pings = Double.valueOf(P);
        BigDecimal bg = new BigDecimal(0.3025 * Pings);
        double f1 = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(f1);
    }

    /**
     * Only item1 and item2 decide the layout. Both "0" gives 3, only item1 non-zero gives 1, only
     * item2 non-zero gives 2, and both non-zero gives 0. Values are compared as text, so "0.0"
     * counts as non-zero.
     */
    private void checkset(String items, String item1, String item2) {
        if (item1.equals("0") && item2.equals("0")) set = 3;
        else if (!item1.equals("0") && item2.equals("0")) set = 1;
        else if (item1.equals("0") && !item2.equals("0")) set = 2;
        else set = 0;
    }

    /**
     * Pager adapter whose page count and titles come from excutor. The page content comes from
     * getItem and the current set.
     */
    public class PriceViewPagerAdapter extends FragmentStatePagerAdapter {
        CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when PriceViewPagerAdapter is created
        int NumbOfTabs;
        int[] img = new int[]{};

        public PriceViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, int[] imge) { // Build a Constructor and assign the passed Values to appropriate values in the class
            super(fm);
            this.Titles = mTitles;
            this.img = imge;
            this.NumbOfTabs = mNumbOfTabsumb;
        }

        //This method return the fragment for the every position in the View Pager
        @Override
        public Fragment getItem(int position) {
            // Creates fresh fragments on each call and overwrites tab_1 to tab_3, so those fields
            // hold the instances from the latest call. Position 1 shows the land fragment when set
            // is 2 (two tabs, land second) and the related objects fragment otherwise.
            tab_1 = new PriceDataFragment();
            Bundle data = new Bundle();
            data.putString("set", String.valueOf(set));
            tab_1.setArguments(data);
            tab_2 = new RelatedObjectsFragment();
            tab_3 = new RelatedLandFragment();
            if (position == 0) {
                return tab_1;
            } else if (position == 1) {
                if (set == 2)
                    return tab_3;
                else
                    return tab_2;

            } else
                return tab_3;
        }

        //This method return the titles for the Tabs in the Tab Strip

        @Override
        public CharSequence getPageTitle(int position) {
            return Titles[position];
        }

        // This method return the Number of tabs for the tabs Strip
        @Override
        public int getCount() {
            return NumbOfTabs;
        }

        /**
         * Index must be below img.length. set 3 pairs one tab with the two-entry img2, so index 0
         * is the only one used.
         */
        public int getIconResId(int index) {
            return img[index];
        }


    }

    /**
     * Fetches the related-data summary that decides the tab layout. It posts "Data" fields in the
     * background, then builds the pager on the main thread.
     */
    public class AutoCheckUpdateNetworkStreamTask extends AsyncTask<Void, Void, String> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            // A non-cancelable wait dialog blocks the screen until onPostExecute dismisses it.
            dialog = new Dialog(RealPriceDataActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wait);
            dialog.setCancelable(false);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(getResources().getString(R.string.Server_URL) + getResources().getString(R.string.Detail));
                JSONObject postDataParams = new JSONObject();
                // key, key2, key3 and key6 come from CE07 (as a township code), CE05, CE30 and
                // CE02. key5 is CE23 passed through PingsChange.
                postDataParams.put("key", townshipNameTotownshipCode(preferences_data.getString("CE07", "")));
                postDataParams.put("key2", preferences_data.getString("CE05", ""));
                postDataParams.put("key3", preferences_data.getString("CE30", ""));
                // role_name is null when the geocoder lookup was skipped or found nothing.
                // org.json's put removes the mapping for a null value, so key4 is then left out of
                // the request.
                postDataParams.put("key4", role_name);
                postDataParams.put("key5", PingsChange(preferences_data.getString("CE23", "")));
                postDataParams.put("key6", preferences_data.getString("CE02", ""));
                String safecode = Connect_tools.MD5("YOUR_SAFE_CHECK_KEY");
                postDataParams.put("safe_check", safecode);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Connect_tools.getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                // The result string is one of three things: the first response line on HTTP 200,
                // "false : " plus the code otherwise, or "Exception: " plus the message on any
                // error.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // only the first line of the response is used
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    reader.close();
                    return sb.toString();
                } else return new String("false : " + responseCode);
            } catch (Exception e) {
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONArray jsons;
            // The server's "0" is logged as a failure. The "false" and "Exception" results fall
            // through to the JSON parse, fail there, and leave set unchanged.
            if (result.equals("0")) {
                Log.e("Real_error", "取得資料錯誤,錯誤地點DataActivity");
            } else {
                try {
                    jsons = new JSONArray(result);
                    // The reply is expected to be an array whose entries 1 and 2 become item1 and
                    // item2. A shorter array throws, is caught, and set keeps its value.
                    checkset(jsons.getString(0), jsons.getString(1), jsons.getString(2));
                    JSONObject[] lists = new JSONObject[jsons.length()];
                    for (int i = 0; i < jsons.length(); i++) {
                        lists[i] = jsons.getJSONObject(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every outcome, so the pager is always built once the request ends, with set
            // 3 unless checkset changed it.
            dialog.dismiss();
            excutor();
        }
    }

    /**
     * Offline devices get the retry dialog instead of the request.
     */
    private void taskexcutor() {
        if (NetworkStatusCheck.isNetworkConnected(RealPriceDataActivity.this)) {
            new AutoCheckUpdateNetworkStreamTask().execute();
        } else {
            DialogConnect();
        }
    }

    /**
     * Shows the no-connection dialog. Only the apply button retries: it starts the task when
     * online or opens a new dialog when not. Close and cancel just dismiss, so excutor never runs
     * and no tabs are built.
     */
    private void DialogConnect() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.disconnect_dialog);
        ImageButton close = dialog.findViewById(R.id.close);
        Button apply = dialog.findViewById(R.id.send);
        Button cancel = dialog.findViewById(R.id.clear);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkStatusCheck.isNetworkConnected(RealPriceDataActivity.this)) {


                    new AutoCheckUpdateNetworkStreamTask().execute();
                } else {
                    DialogConnect();
                }
                dialog.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Window attributes are changed after show(), widening the dialog to the screen width
        // while keeping its height fitted to the content.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window wi = dialog.getWindow();
        lWindowParams.copyFrom(wi.getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wi.setAttributes(lWindowParams);
    }
}
