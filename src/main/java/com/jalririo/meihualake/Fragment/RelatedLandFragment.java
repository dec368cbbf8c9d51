/*
 * Shows a list of land listings fetched from a server, using search values from the "Data" shared
 * preferences. onCreateView runs initView, which loads the stored values and the views, and then
 * excutor. excutor may reverse-geocode the stored coordinates into a street name, wires the
 * buttons and starts AutoCheckUpdateNetworkStreamTask. That task posts the search, parses the
 * reply into jsonArray and attaches a MyAdapter, which binds each row from jsonArray by position.
 * A row tap opens a deep link in another app; when no app takes it, the download panel slides in
 * with the Play Store page and the listing's web page held in url1.
 */
package com.jalririo.meihualake.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalririo.meihualake.R;
import com.jalririo.meihualake.tool.Connect_tools;
import com.jalririo.meihualake.tool.DeviceStatus;
import com.jalririo.meihualake.tool.MeihuaLake;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedLandFragment extends Fragment {

    /**
     * Button in the download panel. Its image switches between update and download artwork
     * depending on whether the other app is installed, and a tap opens the Play Store page.
     */
    private ImageView downLoadAPP_img;
    /**
     * Download panel, slid in by openSearchArea after a failed deep link and slid out by
     * closeSearchArea.
     */
    private LinearLayout getAPP_lin;
    /**
     * Looked up in the activity's view hierarchy only after the reply arrives, in onPostExecute.
     */
    private RecyclerView mList;
    private SharedPreferences preferences_data;
    /**
     * Parsed server reply. MyAdapter reads each row's fields from it by adapter position, so it
     * must be set before the adapter is attached.
     */
    private JSONArray jsonArray = null;
    private JSONArray jsonArray1 = null;
    /**
     * Holds the strings "0" to "n-1" for the n parsed rows; MyAdapter uses only its size.
     */
    private ArrayList<String> listmData = null;
    /**
     * Updated on each scroll with the last visible adapter position.
     */
    private int lastVisibleItem;
    private LinearLayoutManager layoutManager1; //列表呈現
    private ImageButton close;
    private TextView alert_title;
    private ArrayList<JSONObject> date;
    /**
     * role_name stays null until the background reverse-geocoding sets it, and stays null when
     * that step is skipped or finds no street. url1 is the web page that showWeb_app opens.
     */
    private String url1, role_name, Latitude, longitude;
    private ImageView showWeb_app ;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the list inside it is found later through
        // the activity.
        View view = inflater.inflate(R.layout.fragment_related_land, container, false);

        // initView must run first, because excutor reads preferences_data, Latitude, longitude and
        // the views that initView assigns.
        initView(view, savedInstanceState);
        excutor();
        return view;
    }

    private void initView(View view, Bundle savedInstanceState) {

        // Private preferences file "Data". CE10 and CE11 here give the coordinates, and
        // doInBackground later reads CE05, CE07, CE23 and CE30 from the same object.
        preferences_data = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        Latitude = preferences_data.getString("CE10", "");
        longitude = preferences_data.getString("CE11", "");
        listmData = new ArrayList<>();
        downLoadAPP_img = view.findViewById(R.id.downloadApp);
        showWeb_app = view.findViewById(R.id.showtoWeb);
        getAPP_lin = view.findViewById(R.id.download);
        close = view.findViewById(R.id.close);
        alert_title = view.findViewById(R.id.alert_title);
        // Empty until a row is bound; showWeb_app opens whatever url1 holds at tap time.
        url1 = "";
    }

    private void excutor() {
        preferences_data.getString("CE09", "").length();

        // Geocoding is skipped when a stored coordinate is "0" or "". Any other value is parsed
        // as a double.
        if (!Latitude.equals("0") && (!longitude.equals("0")) && !Latitude.equals("") && !longitude.equals("")) {
            // Requests one address in Traditional Chinese. Only its thoroughfare is kept, as
            // role_name for the search request. The lookup runs off the main thread, on the same
            // serial executor as the request task, which therefore reads role_name after it.
            Geocoder gc = new Geocoder(getActivity(), Locale.TRADITIONAL_CHINESE);
            AsyncTask.execute(() -> {
            List<Address> lstAddress = null;
            try {
                lstAddress = gc.getFromLocation(Double.valueOf(Latitude), Double.valueOf(longitude), 1);
                // A null or empty address list, or a null thoroughfare, leaves role_name null, so
                // the request then goes out without key4.
                if (lstAddress != null && !lstAddress.isEmpty())
                role_name = lstAddress.get(0).getThoroughfare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            });
        }

        downLoadAPP_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    /*在安裝前一律去google play */
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.yes319));
                // Opens the store page of the package named by R.string.yes319, the same package
                // that isAppInstalled checks.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        showWeb_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Uses url1 as it stands at tap time, which depends on the last bind or the last
                // failed row tap.
                Uri content_url = Uri.parse(url1);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchArea();
            }
        });

        // The empty listener still makes the panel clickable, so taps on it are consumed by the
        // panel rather than passed to views behind it.
        getAPP_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Shows the wait dialog, posts the search and fills the list; see
        // AutoCheckUpdateNetworkStreamTask.
        new AutoCheckUpdateNetworkStreamTask().execute();

    }

    /**
     * Multiplies the stored number by 0.3025 and rounds half up to one decimal, returned as text.
     * For "50", 50 × 0.3025 = 15.125, which rounds to 15.1 and gives "15.1". An empty or
     * non-numeric input makes Double.valueOf throw NumberFormatException, which the catch in
     * doInBackground turns into its "Exception: " reply.
     */
    private String PingsChange(String Pings) {
        Double aDouble = Double.valueOf(Pings);
        Double fnBig = new BigDecimal(Double.valueOf(aDouble * 0.3025))
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        return String.valueOf(fnBig);
    }

    /**
     * Finds the code in R.array.countyCode and returns the entry at the same index of
     * R.array.county, so both arrays must keep the same order and length. The first match wins; no
     * match, including an empty code, returns "錯誤".
     */
    public String countyCodeToName(String countyCode) {
        String NameFromCode = "錯誤";
        String[] countyCode_all = getResources().getStringArray(R.array.countyCode);
        String[] countyName_all = getResources().getStringArray(R.array.county);
        for (int i = 0; i < countyCode_all.length; i++) {
            if (countyCode_all[i].equals(countyCode)) {
                NameFromCode = countyName_all[i];
                break;
            }
        }
        return NameFromCode;
    }

    /**
     * Same parallel-array lookup over townshipCode_all and townshipName_all. An empty code returns
     * "全部", and a non-empty code with no match returns an empty string.
     */
    public String townshipCodeToName(String townshipCode) {
        String NameFromCode = "";
        String[] townshipCode_all = getResources().getStringArray(R.array.townshipCode_all);
        String[] townshipName_all = getResources().getStringArray(R.array.townshipName_all);
        NameFromCode = "全部";
        if (!townshipCode.equals("")) {
            NameFromCode = "";
            for (int i = 0; i < townshipCode_all.length; i++) {
                if (townshipCode_all[i].equals(townshipCode)) {
                    NameFromCode = townshipName_all[i];
                    break;
                }
            }
        }
        return NameFromCode;
    }

    /**
     * The row count comes from the list passed in, while each row's content is read from the outer
     * jsonArray at the same position. The list must therefore have exactly one entry per jsonArray
     * element, as onPostExecute builds it.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<String> mData;
        /**
         * Reassigned on every bind and used at once for that row's image.
         */
        private String hohdUrl;
        private Glide glide;

        public MyAdapter(List<String> data) {
            mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hose_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // A missing HF key makes getString throw JSONException. The catch at the end then
                // leaves the rest of this row unbound, with no click listener set.
                JSONObject jsonObject_all = jsonArray.getJSONObject(position);
                holder.title.setText(jsonObject_all.getString("HF05"));
                holder.price.setText((MeihuaLake.changmenoyformat(jsonObject_all.getString("HF15")) + "萬"));
                // An unknown county code shows "錯誤" and an empty township code shows "全部", per the
                // two lookups.
                holder.county.setText(countyCodeToName(jsonObject_all.getString("HF01")) + " " + townshipCodeToName(jsonObject_all.getString("HF63")));
                holder.ground.setText((MeihuaLake.changmenoyformat(jsonObject_all.getString("HF16")) + "坪"));
                // An empty HF31 selects the server's placeholder image. Otherwise the path is
                // upload/IHOUSE/HF01/HF02/HF03/HF31 under R.string.Server.
                if (jsonObject_all.getString("HF31").equals("")) {
                    hohdUrl = getResources().getString(R.string.Server) + "images/left/no_photo_1.png";
                } else {
                    hohdUrl = getResources().getString(R.string.Server) + "upload/IHOUSE/" + jsonObject_all.getString("HF01") + "/" +
                            jsonObject_all.getString("HF02") + "/" +
                            jsonObject_all.getString("HF03") + "/" +
                            jsonObject_all.getString("HF31");
                }
                // Glide.with(getActivity()) ties the image request to the activity's lifecycle.
                Glide.with(getActivity())
                        .load(hohdUrl)
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks only hide the row's spinner and return false, so
                            // Glide still applies its own failure handling or sets the image.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progress.setVisibility(View.GONE);
                                return false; //Not Handle and Allow Glide to handle
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.img);
                String senddata_url = "listingapp://listing.example/";
                final String pass = "1/";
                senddata_url += pass;
                senddata_url += jsonObject_all.getString("HF01") + "/"; //縣市
                senddata_url += jsonObject_all.getString("HF02") + "/";
                senddata_url += jsonObject_all.getString("HF03") + "/";
                senddata_url += jsonObject_all.getString("HF04") + "/";
                senddata_url += DeviceStatus.getUniqueID(getActivity()) + "/";
                // The flag is "0" when HF92 or HF93 is empty or "0", and "1" otherwise. For HF92
                // "121.5" and HF93 "0", the link gets "0/".
                if (jsonObject_all.getString("HF92").toString().equals("") || jsonObject_all.getString("HF92").toString().equals("0") || jsonObject_all.getString("HF93").toString().equals("") || jsonObject_all.getString("HF93").toString().equals("0")) {
                    senddata_url += "0/";
                } else {
                    senddata_url += "1/";
                }
                senddata_url += "S/";
                // Copied to a final local so the click listener captures this row's link, not a
                // later one.
                final String finalUrl = senddata_url;
                // url1 is a single field shared by all rows. A tap sets it again to its own row's
                // page, so showWeb_app opens the page of the row that was tapped.
                url1 = getResources().getString(R.string.Server) + jsonObject_all.getString("HF01") + "land/showobj.php?t=HF";
                url1 = url1 + "&A1=" + jsonObject_all.getString("HF01");
                url1 = url1 + "&A2=" + jsonObject_all.getString("HF02");
                url1 = url1 + "&A3=" + jsonObject_all.getString("HF03");
                url1 = url1 + "&A4=" + jsonObject_all.getString("HF04");
                // This row's web page, captured for the click listener because each later bind
                // overwrites url1.
                final String webUrl = url1;
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When no installed app handles the link, startActivity throws
                        // ActivityNotFoundException, which the catch below handles.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(finalUrl));
                        try {
                            startActivity(i);
                        } catch (Exception e) {
                            Log.e("error", String.valueOf(e));
                            // Points showWeb_app at the tapped row's page before the panel opens.
                            url1 = webUrl;
                            String myPackageName = getResources().getString(R.string.yes319);
                            // If the package is installed but did not take the link, the panel
                            // shows the update image and title. Otherwise it shows the download
                            // image.
                            boolean see = isAppInstalled(myPackageName);
                            if (see) {
                                downLoadAPP_img.setImageResource(R.drawable.appupdata);
                                alert_title.setText("請先更新APP～");
                                openSearchArea();
                            } else {
                                downLoadAPP_img.setImageResource(R.drawable.appdownload);
                                openSearchArea();
                            }

                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Size of the list given to the constructor; an empty list shows no rows.
            return mData.size();
        }

        /**
         * Keeps the row's root view so that onBindViewHolder can attach the click listener to the
         * whole row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView price, title, county, ground, types;
            private ImageView img;
            private View view;
            private ProgressBar progress;

            private ViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                price = itemView.findViewById(R.id.price);
                title = itemView.findViewById(R.id.title);
                county = itemView.findViewById(R.id.county);
                ground = itemView.findViewById(R.id.ground);
                img = itemView.findViewById(R.id.img);
                progress = itemView.findViewById(R.id.progress);
            }
        }
    }

    //取手機安裝的App package name:利用PackageManager
    private boolean isAppInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException when no package by that name is installed,
        // which is the only path to false.
        PackageManager packageManager = getActivity().getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Inverse of townshipCodeToName over the same parallel arrays. An empty name returns "全部", a
     * name not in townshipName_all returns an empty string, and a match returns the code at the
     * same index. doInBackground sends the result as key.
     */
    public String townshipNameTotownshipCode(String townshipName) {
        String CodeFromName = "";
        String[] townshipCode_all = getResources().getStringArray(R.array.townshipCode_all);
        String[] townshipName_all = getResources().getStringArray(R.array.townshipName_all);
        CodeFromName = "全部";
        if (!townshipName.equals("")) {
            CodeFromName = "";
            for (int i = 0; i < townshipName_all.length; i++) {
                if (townshipName_all[i].equals(townshipName)) {
                    CodeFromName = townshipCode_all[i];
                    break;
                }
            }
        }
        return CodeFromName;
    }

    /**
     * Runs the search once: the wait dialog appears in onPreExecute, the POST runs in
     * doInBackground, and onPostExecute sets up the list and dismisses the dialog.
     */
    public class AutoCheckUpdateNetworkStreamTask extends AsyncTask<Void, Void, String> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user cannot dismiss it until onPostExecute
            // does.
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wait);
            dialog.setCancelable(false);
            // The transparent window background leaves only the dialog_wait layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The endpoint is R.string.Server_URL followed by R.string.Object_Land.
                java.net.URL url = new URL(getResources().getString(R.string.Server_URL) + getResources().getString(R.string.Object_Land));  //連結到指定網址
                JSONObject postDataParams = new JSONObject();
                // CE07 holds a township name; it is sent as its code, or as "全部" when empty.
                String townshipCode = townshipNameTotownshipCode(preferences_data.getString("CE07", ""));
                postDataParams.put("key", townshipCode);
                postDataParams.put("key2", preferences_data.getString("CE05", ""));
                postDataParams.put("key3", preferences_data.getString("CE30", ""));
                // JSONObject.put with a null value removes the key, so key4 is absent while
                // role_name is null.
                postDataParams.put("key4", role_name);
                postDataParams.put("key5", PingsChange(preferences_data.getString("CE23", "")));
                postDataParams.put("key6", "");
                // Logged before safe_check is added, so the log does not include that field.
                Log.e("params", postDataParams.toString());
                // Adds the value returned by Connect_tools.MD5 as safe_check.
                postDataParams.put("safe_check", Connect_tools.MD5("YOUR_SAFE_CHECK_KEY"));

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15-second limits for connecting and for each read. A timeout raises an exception
                // that the catch below turns into the "Exception: " reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Connect_tools.getPostDataString turns the parameters into the request body,
                // which is written as UTF-8.
                writer.write(Connect_tools.getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                // getResponseCode sends the request and waits for the status.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    StringBuffer serverData = new StringBuffer("");
                    // Only the first line of the body is kept, so the reply must fit on one line;
                    // an empty body gives an empty string.
                    String serverLine = in.readLine();
                    if (serverLine != null) serverData.append(serverLine);
                    in.close();
                    return serverData.toString();
                } else {
                    // A non-200 status and, below, any exception both return a marker string.
                    // Neither parses as a JSON array in onPostExecute, so no adapter is set in
                    // those cases.
                    return new String("false : " + responseCode);
                }
            } catch (Exception e) {
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fragment no longer attached, as after a rotation, has no list to fill.
            if (getActivity() == null) return;

            // The reply "0" means no results and gets an empty adapter. Any other reply must be a
            // JSON array of objects.
            if (!result.equals("0")) {
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Adds one placeholder per element to give MyAdapter its row count.
                        listmData.add(i + "");
                    }
                    date = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws JSONException when an element is not an object,
                        // which jumps to the catch before any adapter is attached.
                        jsonArray.getJSONObject(i);
                    }

                    JSONObject[] json = new JSONObject[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        json[i] = jsonArray.getJSONObject(i);
                        date.add(json[i]);
                    }

                    //宣告RecyclerView的實體、設定adapter
                    MyAdapter adapter = new MyAdapter(listmData);
                    // Looked up through the activity, so the fragment's view must already be part
                    // of the activity's hierarchy.
                    mList = getActivity().findViewById(R.id.list_view4);
                    layoutManager1 = new LinearLayoutManager(getActivity());
                    layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
                    mList.setLayoutManager(layoutManager1);
                    mList.setAdapter(adapter);

                    mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            lastVisibleItem = layoutManager1.findLastVisibleItemPosition();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty list makes getItemCount return 0, so the list shows no rows.
                List<String> mData = new ArrayList<>();
                mData.isEmpty();
                MyAdapter adapter = new MyAdapter(mData);
                mList = getActivity().findViewById(R.id.list_view4);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mList.setLayoutManager(layoutManager);
                mList.setAdapter(adapter);
            }
            // Reached after either branch, including a reply that failed to parse.
            dialog.dismiss();
        }
    }

    /**
     * Plays the cut-out animation and sets the panel to GONE only in onAnimationEnd, so the panel
     * stays visible while it animates out.
     */
    public void closeSearchArea() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.map_list_search_area_cutout);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                getAPP_lin.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getAPP_lin.startAnimation(animation);
    }

    /**
     * Makes the panel VISIBLE at once while the cut-in animation plays; the listener's callbacks
     * are empty.
     */
    public void openSearchArea() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.map_list_search_area_cutin);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getAPP_lin.startAnimation(animation);
        getAPP_lin.setVisibility(View.VISIBLE);

    }

}
