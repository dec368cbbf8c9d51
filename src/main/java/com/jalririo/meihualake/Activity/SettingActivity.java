/*
 * Lets the user pick a default county, stored as a code under "city" in the private preferences
 * file "defaultcity", and opens a feedback dialog. initView loads the stored code, and excutor
 * shows its name and wires the clicks. Tapping the city text slides in the selectcity panel, whose
 * list is built as the slide starts. Picking a row saves the matching code, updates the label and
 * slides the panel out, while the OK and close buttons slide it out without saving. The message
 * text opens OpinionsDialogFragment.
 */
package com.jalririo.meihualake.Activity;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalririo.meihualake.Fragment.OpinionsDialogFragment;
import com.jalririo.meihualake.R;

public class SettingActivity extends AppCompatActivity {

    private TextView title_tv,city_tv,message_tv;
    private ImageView back_img;
    private LinearLayout selectcity;
    private Button ok;
    private ImageButton close;
    private ListView listView;

    private SharedPreferences preferences_defaultcity;
    private String city_str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initView();
        excutor();
    }

    private void initView(){
        title_tv=findViewById(R.id.text_title);
        back_img=findViewById(R.id.imageView16);
        city_tv=findViewById(R.id.button5);
        message_tv=findViewById(R.id.button7);
        ok=findViewById(R.id.OK);
        close=findViewById(R.id.close);
        listView=findViewById(R.id.listView_0);
        selectcity=findViewById(R.id.selectcity);

        preferences_defaultcity = getSharedPreferences("defaultcity", MODE_PRIVATE);
        // Falls back to "039" when no code has been saved yet, so the first launch still has a
        // code to look up.
        city_str=preferences_defaultcity.getString("city","039");
    }

    private void excutor(){
        title_tv.setText("設定");
        city_tv.setText("預設縣市："+countyCodeToName(city_str));
        city_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opencityList();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closecityList();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closecityList();
            }
        });

        message_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm=getSupportFragmentManager();
                OpinionsDialogFragment orderdialog = OpinionsDialogFragment.newInstance();
                orderdialog.show(fm, "Dialog");
            }
        });


        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * The listener is attached before startAnimation so onAnimationStart can fill the list as the
     * slide begins. The panel is made visible right away so the slide-in is seen.
     */
    private void opencityList(){
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.map_list_search_area_cutin);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                setupCountySelectList();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        selectcity.startAnimation(animation);
        selectcity.setVisibility(android.view.View.VISIBLE);
    }

    private void closecityList(){
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.map_list_search_area_cutout);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Hiding only at the end keeps the panel on screen while it slides out; hiding earlier
            // would cut the animation off.
            public void onAnimationEnd(Animation animation) {
                selectcity.setVisibility(android.view.View.GONE);
            }
        });
        selectcity.startAnimation(animation);
    }

    private void setupCountySelectList() {
        // Once the list is shown the OK button is hidden, leaving a row tap or the close button as
        // the ways out.
        ok.setVisibility(android.view.View.GONE);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) listView
                .getLayoutParams();
        // In a LinearLayout, leftover space is shared in proportion to weight, so the list's share
        // is 100 divided by the sum of its siblings' weights plus 100.
        param.weight = 100;
        listView.setLayoutParams(param);

        // Divider fades from transparent at both ends to semi-transparent black in the middle, and
        // is drawn one pixel high below.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000,
                0x8A000000, 0x00000000 });

        listView.setDivider(gradientDrawable);

        listView.setDividerHeight(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.local_row_1, R.id.county, getResources()
                .getStringArray(R.array.county));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row position indexes countyCode, so that array must list codes in the same
                // order as the county names shown; for example, tapping row 3 saves countyCode[3].
                String county_str=getResources().getStringArray(R.array.countyCode)[position];
                // commit writes synchronously, so the choice is stored before the label changes
                // and the panel closes.
                preferences_defaultcity.edit().putString("city", county_str).commit();
                city_tv.setText("預設縣市："+countyCodeToName(county_str));
                closecityList();
            }
        });
    }

    /**
     * Scans countyCode for an exact match and returns the county name at the same index, or "錯誤"
     * when none matches. For example, if countyCode[5] equals the code, the result is county[5].
     * Both arrays are reloaded from resources on every call.
     */
    public String countyCodeToName(String code){
        String reason="錯誤";
        String[] countycodestr=getResources().getStringArray(R.array.countyCode);
        String[] countystr=getResources().getStringArray(R.array.county);
        for(int i=0;i<countycodestr.length;i++){
            if(countycodestr[i].equals(code)){
                reason=countystr[i];
                break;
            }
        }
        return reason;
    }
}
