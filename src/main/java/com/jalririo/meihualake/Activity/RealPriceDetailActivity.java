/*
 * Displays one property transaction record passed in as JSON text under the Intent extra "key".
 * onCreate installs the toolbar, then initView binds the views and reads that text. Only then does
 * excutor parse it, copy the CE-coded fields into their text views and wire the back image to
 * finish the activity. The order matters because excutor uses both the views and key_str that
 * initView sets.
 */
package com.jalririo.meihualake.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.meihualake.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RealPriceDetailActivity extends AppCompatActivity {

    private TextView title_tv,number_tv,type_tv,city_tv,country_tv,address_tv,
            data_tv,recordsber_tv,city_used_tv,land_used_tv,price_tv,pings_price_tv,land_Transfer_tv,
            bulid_Transfer_tv,floor_tv,floor_Transfer_tv,bulid_patten_tv,Compartment_tv,
            Management_tv,Furniture_tv,Car_type_tv,Car_Transfer_tv,Car_price_tv,Remarks_tv;
    private ImageView back_img;
    /**
     * key_str holds the raw JSON text read in initView; caseNumber receives the CE02 value, the
     * same one shown in number_tv.
     */
    private String key_str,caseNumber;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_price_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);

        // initView must run first, because excutor dereferences the views and key_str it assigns.
        initView();
        excutor();
    }

    private void initView(){
        title_tv=findViewById(R.id.text_title);
        number_tv=findViewById(R.id.textView47);
        type_tv=findViewById(R.id.textView48);
        city_tv=findViewById(R.id.textView49);
        country_tv=findViewById(R.id.textView50);
        address_tv=findViewById(R.id.textView51);
        data_tv=findViewById(R.id.textView52);
        recordsber_tv=findViewById(R.id.textView53);
        city_used_tv=findViewById(R.id.textView54);
        land_used_tv=findViewById(R.id.textView55);
        price_tv=findViewById(R.id.textView56);
        pings_price_tv=findViewById(R.id.textView57);
        land_Transfer_tv=findViewById(R.id.textView58);
        bulid_Transfer_tv=findViewById(R.id.textView59);
        floor_tv=findViewById(R.id.textView60);
        floor_Transfer_tv=findViewById(R.id.textView61);
        bulid_patten_tv=findViewById(R.id.textView62);
        Compartment_tv=findViewById(R.id.textView63);
        Management_tv=findViewById(R.id.textView64);
        Furniture_tv=findViewById(R.id.textView65);
        Car_type_tv=findViewById(R.id.textView66);
        Car_Transfer_tv=findViewById(R.id.textView68);
        Car_price_tv=findViewById(R.id.textView69);
        Remarks_tv=findViewById(R.id.textView71);
        back_img=findViewById(R.id.imageView16);
        key_str=this.getIntent().getExtras().getString("key");

    }

    private void excutor(){
        title_tv.setText("詳細資料");

        try {
            // JSONObject.get throws JSONException when a key is absent, so one missing field stops
            // the filling there. Views set before it keep their new text and the rest keep the
            // layout's text. toString gives the plain form of each value, so a number 1200000
            // under CE30 shows as "1200000".
            JSONObject obj = new JSONObject(key_str);
            number_tv.setText(obj.get("CE02").toString());
            city_tv.setText(obj.get("CE06").toString());
            country_tv.setText(obj.get("CE07").toString());
            address_tv.setText(obj.get("CE09").toString());
            data_tv.setText(obj.get("CE16").toString());
            city_used_tv.setText(obj.get("CE13").toString());
            land_used_tv.setText(obj.get("CE14").toString());
            price_tv.setText(obj.get("CE30").toString());
            pings_price_tv.setText(obj.get("CE31").toString());
            land_Transfer_tv.setText(obj.get("CE12").toString());
            bulid_Transfer_tv.setText(obj.get("CE23").toString());
            floor_tv.setText(obj.get("CE21").toString());
            floor_Transfer_tv.setText(obj.get("CE20").toString());
            Compartment_tv.setText(obj.get("CE27").toString());
            Management_tv.setText(obj.get("CE28").toString());
            Furniture_tv.setText(obj.get("CE29").toString());
            Car_type_tv.setText(obj.get("CE32").toString());
            Car_Transfer_tv.setText(obj.get("CE33").toString());
            Car_price_tv.setText(obj.get("CE34").toString());
            Remarks_tv.setText(obj.get("CE35").toString());
            // Assigned last, so caseNumber stays null whenever any earlier lookup throws.
            caseNumber=obj.get("CE02").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Registered after the try block so the back image closes the screen even when the JSON
        // could not be read.
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }


}
