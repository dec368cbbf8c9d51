/*
 * Shows records fetched from a server as clustered map markers for the area in view, filtered by
 * county, township, price range and area range, with a card or a list for tapped markers. Setup
 * starts in onMapReady: once permissions are granted it runs initView, excutor and
 * displayMainContent in that order, because the later two use views and fields the earlier ones
 * set. Each time the camera settles, a timer tick posts to a handler, which reverse-geocodes the
 * map centre; GeoStreamTask adopts the postal code as the current township and starts
 * MapListStreamTask, whose JSON array replaces the cluster items. Filter bounds live in a staging
 * preference file and a main one, and are mirrored in priceUp, priceDown, groundUp and groundDown,
 * where an empty string means no bound.
 */
package com.jalririo.meihualake.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.jalririo.meihualake.R;
import com.jalririo.meihualake.View.MapListItemRenderer;
import com.jalririo.meihualake.View.RealPriceViewAdapter;
import com.jalririo.meihualake.tool.Connect_tools;
import com.jalririo.meihualake.tool.MapItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapSearchActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, OnMapReadyCallback {
    /**
     * Selector codes for openSearchArea: COUNTY_SELECT and TOWNSHIP_SELECT show the two list
     * columns, PRICE_SELECT and GROUND_SELECT show the two number pickers, and OTHER_SELECT
     * matches neither switch there, so it falls to the logging default.
     */
    private final int COUNTY_SELECT = 0;
    private final int TOWNSHIP_SELECT = 1;
    private final int PRICE_SELECT = 2;
    private final int GROUND_SELECT = 3;
    private final int OTHER_SELECT = 4;
    /**
     * Request code passed to requestPermissions in onMapReady and matched again in
     * onRequestPermissionsResult to continue setup.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 2;

    private GoogleMap mMap;
    /**
     * Start point from the launching intent's "from_position" extra; when present, initView skips
     * geocoding and displayMainContent moves the camera here at the starting zoom.
     */
    LatLng latLng_f;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private View mapView;

    /**
     * Shared between the UI thread, which resets them when the camera starts moving, and the Timer
     * thread, which counts ticks and clears isRunning once it has posted a reload.
     */
    private int sec = 0;
    private boolean isRunning = false;

    /**
     * Box and zoom used for the next server query; nowVisibleRegion is refreshed by the idle
     * handler and nowZoom by the camera-move listener, starting from 16 in displayMainContent.
     */
    private VisibleRegion nowVisibleRegion;
    /**
     * timer stays non-null from a camera idle until the next move start, which stops onCameraIdle
     * from scheduling a second task; handler is created lazily on the first camera move.
     */
    private TimerTask timer;
    private Handler handler;

    /**
     * What the detail area currently shows: one record in objectCard, or the records listed in
     * objectListCard. The click handlers keep at most one of the two non-null, and comparing a new
     * tap against them lets a second tap on the same marker or cluster close the card.
     */
    private JSONObject nowDisplayObject = null;
    private ArrayList<JSONObject> nowDisplayList = null;
    private FusedLocationProviderClient mFusedLocationClient;
    LinearLayout mapInformationCard, listViewLayer,pickerLayer,searchArea;
    LinearLayout roadLinear;
    ListView listView_0;
    ListView listView_1;
    RelativeLayout objectCard,objectListCard;
    NumberPicker numberPicker_0;
    NumberPicker numberPicker_1;
    /**
     * Filter bounds as the strings stored under priceUp, priceDown, grandUp and grandDown; an
     * empty string means no bound on that side and is sent to the server as an empty parameter.
     */
    String priceUp, priceDown, groundUp, groundDown;
    ImageButton close;
    ImageButton closeObjectButton;
    ImageButton closeSearchButton;
    Button OK;
    Button searchOkButton;
    LinearLayout mapLoadingCard,topBar;
    ProgressBar mapProgress;

    /**
     * County code and township code, first taken from the intent extras and later replaced from
     * geocoded postal codes; nowTownship is empty when a whole county is searched, and nowroad
     * holds the last road keyword.
     */
    private String nowCounty, nowTownship,nowroad;
    ImageView showLoaction;
    Button city_btn, country_btn,price_btn, pings_btn,road_btn;
    TextView city_tv, country_tv, price_tv, pings_tv;
    private TextView title_tv,clear_tv;
    private ImageView back_img;
    LinearLayout objectInformationLayout;
    TextView objectprice, objectaddress, objectsingle, objectpings, objectypes;
    ListView objectListView;
    /**
     * mainPreferences holds the applied filters and is read by initView and clearRequirement;
     * tempPreferences is where the picker OK buttons stage new values before copying them into
     * mainPreferences.
     */
    private SharedPreferences preferences_defaultcity;
    SharedPreferences mainPreferences;
    SharedPreferences tempPreferences;

    /**
     * Holds every marker for the fetched records; MapListStreamTask clears and refills it, and
     * displayMainContent sets its renderer and click listeners.
     */
    private ClusterManager<MapItem> mClusterManager;
    private float nowZoom;
    Boolean flaggoogle = false;


    /**
     * Only the map is requested here; the rest of setup waits for onMapReady, because initView and
     * displayMainContent need the GoogleMap and the location permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mapView = mapFragment.getView();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Stopping GPS updates pairs with onResume, which builds a fresh manager and listener because
     * both fields are nulled below.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationManager != null){
            //若Activity停止，則移除GPS接收器
            locationManager.removeUpdates(locationListener);
        }
        locationListener = null;
        locationManager = null;
    }

    /**
     * The manager and listener created here are the ones displayMainContent later registers for
     * GPS updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (locationManager == null) {
            //取得系統定位服務
            locationManager =(LocationManager)getSystemService(Context.LOCATION_SERVICE);
            locationListener = new RealPriceLocationListener();
        }
    }
    class RealPriceLocationListener implements LocationListener {

        @Override public void onLocationChanged(Location location) {
            //當地點改變時
            String longitude = "Longitude: " + location.getLongitude();
            String latitude = "Latitude: " + location.getLatitude();
        }

        @Override public void onProviderDisabled(String arg0) { }

        @Override public void onProviderEnabled(String arg0) { }

        @Override public void onStatusChanged(String arg0, int arg1, Bundle arg2) { }
    }


    /**
     * Binds views, loads the saved filters and decides where the map first looks. The intent must
     * carry a Bundle with "city" and "country". Without a "from_position" point, the county name,
     * plus the township name when one is given, is geocoded and the match becomes the search area;
     * with one, the point is kept for displayMainContent.
     */
    private void initView(){
        city_btn = findViewById(R.id.countyButton);
        country_btn = findViewById(R.id.townshipButton);
        price_btn = findViewById(R.id.priceButton);
        pings_btn = findViewById(R.id.groundButton);
        road_btn = findViewById(R.id.roadButton);
        showLoaction = findViewById(R.id.informationButton);

        city_tv = findViewById(R.id.countyTextView);
        country_tv = findViewById(R.id.townshipTextView);
        price_tv = findViewById(R.id.priceTextView);
        pings_tv = findViewById(R.id.groundTextView);

        mapInformationCard = findViewById(R.id.mapInformationCard);

        listView_0 = findViewById(R.id.listView_0);
        listView_1 = findViewById(R.id.listView_1);

        numberPicker_0 = findViewById(R.id.numberPicker_0);
        numberPicker_1 = findViewById(R.id.numberPicker_1);
        close = findViewById(R.id.close);
        OK = findViewById(R.id.OK);
        closeObjectButton = findViewById(R.id.objectClose);
        searchOkButton = findViewById(R.id.OK);
        mapLoadingCard = findViewById(R.id.mapLoadingCard);
        mapProgress = findViewById(R.id.mapProgress);
        objectCard = findViewById(R.id.objectCard);
        listViewLayer = findViewById(R.id.listViewLayer);
        pickerLayer = findViewById(R.id.pickerLayer);
        objectListCard = findViewById(R.id.objectListCard);

        searchArea = findViewById(R.id.searchArea);
        objectInformationLayout = findViewById(R.id.objectInformationArea);
        objectprice = findViewById(R.id.price);
        objectaddress = findViewById(R.id.address);
        objectsingle = findViewById(R.id.single);
        objectpings = findViewById(R.id.pings);
        objectypes = findViewById(R.id.type);

        objectListView = findViewById(R.id.objectListView);
        title_tv=findViewById(R.id.text_title);
        back_img=findViewById(R.id.imageView16);
        clear_tv=findViewById(R.id.clear);
        topBar=findViewById(R.id.topBar);
        preferences_defaultcity = getSharedPreferences("defaultcity", 0);
        mainPreferences = getSharedPreferences("searchPreFile_real", 0);
        tempPreferences = getSharedPreferences("temp_searchPreFile_real", 0);
        // The area bounds use the keys grandUp and grandDown; the same spelling is used wherever
        // they are written, so a change must keep all uses matched.
        priceUp = mainPreferences.getString("priceUp", "");
        priceDown = mainPreferences.getString("priceDown", "");
        groundUp = mainPreferences.getString("grandUp", "");
        groundDown = mainPreferences.getString("grandDown", "");

        updatePriceTextView();
        updateGroundTextView();
        title_tv.setText("地圖搜尋");
        nowroad="";


        Bundle bundle=this.getIntent().getExtras();
        nowCounty=bundle.getString("city");
        nowTownship=bundle.getString("country");


        if(bundle.getParcelable("from_position")==null){
            if(nowTownship.equals("")){
                // The task's result arrives on the main thread only after this call chain returns,
                // so displayMainContent has already set the region, zoom and cluster manager that
                // onPostExecute uses.
                new GeoStreamTask(countyCodeToName(nowCounty)).execute();


            }else{
                new GeoStreamTask(countyCodeToName(nowCounty)+townshipCodeToName(nowTownship)).execute();
            }

        }else{
            latLng_f=bundle.getParcelable("from_position");
        }
    }

    /**
     * Attaches the click handlers for the filter buttons, top bar and close buttons; each handler
     * only opens or closes a panel or calls one of the methods below, so initView must have bound
     * the views first.
     */
    private void excutor(){
        city_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchArea(COUNTY_SELECT);
            }
        });
        country_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchArea(TOWNSHIP_SELECT);
            }
        });
        price_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchArea(PRICE_SELECT);
            }
        });
        pings_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchArea(GROUND_SELECT);
            }
        });
        road_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roadSearch();
            }
        });
        clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRequirement();
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Toggles the info card; openInfoArea and closeInfoArea make this button unclickable while
        // their animation runs, so taps cannot start overlapping animations.
        showLoaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapInformationCard.getVisibility() == View.VISIBLE) {
                    closeInfoArea();
                } else {
                    openInfoArea();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchArea();
            }
        });
        closeObjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeObjectCard();
            }
        });

    }

    /**
     * Continues setup only when fine location, coarse location and phone state are all granted.
     * The request made otherwise asks only for the two location permissions, and its callback
     * continues setup when every returned result is granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        int permission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permission3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED && permission3 == PackageManager.PERMISSION_GRANTED) {
            initView();
            excutor();
            displayMainContent();
        }else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }

    }

    /**
     * A location result either continues setup or shows a toast and finishes; an empty result
     * array, which the platform delivers when a request is interrupted, leads to no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean PERMISSION_GRANTED = true;
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        PERMISSION_GRANTED = false;
                        break;
                    }
                }
                if(PERMISSION_GRANTED){
                    initView();
                    excutor();
                    displayMainContent();
                }else{
                    Toast.makeText(this, "無法取得正確權限", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        // For this code each denied result only shows a toast; nothing else depends on it.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "無法取得正確權限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    /**
     * Wraps a record in a MapItem at its coordinates so the renderer and click listeners can read
     * it back through getObject; the marker appears only after cluster() runs.
     */
    private void addItems(Double lat, Double lon, JSONObject object) {
        MapItem offsetItem = new MapItem(lat, lon);
        offsetItem.setObject(object);
        mClusterManager.addItem(offsetItem);
    }
    /**
     * Builds the GET query for MapListStreamTask from the current filter fields. The township is
     * sent as a name and the county as a code. The box uses the far and near latitudes of the left
     * corners, the left longitude of the far-left corner and the right longitude of the near-right
     * corner. Values are appended as they are, so empty bounds give e.g. "&price_b=&price_e=".
     */
    private String urlRefresh(String country, VisibleRegion visibleRegion, float zoom ) {
        String mapUrl= getResources().getString(R.string.Server_URL) + getResources().getString(R.string.Mapsearch);
        mapUrl+="?safe_check="+ Connect_tools.MD5("YOUR_SAFE_CHECK_KEY");
        mapUrl+="&country="+MapSearchActivity.this.townshipCodeToName(country);
        mapUrl+="&city="+nowCounty;
        mapUrl+="&far="+visibleRegion.farLeft.latitude;
        mapUrl+="&near="+visibleRegion.nearLeft.latitude;
        mapUrl+="&left="+visibleRegion.farLeft.longitude;
        mapUrl+="&right="+visibleRegion.nearRight.longitude;
        mapUrl+="&zoom="+String.valueOf(zoom);
        mapUrl+="&price_b="+priceUp;
        mapUrl+="&price_e="+priceDown;
        mapUrl+="&pings_b="+groundUp;
        mapUrl+="&pings_e="+groundDown;
        return mapUrl;
    }

    /**
     * Does nothing until displayMainContent has created the cluster manager.
     */
    private void clearItems() {
        if (mClusterManager != null){
            mClusterManager.clearItems();
        }
    }

    /**
     * Resets every filter: both preference files are emptied, so re-reading the keys yields empty
     * strings and the labels show "不限". The current area is then queried again without bounds and
     * any open detail card is closed.
     */
    private void clearRequirement() {
        mainPreferences.edit().clear().commit();
        tempPreferences.edit().clear().commit();

        priceUp = mainPreferences.getString("priceUp", "");
        priceDown = mainPreferences.getString("priceDown", "");
        groundUp = mainPreferences.getString("grandUp", "");
        groundDown = mainPreferences.getString("grandDown", "");

        updatePriceTextView();
        updateGroundTextView();

        new MapListStreamTask(nowTownship, nowVisibleRegion, nowZoom).execute();
        closeObjectCard();
    }
    /**
     * Static, with a weak reference, so a queued message does not keep a finished activity alive;
     * a message arriving after the activity is collected is dropped.
     */
    private static class MapIdleDetectHandler extends Handler{
        private final WeakReference<MapSearchActivity> mActivity;

        public MapIdleDetectHandler(MapSearchActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            MapSearchActivity activity = mActivity.get();
            if ( activity != null ){
                switch (msg.what){
                    // Message 2 comes from the idle timer: the camera centre is reverse-geocoded,
                    // and the region captured here becomes the box for the query that follows.
                    case 2:
                        LatLng latLng = activity.mMap.getCameraPosition().target;
                        activity.nowVisibleRegion=activity.mMap.getProjection().getVisibleRegion();
                        activity.handlerGeoStarter(latLng);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Lets the static handler start the inner task, which needs the enclosing activity instance.
     */
    public void handlerGeoStarter(LatLng latLng) {
        new GeoStreamTask(latLng).execute();
    }
    /**
     * Geocodes a place name or a point in the Taiwan locale, then on the main thread adopts the
     * match's postal code as the township and refreshes the records. A non-empty name takes
     * precedence over a point, and only the name form also recentres the camera. No match or an
     * I/O error gives null, which changes nothing.
     */
    class GeoStreamTask extends AsyncTask<Void, Void, Address> {
        private LatLng latLng = null;
        private String localName = "";

        public GeoStreamTask(LatLng lng) {
            latLng = lng;
        }
        public GeoStreamTask(String localName) {
            this.localName = localName;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading card; MapListStreamTask hides it after applying its result.
            mapProgress.animate().start();
            mapLoadingCard.setVisibility(View.VISIBLE);
        }
        @Override
        protected Address doInBackground(Void... voids) {
            Geocoder geocoder = new Geocoder(MapSearchActivity.this, Locale.TAIWAN);
            if (!localName.equals("")) {
                try {
                    // Asks for at most one match and uses the first entry.
                    List<Address> addressList = geocoder.getFromLocationName(localName, 1);
                    if (addressList == null || addressList.isEmpty()) return null;
                    return addressList.get(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (latLng != null) {
                try {
                    List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addressList == null || addressList.isEmpty()) return null;
                    return addressList.get(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            if (address == null) return;
            String cityString = address.getPostalCode();
            if (cityString != null){
                if (!cityString.equals("")) {
                    // The postal code is taken as the township code, and the county is derived
                    // from it. A code that no county lists leaves the place unchanged.
                    if (!townshipCodeToCountyCode(cityString).equals("錯誤")) {
                    nowTownship = cityString;
                    nowCounty= MapSearchActivity.this.townshipCodeToCountyCode(nowTownship);
                    city_tv.setText(townshipCodeToCountyName(nowTownship));
                    country_tv.setText(townshipCodeToName(nowTownship));
                    }
                    // Runs even when the code maps to no county; nowTownship is then unchanged, so
                    // the records are fetched for the previous township with the region held at
                    // this moment.
                    new MapListStreamTask(nowTownship, nowVisibleRegion, nowZoom).execute();
                }
                // Only name searches move the camera, keeping the current zoom; a point search
                // starts from the camera's own position.
                if (!localName.equals("") && mMap != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatitude(), address.getLongitude()), nowZoom));
                }
            }
        }
    }

    /**
     * Fetches records for a township, box and zoom captured at construction, so later camera moves
     * do not change a request already running. The body is read line by line and joined without
     * line breaks; a non-200 status or any exception leaves an empty string.
     */
    class MapListStreamTask extends AsyncTask<Void, Void, String> {
        private String townshipCode;
        private VisibleRegion visibleRegion;
        private float zoom;
        public MapListStreamTask(String townshipCode, VisibleRegion visibleRegion, float zoom) {
            this.townshipCode = townshipCode;
            this.visibleRegion = visibleRegion;
            this.zoom = zoom;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... params) {
            String readLine;
            String strURL;
            String reURL = new String("");
            HttpURLConnection connect = null;
            try {
                strURL = urlRefresh(townshipCode, visibleRegion, zoom);
                URL url = new URL(strURL);
                connect = (HttpURLConnection) url.openConnection();
                connect.setRequestMethod("GET");
                connect.connect();
                if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(connect.getInputStream()));
                    readLine = in.readLine();
                    while (readLine != null) {
                        reURL += readLine;
                        readLine = in.readLine();
                    }
                    in.close();
                }
            } catch (Exception e) {

            } finally {
                connect.disconnect();
            }
            return reURL;
        }
        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            try {
                // An empty or non-array body throws here, before clearItems, so the markers from
                // the last good response stay on the map; the loading card is still hidden below.
                JSONArray jsonArray = new JSONArray(url);
                clearItems();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // CE10 is read as latitude and CE11 as longitude, both as strings parsed to
                    // Double.
                    String latitude = object.getString("CE10");
                    String longitude = object.getString("CE11");
                    addItems(Double.valueOf(latitude), Double.valueOf(longitude), object);
                }
                // Reclustering makes the added items appear; addItem alone does not redraw the
                // markers.
                mClusterManager.cluster();

            } catch (JSONException e) {
                Log.e("ds2",url);
                e.printStackTrace();
            }
            mapLoadingCard.setVisibility(View.GONE);
            mapProgress.animate().cancel();
        }
    }

    /**
     * Opens a dialog for a road keyword and geocodes county name, township name and keyword joined
     * as one string, e.g. a county name, a township name and "中山路" back to back; the match moves
     * the camera and, through its postal code, updates the area and records.
     */
    private void roadSearch(){
        final Dialog dialog= new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_road_dialog);
        ImageButton close=dialog.findViewById(R.id.close);
        ImageButton clear=dialog.findViewById(R.id.clear);

        final EditText keyWord=dialog.findViewById(R.id.keyWord);
        Button OK=dialog.findViewById(R.id.OK);
        Button cancel=dialog.findViewById(R.id.cancel);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no keyword the search falls back to the township, or to the county alone
                // when no township is set; nowroad ends up empty in both cases because the keyword
                // text is empty.
                if(keyWord.getText().toString().equals("")){
                    if(nowTownship.equals("")){
                        nowroad="";
                        String position = countyCodeToName(nowCounty);
                        new GeoStreamTask(position).execute();
                    }else{
                        nowroad=keyWord.getText().toString();
                        String position = countyCodeToName(nowCounty)+townshipCodeToName(nowTownship);
                        new GeoStreamTask(position).execute();
                    }
                }else{
                    nowroad=keyWord.getText().toString();
                    // When nowTownship is empty, townshipCodeToName returns "全部", and that word
                    // becomes part of the geocoded string.
                    String position = countyCodeToName(nowCounty)+townshipCodeToName(nowTownship)+keyWord.getText().toString();
                    new GeoStreamTask(position).execute();
                }
              dialog.dismiss();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyWord.setText("");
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
        // Widens the dialog to the full screen width, with height fitting its content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width=LinearLayout.LayoutParams.MATCH_PARENT;
        params.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    //取得縣市轄區縣市碼
    public String townshipCodeToCountyCode(String townshipCode) {
        // Entry i of countyToTownshipCode references the township code array of the county at
        // countyCode[i]; the first array containing the code decides the result, e.g. a code found
        // in entry 2 returns countyCodes[2]. "錯誤" comes back when no array holds it, which
        // GeoStreamTask checks before adopting a postal code. The typed array is recycled before
        // returning.
        TypedArray taTC = getResources().obtainTypedArray(R.array.countyToTownshipCode);
        String[] countyCodes = getResources().getStringArray(R.array.countyCode);
        boolean exit = false;
        String countyCode = "錯誤";
        for (int i=0; i<taTC.length(); i++) {
            String[] TC = getResources().getStringArray(taTC.getResourceId(i, 0));
            for(int j=0; j<TC.length; j++) {
                if (townshipCode.equals(TC[j])) {
                    countyCode = countyCodes[i];
                    exit = true;
                    break;
                }
            }
            if (exit) break;
        }
        taTC.recycle();
        return countyCode;
    }
    //取得縣市轄區縣市名
    public String townshipCodeToCountyName(String townshipCode) {
        // Same scan as townshipCodeToCountyCode, but entry i maps to the name at index i of
        // R.array.county; "錯誤" when not found.
        TypedArray taTC = getResources().obtainTypedArray(R.array.countyToTownshipCode);
        String[] countyNames = getResources().getStringArray(R.array.county);
        boolean exit = false;
        String countyName = "錯誤";
        for (int i=0; i<taTC.length(); i++) {
            String[] TC = getResources().getStringArray(taTC.getResourceId(i, 0));
            for(int j=0; j<TC.length; j++) {
                if (townshipCode.equals(TC[j])) {
                    countyName = countyNames[i];
                    exit = true;
                    break;
                }
            }
            if (exit) break;
        }
        taTC.recycle();
        return countyName;
    }
    //township code to real name
    public String townshipCodeToName(String townshipCode){
        // Takes the name at the same index in the parallel arrays townshipCode_all and
        // townshipName_all. An empty code stands for the whole county and returns "全部"; a code not
        // listed returns an empty string.
        String[] townshipCode_array=getResources().getStringArray(R.array.townshipCode_all);
        String[] townshipName_array=getResources().getStringArray(R.array.townshipName_all);
        String township="";
        if(!townshipCode.equals("")){
            for(int i=0; i < townshipCode_array.length;i++){
                if(townshipCode_array[i].equals(townshipCode)){
                    township=townshipName_array[i];
                    break;
                }
            }
        }
        else{
            township="全部";
        }
        return township;
    }
    //取得縣市中心碼，代入縣市字元回傳經緯度
    public LatLng countyCodeToLocation(String countyCode) {
        // Each countyLocation entry is a "latitude,longitude" string aligned by index with
        // countyCode; null comes back when the code is not listed.
        String[] countyCodeArray = getResources().getStringArray(R.array.countyCode);
        String[] countyLocationArray = getResources().getStringArray(R.array.countyLocation);
        LatLng latLng = null;
        for (int i = 0; i < countyCodeArray.length; i++) {
            if (countyCodeArray[i].equals(countyCode)) {
                String[] locationSplitArray = countyLocationArray[i].split(",");
                latLng = new LatLng(Double.valueOf(locationSplitArray[0]), Double.valueOf(locationSplitArray[1]));
                break;
            }
        }
        return latLng;
    }
    //取得縣市字元
    public String countyCodeToName(String countyCode) {
        // Name at the code's index in the parallel county and countyCode arrays; "錯誤" when not
        // found.
        String[] countyCodeArray = getResources().getStringArray(R.array.countyCode);
        String[] countyNameArray = getResources().getStringArray(R.array.county);
        String county = "錯誤";
        for (int i = 0; i < countyCodeArray.length; i++) {
            if (countyCodeArray[i].equals(countyCode)) {
                county = countyNameArray[i];
                break;
            }
        }
        return county;
    }
    //取得縣市鄉鎮市區資源id
    public int countyCodeToTownshipResourcesID(String countyCode) {
        // Resource id of the township name array for a county, read from countyToTownship by the
        // code's index in countyCode; 0 when the code is not listed.
        TypedArray countyArray = getResources().obtainTypedArray(R.array.countyToTownship);
        String[] countyCodeArray = getResources().getStringArray(R.array.countyCode);
        int id = 0;
        for(int i=0; i<countyCodeArray.length; i++) {
            if (countyCode.equals(countyCodeArray[i])) {
                id = countyArray.getResourceId(i, 0);
                break;
            }
        }
        countyArray.recycle();
        return id;
    }
    //取得縣市鄉鎮市區代碼資源id
    public int countyCodeToTownshipCodeResourcesID(String countyCode) {
        // Same lookup over countyToTownshipCode, giving the id of the township code array; 0 when
        // not listed.
        TypedArray countyArray = getResources().obtainTypedArray(R.array.countyToTownshipCode);
        String[] countyCodeArray = getResources().getStringArray(R.array.countyCode);
        int id = 0;
        for(int i=0; i<countyCodeArray.length; i++) {
            if (countyCode.equals(countyCodeArray[i])) {
                id = countyArray.getResourceId(i, 0);
                break;
            }
        }
        countyArray.recycle();
        return id;
    }

    /**
     * Picks the list layer or the picker layer at once, then fills it in onAnimationStart of the
     * slide-in, so content is built as the panel appears. A code outside the four cases is logged
     * and still slides the panel in with whichever layer was last visible.
     */
    public void openSearchArea(int i) {
        switch (i) {
            case COUNTY_SELECT:
            case TOWNSHIP_SELECT:
                pickerLayer.setVisibility(View.GONE);
                listViewLayer.setVisibility(View.VISIBLE);
                break;
            case PRICE_SELECT:
            case GROUND_SELECT:
                listViewLayer.setVisibility(View.GONE);
                pickerLayer.setVisibility(View.VISIBLE);
                break;
            default:
                Log.e("e45f","openSearchAreaError.");
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.map_list_search_area_cutin);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                switch (i) {
                    case COUNTY_SELECT:
                        setupCountySelectList();
                        break;
                    case TOWNSHIP_SELECT:
                        setupTownshipSelectList(nowCounty,false);
                        break;
                    case PRICE_SELECT:
                        setupPriceSelectPicker();
                        break;
                    case GROUND_SELECT:
                        setupGroundSelectPicker();
                        break;
                    default:
                        Log.e("e46f","openSearchAreaError.");
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchArea.startAnimation(animation);
        searchArea.setVisibility(View.VISIBLE);
    }

    /**
     * The panel is set GONE only when the slide-out ends, so it stays on screen while the
     * animation runs.
     */
    public void closeSearchArea() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.map_list_search_area_cutout);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchArea.startAnimation(animation);
    }

    /**
     * Closes whichever detail view is open, the single-record card first, and clears its field at
     * once so a tap during the fade already counts as a new selection. Map padding is reset when
     * the fade ends; with neither open, nothing happens.
     */
    public void closeObjectCard() {
        if (nowDisplayObject != null || nowDisplayList != null) {
            if (nowDisplayObject != null) {
                nowDisplayObject = null;
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.map_list_item_cutout);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        objectCard.setVisibility(View.GONE);
                        objectInformationLayout.setVisibility(View.GONE);
                        mMap.setPadding(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                objectInformationLayout.startAnimation(animation);
            } else {
                nowDisplayList = null;
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.map_list_item_cutout);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        objectListCard.setVisibility(View.GONE);
                        objectInformationLayout.setVisibility(View.GONE);
                        mMap.setPadding(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                objectInformationLayout.startAnimation(animation);
            }
        }
    }

    /**
     * Shows county names in the first column at full width and hides the OK button, since a tap
     * selects directly; the old row listener is replaced. A row maps to the code at the same index
     * in countyCode, e.g. row 0 to countyCode[0], and its townships open beside the list.
     */
    private void setupCountySelectList() {
        searchOkButton.setVisibility(View.GONE);
        listView_1.setVisibility(View.GONE);
        LinearLayout.LayoutParams listView_0Params = (LinearLayout.LayoutParams) listView_0.getLayoutParams();
        listView_0Params.weight = 100;
        listView_0.setLayoutParams(listView_0Params);
        listView_0.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x00000000, 0x8A000000, 0x00000000}));
        listView_0.setDividerHeight(1);
        final ArrayAdapter<String> countyAdapter = new ArrayAdapter<>(this, R.layout.local_row_1, R.id.county, getResources().getStringArray(R.array.county));
        listView_0.setAdapter(countyAdapter);
        listView_0.setOnItemClickListener(null);
        listView_0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] countyCode_array = getResources().getStringArray(R.array.countyCode);
                String nowCountyCode = countyCode_array[position];
                setupTownshipSelectList(nowCountyCode, true);
            }
        });

    }

    /**
     * Lists the county's townships without the first array entry, so row p shows entry p+1 of the
     * resource array. readySelect true splits the panel 50/50 and puts townships in the second
     * column beside the counties; false shows them alone at full width. A tap geocodes county name
     * plus township name, closes the search panel and opens the info card.
     */
    private void setupTownshipSelectList(final String countyCode, boolean readySelect) {
        searchOkButton.setVisibility(View.GONE);
        int townshipResourcesID = countyCodeToTownshipResourcesID(countyCode);
        countyCodeToTownshipCodeResourcesID(countyCode);
        final String[] townships = cutHead(getResources().getStringArray(townshipResourcesID));
        ArrayAdapter<String> townshipAdapter = new ArrayAdapter<>(this, R.layout.local_row_1, R.id.county, townships);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String position_0 = countyCodeToName(countyCode);
                String position_1 = townships[position];
                String nowPosition = position_0 + position_1;
                new GeoStreamTask(nowPosition).execute();
                closeSearchArea();
                openInfoArea();
            }
        };
        if (readySelect) {
            LinearLayout.LayoutParams layoutParams_1 = (LinearLayout.LayoutParams) listView_0.getLayoutParams();
            layoutParams_1.weight = 50;
            listView_0.setLayoutParams(layoutParams_1);
            LinearLayout.LayoutParams layoutParams_2 = (LinearLayout.LayoutParams) listView_1.getLayoutParams();
            layoutParams_2.weight = 50;
            listView_1.setLayoutParams(layoutParams_2);
            listView_1.setVisibility(View.VISIBLE);
            listView_1.setAdapter(townshipAdapter);
            listView_1.setOnItemClickListener(null);
            listView_1.setOnItemClickListener(listener);
        } else {
            listView_1.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams_1 = (LinearLayout.LayoutParams) listView_0.getLayoutParams();
            layoutParams_1.weight = 100;
            listView_0.setLayoutParams(layoutParams_1);
            listView_0.setAdapter(townshipAdapter);
            listView_0.setOnItemClickListener(null);
            listView_0.setOnItemClickListener(listener);
        }
    }

    /**
     * Both pickers show the price labels, and priceKey holds the value at each same index; the
     * current bounds select their rows through getKeyPosition, so an empty or unknown bound shows
     * row 0. Displayed values are cleared first so that changing the range never meets a label
     * array of another length, such as the one the area picker left.
     */
    private void setupPriceSelectPicker() {
        searchOkButton.setVisibility(View.VISIBLE);
        final String[] price = getResources().getStringArray(R.array.price);
        final String[] priceValue = getResources().getStringArray(R.array.priceKey);
        numberPicker_0.setDisplayedValues(null);
        numberPicker_1.setDisplayedValues(null);

        numberPicker_0.setMaxValue(price.length - 1);
        numberPicker_1.setMaxValue(price.length - 1);
        numberPicker_0.setDescendantFocusability(393216);
        numberPicker_1.setDescendantFocusability(393216);
        numberPicker_0.setDisplayedValues(price);
        numberPicker_1.setDisplayedValues(price);
        numberPicker_0.setValue(getKeyPosition(R.array.priceKey,priceUp));
        numberPicker_1.setValue(getKeyPosition(R.array.priceKey,priceDown));
        searchOkButton.setOnClickListener(null);
        // OK stages the picked values in tempPreferences, then makes mainPreferences a copy of it,
        // refreshes the label and queries the current area again with the new bounds.
        searchOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceUp = priceValue[numberPicker_0.getValue()];
                priceDown = priceValue[numberPicker_1.getValue()];
                tempPreferences.edit().putString("priceUp", priceUp).putString("priceDown", priceDown).commit();
                copySharedPreferences(tempPreferences,mainPreferences,true);
                updatePriceTextView();
                new MapListStreamTask(nowTownship, nowVisibleRegion, nowZoom).execute();
                closeSearchArea();
                openInfoArea();
            }
        });
    }
    /**
     * Same flow as the price picker over pings and pingsKey, saving groundUp and groundDown under
     * grandUp and grandDown.
     */
    private void setupGroundSelectPicker() {
        searchOkButton.setVisibility(View.VISIBLE);
        final String[] pings = getResources().getStringArray(R.array.pings);
        final String[] pingsValue = getResources().getStringArray(R.array.pingsKey);
        numberPicker_0.setDisplayedValues(null);
        numberPicker_1.setDisplayedValues(null);
        numberPicker_0.setMaxValue(pings.length - 1);
        numberPicker_1.setMaxValue(pings.length - 1);
        numberPicker_0.setDescendantFocusability(393216);
        numberPicker_1.setDescendantFocusability(393216);
        numberPicker_0.setDisplayedValues(pings);
        numberPicker_1.setDisplayedValues(pings);
        numberPicker_0.setValue(getKeyPosition(R.array.pingsKey, groundUp));
        numberPicker_1.setValue(getKeyPosition(R.array.pingsKey, groundDown));
        searchOkButton.setOnClickListener(null);
        searchOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groundUp = pingsValue[numberPicker_0.getValue()];
                groundDown = pingsValue[numberPicker_1.getValue()];
                tempPreferences.edit().putString("grandUp", groundUp).putString("grandDown", groundDown).commit();
                copySharedPreferences(tempPreferences,mainPreferences,true);
                updateGroundTextView();
                new MapListStreamTask(nowTownship, nowVisibleRegion, nowZoom).execute();
                closeSearchArea();
                openInfoArea();
            }
        });
    }

    /**
     * Does nothing when the card is already visible, so the pickers and the township list can call
     * it repeatedly without restarting the animation.
     */
    public void openInfoArea() {
        if (mapInformationCard.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.map_list_info_cutin);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    showLoaction.setClickable(false);
                    showLoaction.setImageResource(R.drawable.openarea);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showLoaction.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mapInformationCard.startAnimation(animation);
            mapInformationCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike openInfoArea it does not check visibility first; the card is hidden when the
     * slide-out ends.
     */
    public void closeInfoArea() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.map_list_info_cutout);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showLoaction.setImageResource(R.drawable.closearea);
                showLoaction.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mapInformationCard.setVisibility(View.GONE);
                showLoaction.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mapInformationCard.startAnimation(animation);
    }

    /*
        函數內容：取所要資源的索引鍵位置
        使用方法：
            getKeyPosition(reference_id,"tag")

            reference_id：請輸入索引(key)參照之值陣列之reference_id
            tag：需求之索引鍵字串

            例外：
                回傳零：查詢字串不在索引中，或查詢字串於索引最前端
         */
    public int getKeyPosition(int rid,String tag) {
        // Linear search for the first exact match; with keys {"a","b","c"}, tag "c" gives 2 and
        // tag "x" gives 0, the same as "a".
        String[] label_Arry=getResources().getStringArray(rid);
        int flag=0;
        for(int i=0;i<label_Arry.length;i++){
            if(label_Arry[i].equals(tag)){
                flag=i;
                break;
            }
        }
        return flag;
    }
    /*
    函數內容：比較兩個狀態判斷式之異同
    使用方法：
        compareNowObjectsArrayList(al,ma)
        al：欲比較型為ArrayList之物件
        ma：欲比較型為MapItem之物件

        範例：
        boolean status = compareNowObjectsArrayList(nowDisplayList,ml);
        目的：檢查兩集合內容是否相同，若相同回傳 true，反之回傳 false。

     */

    public boolean compareNowObjectsArrayList (ArrayList<JSONObject> al, MapItem[] ma){
        // True only when both have the same length and each position holds the same JSONObject
        // instance in the same order; e.g. [A,B] against items holding A then B gives true, B then
        // A gives false, and a null list gives false. Records are compared by reference, so an
        // equal record from a later fetch counts as different.
        boolean flag=false;
        if(al != null) {
            if (al.size() - ma.length == 0) {
                int i = 0;
                boolean PERMISSION_NOT_GRANT;
                do {
                    if (al.get(i) != ma[i].getObject()) {
                        PERMISSION_NOT_GRANT = true;
                    } else {
                        i++;
                        PERMISSION_NOT_GRANT = false;
                    }
                } while (i < al.size() && !PERMISSION_NOT_GRANT);
                if (!PERMISSION_NOT_GRANT) flag = true;
            }
        }
        return flag;
    }

    /*
    函數內容：將字串陣列中抽離出最上端之字串
    使用方法：
        cutHead(strArray)
        strArray：字串陣列
        範例：
            cutHead(township_data)
            township_data： X,A,B,C,D
            回傳結果：A,B,C,D
     */
    public String[] cutHead(String strArray[]){
        // Needs at least one element; the result is a new array and the input stays unchanged.
        String RetairString[] = new String[strArray.length-1];
        for(int i=0;i<RetairString.length;i++) RetairString[i] = strArray[i+1];
        return  RetairString;
    }

    public void updateGroundTextView() {
        pings_tv.setText("坪數：" + unlimitConversion(groundUp, groundDown, "坪"));
    }

    public void updatePriceTextView() {
        price_tv.setText("總價："+unlimitConversion(priceUp, priceDown, "萬"));
    }

    /**
     * Formats a bound pair with thousands grouping and no decimals, an empty side reading "不限".
     * E.g. up "1000", down "" and unit "萬" give "1,000萬 - 不限"; "500" and "2000" give "500萬 -
     * 2,000萬"; both empty give just "不限". A non-empty value that is not a number throws
     * NumberFormatException.
     */
    public String unlimitConversion(String up, String down, String unit) {
        DecimalFormat formatter = new DecimalFormat("#,###");
        String string_1 = "", string_2 = "";
        if (up.equals("") && down.equals("")) {
            string_1 = "不限";
        }
        if (!up.equals("") && down.equals("")) {
            string_1 = formatter.format(Double.valueOf(up)) + unit;
            string_2 = "不限";
        }
        if (up.equals("") && !down.equals("")) {
            string_1 = "不限";
            string_2 = formatter.format(Double.valueOf(down)) + unit;
        }
        if (!up.equals("") && !down.equals("")) {
            string_1 = formatter.format(Double.valueOf(up)) + unit;
            string_2 = formatter.format(Double.valueOf(down)) + unit;
        }
        if (!string_2.equals(""))
            string_1 += " - " + string_2;
        return string_1;
    }

    /**
     * Wires the map: cluster manager with renderer and click handlers, camera listeners that drive
     * reloading, the last known location, GPS updates and moving the map controls below the top
     * bar. The zoom starts at 16 and the visible region is captured now so the first query has a
     * box. It uses topBar and the cards from initView and locationManager from onResume.
     */
    private void displayMainContent() {
        nowZoom = 16f;
        nowVisibleRegion = mMap.getProjection().getVisibleRegion();
        mClusterManager = new ClusterManager<>(this, mMap);
        mClusterManager.setRenderer(new MapListItemRenderer(this, mMap, mClusterManager));
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapItem>() {
            @Override
            public boolean onClusterClick(Cluster<MapItem> cluster) {

                // A tap on the cluster already listed closes the list; any other cluster replaces
                // the list, hides the single card and builds five parallel string lists from its
                // records for RealPriceViewAdapter.
                if (cluster != null) {
                    if (cluster.getSize() > 0) {
                        final MapItem[] mapItems = new MapItem[cluster.getSize()];
                        Collection<MapItem> mapItemSet = cluster.getItems();
                        mapItemSet.toArray(mapItems);
                        boolean flag=compareNowObjectsArrayList(nowDisplayList,mapItems);
                        if (!flag) {
                            nowDisplayList = new ArrayList<>();
                            ArrayList<String> price = new ArrayList<>();
                            ArrayList<String> address = new ArrayList<>();
                            ArrayList<String> singlePrice = new ArrayList<>();
                            ArrayList<String> pings = new ArrayList<>();
                            ArrayList<String> types = new ArrayList<>();
                            for (int i = 0; i < mapItems.length; i++) {
                                JSONObject object = mapItems[i].getObject();
                                nowDisplayList.add(object);
                                try {
                                    price.add(object.getString("CE30"));//總價
                                    address.add(object.getString("CE09"));//地址
                                    singlePrice.add(object.getString("CE31"));//單價
                                    pings.add(object.getString("CE23"));//總坪
                                    types.add(object.getString("CE22"));//型態
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Clearing the single record keeps only one kind of detail view marked
                            // as open.
                            nowDisplayObject = null;
                            objectCard.setVisibility(View.GONE);
                            RealPriceViewAdapter adapter = new RealPriceViewAdapter(MapSearchActivity.this, MapSearchActivity.this, price, address, singlePrice, pings, types);
                            objectListView.setAdapter(adapter);
                            final Animation animation = AnimationUtils.loadAnimation(MapSearchActivity.this, R.anim.map_list_item_cutin);

                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The row listener is attached only when the slide-in ends; a
                                    // row opens RealPriceDataActivity with the JSON text of the
                                    // record at the same index of nowDisplayList under "key".
                                    objectListView.setOnItemClickListener(null);
                                    objectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            JSONObject object = nowDisplayList.get(position);
                                            Bundle b = new Bundle();
                                            Intent i = new Intent();
                                            b.putString("key", object.toString());
                                            i.putExtras(b);
                                            i.setClass(MapSearchActivity.this, RealPriceDataActivity.class);
                                            MapSearchActivity.this.startActivityForResult(i, 0);
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            objectInformationLayout.startAnimation(animation);
                            objectListCard.setVisibility(View.VISIBLE);
                            objectInformationLayout.setVisibility(View.VISIBLE);
                        } else {
                            nowDisplayList = null;
                            final Animation animation = AnimationUtils.loadAnimation(MapSearchActivity.this, R.anim.map_list_item_cutout);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    objectListCard.setVisibility(View.GONE);
                                    objectInformationLayout.setVisibility(View.GONE);
                                    mMap.setPadding(0, 0, 0, 0);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            objectInformationLayout.startAnimation(animation);
                        }
                    }
                }
                // Returning false leaves the event to the map's default marker handling.
                return false;
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapItem>() {
            @Override
            public boolean onClusterItemClick(MapItem item) {
                final JSONObject object = item.getObject();
                if (object != null) {
                    // Same-instance check: tapping the marker already shown fades its card out;
                    // any other marker replaces the card and clears the list.
                    if (nowDisplayObject != object) {
                        nowDisplayObject = object;
                        nowDisplayList = null;
                        objectListCard.setVisibility(View.GONE);
                        try {
                            // CE30 is shown divided by 10000 with integer division, e.g.
                            // "12345678" gives 1234.
                            long intPrice = Long.valueOf(object.getString("CE30")) / 10000;
                            objectprice.setText(String.valueOf(intPrice));//總價
                            objectaddress.setText(object.getString("CE09"));//地址
                            Double singlePrice=Double.valueOf(object.getString("CE31"));
                            // A unit price of 10000 or more is divided by 10000 and shown per 萬/坪,
                            // e.g. "250000" gives "單價：25.0萬/坪"; below that, e.g. "8000" gives
                            // "單價：8000.0元/坪".
                            if(singlePrice>=10000){
                                singlePrice=Double.valueOf(object.getString("CE31"))/10000;
                                objectsingle.setText("單價：" +singlePrice + "萬/坪");//單價
                            }else{
                                objectsingle.setText("單價：" + singlePrice + "元/坪");//單價
                            }
                            Double pings=Double.valueOf(object.getString("CE23"));//總坪
                            // Area is multiplied by 0.3025 and rounded half up to one decimal,
                            // e.g. 50 gives about 15.125, shown as 15.1.
                            pings=new BigDecimal(pings*0.3025).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            objectpings.setText("總坪數：" + pings + "坪");


                            // An empty CE22 shows no type; otherwise its number is an index into
                            // R.array.types.
                            if(object.getString("CE22").equals("")){
                                objectypes.setText("類型：");//型態
                            }else{
                                int housetype=Integer.valueOf(object.getString("CE22"));
                                String typeSelect=getResources().getStringArray(R.array.types)[housetype].toString();
                                objectypes.setText("類型："+typeSelect);//型態
                            }

                            final Animation animation = AnimationUtils.loadAnimation(MapSearchActivity.this, R.anim.map_list_item_cutin);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Like the list rows, the card only becomes clickable once the
                                    // slide-in ends, and opens the detail screen with this
                                    // record's JSON text.
                                    objectCard.setOnClickListener(null);
                                    objectCard.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle b = new Bundle();
                                            Intent i = new Intent();
                                            b.putString("key", object.toString());
                                            i.putExtras(b);
                                            i.setClass(MapSearchActivity.this, RealPriceDataActivity.class);
                                            MapSearchActivity.this.startActivityForResult(i, 0);
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            objectInformationLayout.startAnimation(animation);
                            objectCard.setVisibility(View.VISIBLE);
                            objectInformationLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        nowDisplayObject = null;
                        final Animation animation = AnimationUtils.loadAnimation(MapSearchActivity.this, R.anim.map_list_item_cutout);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                objectCard.setVisibility(View.GONE);
                                objectInformationLayout.setVisibility(View.GONE);
                                mMap.setPadding(0, 0, 0, 0);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        objectInformationLayout.startAnimation(animation);
                    }
                }
                return false;
            }
        });
        // Every camera move cancels the pending tick task and re-arms the counter, so only the
        // idle after the last move leads to a reload.
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                isRunning = true;
                sec = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (handler == null) {
                    handler = new MapIdleDetectHandler(MapSearchActivity.this);
                }
            }
        });
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Idle events are passed on so the cluster manager can recluster at the new zoom,
                // since this listener takes the map's idle slot.
                mClusterManager.onCameraIdle();
                if (timer == null) {
                    Timer t = new Timer();
                    // after the camera settles, one tick later ask the handler to reload the visible area
                    timer = new TimerTask() {
                        // Cancelling the task when the camera moves also ends t's thread.
                        @Override
                        public boolean cancel() {
                            t.cancel();
                            return super.cancel();
                        }

                        @Override
                        public void run() {
                            // The task runs at once and then every second; its first run after a
                            // move sees isRunning true, raises sec to 1 and posts message 2, and
                            // later runs find isRunning false and do nothing until the next move
                            // cancels the task. An idle with no move start before it posts
                            // nothing.
                            if (isRunning) {
                                sec++;
                                if(sec==1){
                                    isRunning = false;
                                    sec = 0;
                                    Message msg = new Message();
                                    msg.what = 2;
                                    // handler was created on the UI thread in onCameraMoveStarted,
                                    // so handleMessage runs there and not on the timer thread.
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    };
                    t.schedule(timer, 0, 1000);

                }
            }
        });
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                CameraPosition camera = mMap.getCameraPosition();
                // Only zoom is tracked; later queries and camera moves use nowZoom to keep the
                // zoom the user chose.
                if ( camera.zoom != nowZoom ){
                    nowZoom = camera.zoom;

                }
            }
        });
        // Marker clicks go through the cluster manager, which dispatches them to the cluster and
        // item listeners above.
        mMap.setOnMarkerClickListener(mClusterManager);

        if ( (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ){
            // Moves the camera to the last known device location if there is one; a null result
            // leaves the camera where it was.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>(){
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), nowZoom));
                    }
                }
            });
            // GPS updates at most every 5000 ms and 10 m, delivered to the listener built in
            // onResume.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,5000,10,locationListener);
        }
        // Runs once after the first layout, when topBar has its height, and then removes itself;
        // the SDK check picks the removal method the device offers.
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    topBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    topBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if ( (ActivityCompat.checkSelfPermission(MapSearchActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                        (ActivityCompat.checkSelfPermission(MapSearchActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ) {
                    // Map controls are found by fixed view ids; if the first cannot be found,
                    // neither my-location nor the repositioning is applied.
                    if (mMap != null && mapView.findViewById(Integer.parseInt("1")) != null) {
                        mMap.setMyLocationEnabled(true);
                        // move the my-location button and compass below the top bar
                        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                        View compass = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("5"));
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

                        // The location button sits 16 px below the top bar and 30 px from the
                        // right edge; the compass goes lower by its own height plus 24.
                        rlp.setMargins(0, topBar.getHeight() + 16, 30, 0);
                        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(locationButton.getLayoutParams());
                        rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        if (Build.VERSION.SDK_INT >= 17) {
                            rlp2.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                            rlp2.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                        } else {
                            rlp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                            rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        }
                        rlp2.setMargins(0, topBar.getHeight() + compass.getHeight() + 24, 30, 0);
                        compass.setLayoutParams(rlp2);
                        // The compass is measured only after its new layout; the progress bar then
                        // takes its size and the loading card is pushed left by the compass width
                        // plus 50.
                        compass.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    compass.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    compass.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mapProgress.getLayoutParams();
                                params.height = compass.getHeight();
                                params.width = compass.getWidth();
                                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mapLoadingCard.getLayoutParams();
                                flp.setMargins(0, 16, compass.getWidth() + 50, 0);
                                mapLoadingCard.requestLayout();
                            }
                        });

                    }
                }
            }
        });
        // Moves to the point the launching screen passed, at the starting zoom of 16.
        if(latLng_f!=null){
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_f, nowZoom));
        }
    }

    /**
     * With clear true the target is emptied and committed first, so keys absent from the source
     * disappear; every source entry is then copied, making mainPreferences an exact copy of
     * tempPreferences.
     */
    public void copySharedPreferences(SharedPreferences sp,SharedPreferences tp,boolean clear){
        SharedPreferences.Editor editor=tp.edit();
        if(clear){
            editor.clear();
            editor.commit();
        }
        copySharedPreferences(sp,tp);
    }
    /**
     * Copies each entry by its runtime type, covering String, string Set, Integer, Long, Float and
     * Boolean, and skips any other type. commit writes synchronously, so callers can read the
     * target right after.
     */
    public static void copySharedPreferences(SharedPreferences from, SharedPreferences to) {
        SharedPreferences.Editor toEditor = to.edit();

        for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();

            if (value instanceof String) {
                toEditor.putString(key, (String) value);
                continue;
            }
            if (value instanceof Set) {
                toEditor.putStringSet(key, (Set<String>) value);
                continue;
            }
            if (value instanceof Integer) {
                toEditor.putInt(key, (Integer) value);
                continue;
            }
            if (value instanceof Long) {
                toEditor.putLong(key, (Long)value);
                continue;
            }
            if (value instanceof Float) {
                toEditor.putFloat(key, (Float)value);
                continue;
            }
            if (value instanceof Boolean) {
                toEditor.putBoolean(key, (Boolean)value);
                continue;
            }
        }

        toEditor.commit();
    }

}
