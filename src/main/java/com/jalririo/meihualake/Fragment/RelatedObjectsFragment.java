/*
 * Fetches a list of items (title, price, place, area, photo) from a server for the filters and
 * coordinates stored in the "Data" preferences, and shows them as RecyclerView rows. onCreateView
 * runs initView to read the stored values and find the panel views, then excutor queues a
 * reverse-geocode lookup, wires the panel buttons and starts AutoCheckUpdateNetworkStreamTask.
 * That task POSTs the filters, parses the JSON array reply into jsonArray and hands MyAdapter a
 * list whose size sets the row count, while rows read their content from jsonArray. Tapping a row
 * first tries a deep link; if no activity accepts it, the slide-in panel opens with buttons for
 * the store page or the row's web page held in url1.
 */
package com.jalririo.meihualake.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

/**
 * Expects fragment_related_objects to contain the panel views used by initView, and list_view2 to
 * be reachable through the host activity by the time the request finishes.
 */
public class RelatedObjectsFragment extends Fragment{
        private RecyclerView mList;
        private ImageView downLoadAPP_img,showWeb_app;
        private LinearLayout getAPP_lin;
        private ImageButton close;
        private TextView alert_title;
        private SharedPreferences preferences_data;
        private LinearLayoutManager layoutManager1;
        /**
         * Parsed server reply; onBindViewHolder reads rows from it by adapter position, so it must
         * hold at least as many objects as the adapter's list has entries.
         */
        private JSONArray jsonArray = null;
        private ArrayList<JSONObject> date;
        /**
         * One placeholder string per array element; only its size matters, as the adapter's item
         * count.
         */
        private ArrayList<String> listmData=null;
        private int lastVisibleItem;
        /**
         * Street name from reverse geocoding; stays null when the lookup is skipped or fails, and
         * is then left out of the request.
         */
        private String role_name;
        private String Latitude;
        private String longitude;
        /**
         * Web page opened by the panel's web button; starts empty and is overwritten by row binds
         * and row taps.
         */
        private String url1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.fragment_related_objects, container, false);
                // initView must run before excutor, which reads the coordinates and the views that
                // initView sets.
                initView(view, savedInstanceState);
                excutor();
                return view;
        }

        private void initView(View view, Bundle savedInstanceState) {
                // Mode 0 is Context.MODE_PRIVATE; every CE key read here and in the request task
                // falls back to an empty string when missing.
                preferences_data = getActivity().getSharedPreferences("Data", 0);
                Latitude = preferences_data.getString("CE10", "");
                longitude = preferences_data.getString("CE11", "");
                // A new list on each view creation, so the row count from an earlier view does not
                // carry over.
                listmData=new ArrayList<String>();
                downLoadAPP_img = view.findViewById(R.id.downloadApp);
                showWeb_app= view.findViewById(R.id.showtoWeb);
                getAPP_lin = view.findViewById(R.id.download);
                close = view.findViewById(R.id.close);
                alert_title= view.findViewById(R.id.alert_title);
                url1="";
        }

        /**
         * Queues the geocoding job, wires the panel buttons, then starts the request task, in that
         * order.
         */
        private void excutor() {
              // Geocoding is skipped when either coordinate is "0" or "", leaving role_name
              // null. The lookup runs off the main thread, on the same serial executor as the
              // request task, which therefore reads role_name after it.
              if (!Latitude.equals("0") && !longitude.equals("0") && !Latitude.equals("") && !longitude.equals("")) {
                        // Locale.TAIWAN sets the language of the returned address fields.
                        Geocoder mGeocoder = new Geocoder(getActivity(), Locale.TAIWAN);
                        AsyncTask.execute(() -> {

                        try {
                        // maxResults is 1; an empty result makes get(0) throw
                        // IndexOutOfBoundsException and an unreachable geocoder service throws
                        // IOException, both caught below with role_name left unchanged.
                        Address address = mGeocoder.getFromLocation(Double.valueOf(Latitude),
                        Double.valueOf(longitude), 1).get(0);
                        role_name=address.getThoroughfare();
                        } catch (IOException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        }
                        });
              }

                downLoadAPP_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Opens the store details page for the package named by the yes319
                                // string, the same package isAppInstalled checks.
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+getResources().getString(R.string.yes319));
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                        }
                });
                showWeb_app.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // Uses whatever url1 holds at the moment of the tap.
                                intent.setData(Uri.parse(url1));
                                startActivity(intent);
                        }
                });
                close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                                closeSearchArea();


                        }
                });
                // consumes clicks so they do not reach the views beneath the panel
                getAPP_lin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                });



                // onPreExecute shows the wait dialog on the main thread before the background
                // request starts.
                AutoCheckUpdateNetworkStreamTask autoCheckUpdateNetworkStreamTask = new AutoCheckUpdateNetworkStreamTask();
                autoCheckUpdateNetworkStreamTask.execute();

        }
        /**
         * Multiplies the numeric string by 0.3025 and rounds half up to one decimal: "40" gives
         * 12.1 and "10" gives 3.025, then "3.0". The BigDecimal is built from the double product,
         * so rounding is judged on its binary value. An empty or non-numeric input throws
         * NumberFormatException.
         */
        private String PingsChange(String pings) {
                Double res=0.0;
                Double ping_value=Double.valueOf(pings);
                BigDecimal bigDecimal = new BigDecimal(ping_value * 0.3025);
                String noy=String.valueOf(bigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue());
                res=Double.valueOf(noy);
                return String.valueOf(res);
        }

        /**
         * Linear search over two index-aligned arrays, returning the name at the index where the
         * code matches; "錯誤" when nothing matches, including for an empty code.
         */
        public String countyCodeToName(String countyCode) {
                String[] countyCodes = getResources().getStringArray(R.array.countyCode);
                String[] county = getResources().getStringArray(R.array.county);

                for (int i = 0; i < countyCodes.length; i++) {
                        if (countyCodes[i].equals(countyCode)) {
                                return county[i];
                        }
                }
                return "錯誤";
        }

        /**
         * An empty code maps to "全部"; a non-empty code with no match maps to an empty string.
         */
        public String townshipCodeToName(String townshipCode) {
                String[] townshipCodes = getResources().getStringArray(R.array.townshipCode_all);
                String[] townshipName = getResources().getStringArray(R.array.townshipName_all);

                if (!townshipCode.equals("")) {
                        for (int i = 0; i < townshipCodes.length; i++) {
                                if (townshipCodes[i].equals(townshipCode)) {
                                        return townshipName[i];
                                }
                        }
                        return "";
                } else {
                        return "全部";
                }
        }

        /**
         * Inverse of townshipCodeToName over the same two arrays: an empty name gives "全部", an
         * unmatched name gives an empty string, and either is sent to the server as is.
         */
        public String townshipNameTotownshipCode(String townshipName) {
                String[] townshipCodes = getResources().getStringArray(R.array.townshipCode_all);
                String[] townshipNames = getResources().getStringArray(R.array.townshipName_all);

                if (!townshipName.equals("")) {
                        for (int i = 0; i < townshipNames.length; i++) {
                                if (townshipNames[i].equals(townshipName)) {
                                        return townshipCodes[i];
                                }
                        }
                        return "";
                } else {
                        return "全部";
                }
        }

        /**
         * Runs one request per view creation: the dialog is shown on the main thread, the POST
         * runs on a background thread, and rows are built back on the main thread. Failures come
         * back as strings, not exceptions: the body, "false : <code>" or "Exception: <message>".
         */
        public class AutoCheckUpdateNetworkStreamTask extends AsyncTask<Void, Void, String> {
                Dialog dialog;
                @Override
                protected void onPreExecute() {
                        // Not cancelable, so the user waits until onPostExecute dismisses it.
                        dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_wait);
                        dialog.setCancelable(false);
                        // A transparent window background leaves only the dialog_wait content
                        // visible.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.show();

                        super.onPreExecute();
                }
                @Override
                protected String doInBackground(Void... params) {
                        try {

                                // Endpoint is the Server_URL string followed by the Object string.
                                URL url = new URL(getResources().getString(R.string.Server_URL) + getResources().getString(R.string.Object));
                                JSONObject postDataParams = new JSONObject();
                                // key is the township code looked up from the name stored under
                                // CE07; an empty stored name sends "全部".
                                postDataParams.put("key",townshipNameTotownshipCode((preferences_data.getString("CE07", ""))));

                                postDataParams.put("key2",preferences_data.getString("CE05", ""));
                                postDataParams.put("key3",preferences_data.getString("CE30", ""));
                                // JSONObject.put with a null value removes the key, so key4 is
                                // absent when geocoding gave nothing or had not finished.
                                postDataParams.put("key4",role_name);
                                // An empty or non-numeric CE23 value makes PingsChange throw here,
                                // so the task ends in the catch below before any connection is
                                // opened.
                                postDataParams.put("key5",PingsChange(preferences_data.getString("CE23", "")));
                                // key6 is always sent as an empty string.
                                postDataParams.put("key6","");
                                postDataParams.put("safe_check",Connect_tools.MD5("SAFE_CHECK_SECRET"));

                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                // Both timeouts are 15 seconds; reaching either throws and is
                                // reported through the catch.
                                conn.setReadTimeout(15000 /* milliseconds */);
                                conn.setConnectTimeout(15000);
                                conn.setRequestMethod("POST");
                                conn.setDoInput(true);
                                conn.setDoOutput(true);

                                OutputStream os = conn.getOutputStream();
                                BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                                // Body encoding is done by Connect_tools.getPostDataString; the
                                // writer is flushed and closed before getResponseCode, which waits
                                // for the reply.
                                writer.write(Connect_tools.getPostDataString(postDataParams));

                                writer.flush();
                                writer.close();
                                os.close();

                                int responseCode = conn.getResponseCode();

                        /*簡單解析資料後，看看伺服器回應什麼*/
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                        String line;
                                        // The loop breaks after its first append, so only the
                                        // first line of the body is returned and the JSON array
                                        // must arrive on one line.
                                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuffer response_data = new StringBuffer("");
                                        while ((line = br.readLine()) != null) {
                                                response_data.append(line);
                                                break;
                                        }
                                        br.close();
                                        return response_data.toString();
                                } else {
                                        // A non-200 status returns, for example, "false : 404",
                                        // which onPostExecute cannot parse as an array, so no
                                        // adapter is set.
                                        return new String("false : " + responseCode);
                                }
                        } catch (Exception e) {
                                // Any failure, including getResources on a detached fragment,
                                // becomes a message string instead of propagating.
                                return new String("Exception: " + e.getMessage());
                        }
                }
                @Override
                protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // A fragment no longer attached, as after a rotation, has no list to fill.
                        if (getActivity() == null) return;
                        // The literal "0" means no results: an adapter over an empty list shows
                        // zero rows.
                        if (result.equals("0")) {

                                List<String> mData = new ArrayList<>();
                                MyAdapter mAdapter = new MyAdapter(mData);
                                // Found through the activity, so list_view2 must already be in its
                                // view hierarchy.
                                mList = getActivity().findViewById(R.id.list_view2);
                                FragmentActivity context = getActivity();
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                mList.setLayoutManager(layoutManager);
                                mList.setAdapter(mAdapter);

                        } else {
                                try {

                                        // Any other reply is parsed as an array; a non-array
                                        // string throws JSONException, caught below, and the list
                                        // gets no adapter.
                                        jsonArray = new JSONArray(result);
                                        for(int i = 0; i<jsonArray.length(); i++){
                                                // One entry per element makes the adapter's item
                                                // count equal to the array length.
                                                listmData.add(""+i);

                                        }
                                        date=new ArrayList<JSONObject>();

                                        // Each element is fetched as an object, so a non-object
                                        // element throws here before date is filled.
                                        for(int i = 0; i<jsonArray.length(); i++){
                                                jsonArray.getJSONObject(i);
                                        }
                                        // date keeps the same objects in array order.
                                        JSONObject[] jsonData = new JSONObject[jsonArray.length()];
                                        for(int i = 0; i<jsonArray.length(); i++){
                                                jsonData[i] = jsonArray.getJSONObject(i);
                                                date.add(jsonData[i]);
                                        }
                                        MyAdapter mAdapter = new MyAdapter(listmData);
                                        mList = getActivity().findViewById(R.id.list_view2);
                                        FragmentActivity context = getActivity();
                                        // Kept in a field so the scroll listener queries the same
                                        // manager the list uses.
                                        layoutManager1 = new LinearLayoutManager(context);
                                        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
                                        mList.setLayoutManager(layoutManager1);
                                        mList.setAdapter(mAdapter);
                                        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                        super.onScrollStateChanged(recyclerView, newState);
                                                }

                                                @Override
                                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                        super.onScrolled(recyclerView, dx, dy);
                                                        // findLastVisibleItemPosition gives the index of the
                                                        // last row at least partly on screen, or
                                                        // RecyclerView.NO_POSITION (-1) when none is shown.
                                                        lastVisibleItem=layoutManager1.findLastVisibleItemPosition();


                                                }
                                        });
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }

                        }
                        // Reached on both the empty-list and array paths, including after a
                        // JSONException.
                        dialog.dismiss();
                }

        }



        /**
         * getPackageInfo throws NameNotFoundException for a package that is not installed; any
         * normal return counts as installed, and the returned info is discarded.
         */
        private boolean isAppInstalled(String packageName) {
                PackageManager packageManager = getActivity().getPackageManager();
                boolean installed = false;
                try {
                        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        installed = true;
                } catch (PackageManager.NameNotFoundException e) {

                        installed = false;
                }
                return installed;
        }
        /**
         * Row count comes from mData, but row content is read from the fragment's jsonArray by
         * position, so mData must not be longer than jsonArray.
         */
        public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
                private List<String> mData;

                private Glide glide;
                /**
                 * Reused across binds; each bind sets it before handing it to Glide, so afterwards
                 * it holds the last bound row's image address.
                 */
                private String hohdUrl;

                public MyAdapter(List<String> mData) {
                        this.mData = mData;
                }

                /**
                 * Caches a row's views once per inflated row so each bind does not search the view
                 * tree again.
                 */
                public class ViewHolder extends RecyclerView.ViewHolder {
                        private TextView price;
                        private TextView county;//地點
                        private TextView ground;
                        private TextView title;
                        private View view;
                        private ImageView img;
                        private ProgressBar progress;

                        private TextView types;

                        private ViewHolder(View view) {
                                super(view);
                                this.view = view;
                                price = view.findViewById(R.id.price);
                                title = view.findViewById(R.id.title);
                                county = view.findViewById(R.id.county);
                                ground = view.findViewById(R.id.ground);
                                img = view.findViewById(R.id.img);
                                progress = view.findViewById(R.id.progress);
                        }
                }

                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // attachToRoot is false because the RecyclerView adds the row to itself.
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hose_item, parent, false);
                        return new ViewHolder(v);
                }

                @Override
                public void onBindViewHolder(final ViewHolder holder, final int position) {
                        try {

                                // A key missing from the row makes getString throw JSONException;
                                // the catch at the end then leaves the rest of that row, including
                                // its click handler, unset.
                                JSONObject jsonObject = jsonArray.getJSONObject(position);
                                holder.title.setText(jsonObject.getString("HD05"));
                                // Price and area pass through MeihuaLake.changmenoyformat before a
                                // unit suffix is appended.
                                holder.price.setText(MeihuaLake.changmenoyformat(jsonObject.getString("HD12")) + "萬");
                                // County name, a space, then township name; an unknown county
                                // shows "錯誤" and an empty township code shows "全部".
                                holder.county.setText(countyCodeToName(jsonObject.getString("HD01"))+" "+townshipCodeToName(jsonObject.getString("HD63")));
                                holder.ground.setText(MeihuaLake.changmenoyformat(jsonObject.getString("HD08")) + "坪");


                                // An empty HD31 loads the server's placeholder image; otherwise
                                // HD01, HD02 and HD03 are folders and HD31 the file name, e.g.
                                // values A, B, C and p.jpg give <Server>upload/IHOUSE/A/B/C/p.jpg.
                                if (jsonObject.getString("HD31").equals("")){

                                        hohdUrl=getResources().getString(R.string.Server) + "images/left/no_photo_1.png";

                                }else {
                                        hohdUrl=getResources().getString(R.string.Server) + "upload/IHOUSE/" +
                                                jsonObject.getString("HD01")+ "/"
                                                + jsonObject.getString("HD02") + "/"
                                                + jsonObject.getString("HD03") + "/"
                                                + jsonObject.getString("HD31");

                                }
                                // The listener hides the row's spinner on success or failure;
                                // returning false lets Glide still put the loaded or error
                                // drawable into the view.
                                Glide
                                .with(getActivity())
                                .load(hohdUrl)

                                        .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        holder.progress.setVisibility(View.GONE);
                                                        return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        holder.progress.setVisibility(View.GONE);
                                                        return false;
                                                }
                                        })
                                .into(holder.img);


                                // Deep-link address of slash-terminated segments: a fixed 0, HD01
                                // to HD04, the device ID from DeviceStatus, a 1 or 0 flag, then S.
                                String info1 = "houseapp://listing.example/"+"0"+"/";
                                info1+=jsonObject.getString("HD01")+ "/";
                                info1+=jsonObject.getString("HD02")+ "/";
                                info1+=jsonObject.getString("HD03")+ "/";
                                info1+=jsonObject.getString("HD04")+ "/";
                                info1+= DeviceStatus.getUniqueID(getActivity())+ "/";
                                // The flag is 1 only when HD92 and HD93 are both neither empty nor
                                // "0"; if either is "0" or empty it is 0.
                                if (!jsonObject.getString("HD92").toString().equals("") && !jsonObject.getString("HD92").toString().equals("0") &&
                                !jsonObject.getString("HD93").toString().equals("") && !jsonObject.getString("HD93").toString().equals("0")){
                                        info1+="1"+ "/";
                                }else {
                                        info1+="0"+ "/";
                                }
                                info1+="S"+ "/";
                               // Web page address: Server, HD01, "/showobj.php?t=HD", then query
                               // parameters A1 to A4 taken from HD01 to HD04, appended without URL
                               // encoding.
                               final String webUrl1=getResources().getString(R.string.Server)+jsonObject.getString("HD01")+"/showobj.php?t=HD";
                                final String webUrl = webUrl1+"&A1="+jsonObject.getString("HD01");
                                final String webUrl2 = webUrl+"&A2="+jsonObject.getString("HD02");
                                final String webUrl3= webUrl2+"&A3="+jsonObject.getString("HD03");
                                final String webUrl4= webUrl3+"&A4="+jsonObject.getString("HD04");


                                // url1 is overwritten on every bind, and again by a tap, so the
                                // panel's web button opens the page of the row that was tapped.
                                url1=webUrl4;
                                final String finalUrl = info1;
                                // The handler captures this row's link and page, and a recycled
                                // holder gets a new handler at each bind.
                                holder.view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(finalUrl));
                                                try {
                                                        // startActivity throws ActivityNotFoundException
                                                        // when nothing handles the link, and that catch is
                                                        // the only path that opens the panel.
                                                        startActivity(intent);
                                                }catch (Exception e){
                                                        url1=webUrl4;
                                                        String packageName = getResources().getString(R.string.yes319);
                                                        // An installed package that does not take the link
                                                        // gets the update title and image; a missing one
                                                        // gets the download image. Both then slide the panel
                                                        // in.
                                                        boolean installed = isAppInstalled(packageName);
                                                        if (installed) {

                                                                alert_title.setText("請先更新APP～");
                                                                downLoadAPP_img.setImageResource(R.drawable.appupdata);
                                                                openSearchArea();
                                                                return;
                                                        } else {
                                                                downLoadAPP_img.setImageResource(R.drawable.appdownload);
                                                                openSearchArea();

                                                                return;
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


                        // Size of the list given to the constructor: zero for a "0" reply, the
                        // array length otherwise.
                        return mData.size();
                }

        }
        /**
         * Plays the exit animation and hides the panel only when it ends; hiding it first would
         * cut the animation short.
         */
        public void closeSearchArea()
        {
                Animation filterIn = AnimationUtils.loadAnimation(getActivity(), R.anim.map_list_search_area_cutout);
                filterIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {


                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                                getAPP_lin.setVisibility(View.GONE);

                        }


                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {
                                //do nothing
                        }
                });

                getAPP_lin.startAnimation(filterIn);
        }

        public void openSearchArea() {

                // The panel is set visible right after the entry animation starts so the animated
                // view is drawn; this listener does nothing.
                Animation filterOut = AnimationUtils.loadAnimation(getActivity(), R.anim.map_list_search_area_cutin);

                filterOut.setAnimationListener(new Animation.AnimationListener() {


                        public void onAnimationRepeat(Animation animation) {
                                //do nothing
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }


                });

                getAPP_lin.startAnimation(filterOut);
                getAPP_lin.setVisibility(View.VISIBLE);

        }
}
