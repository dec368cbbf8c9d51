/*
 * Calculates a fixed-payment housing loan from five fields: total price, loan percentage, loan
 * amount, annual rate and years. While price or percentage is typed, watchers fill the loan amount
 * with price × percent / 100. Pressing the count image checks all five fields, then docount works
 * out the annuity payment and writes the monthly payment, months, total repaid, total interest and
 * principal as truncated integers. The clear image resets every field and result to "0", focus
 * listeners swap a lone "0" for an empty field and back, and a touch outside the focused EditText
 * hides the keyboard.
 */
package com.jalririo.meihualake.Activity;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalririo.meihualake.R;

public class HousingLoanActivity extends AppCompatActivity {

    //控制元件
    private EditText total_price_ed;
    private EditText percent_ed;
    private EditText money_ed;
    private EditText interest_rate_ed;
    private EditText years_ed;

    private TextView interest_tv;
    private TextView period_tv;
    private TextView total_tv;
    private TextView amount_tv;
    private TextView money_tv;
    private TextView title_tv;

    private ImageView count_img;
    private ImageView clear_img;
    private ImageView back_img;
    //變數
    double total_price;
    double percent;
    double money;
    double interest_rate;
    double years;
    //計算
    double monthlyRate;
    double loanAmount;
    double rateGrowth;
    double paymentFactor;
    double monthlyPayment;
    double growthFactor;
    double totalInterest;
    double totalMonths;
    double totalRepayment;
    double averageMonthlyInterest;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_loan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // initView must run before excutor, because the listeners that excutor installs read the
        // fields that initView binds.
        initView();
        excutor();

    }

    private void initView() {
        total_price_ed = findViewById(R.id.editText);
        percent_ed = findViewById(R.id.editText2);
        money_ed = findViewById(R.id.editText3);
        interest_rate_ed = findViewById(R.id.editText5);
        // The rate field is bound to editText5 and the years field to editText4.
        years_ed = findViewById(R.id.editText4);
        interest_tv = findViewById(R.id.textView15);
        period_tv = findViewById(R.id.textView16);
        total_tv = findViewById(R.id.textView17);
        amount_tv = findViewById(R.id.textView19);
        money_tv = findViewById(R.id.textView18);
        title_tv = findViewById(R.id.text_title);
        count_img = findViewById(R.id.imageView12);
        clear_img = findViewById(R.id.imageView13);
        back_img = findViewById(R.id.imageView16);
        // Focus listeners are attached here, after every EditText has been bound.
        CheckEmpty();
    }

    private void excutor() {
        title_tv.setText("房價試算");
        total_price_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps the loan field equal to price × percent / 100, truncated. For example,
                // 1000 at 80 gives 800. It is skipped while percent reads "0", or while percent or
                // price is empty or a lone decimal point.
                if(!percent_ed.getText().toString().equals("0") && !percent_ed.getText().toString().replace(".", "").equals("") && !total_price_ed.getText().toString().replace(".", "").equals("")) {
                    // This local total_price hides the field of the same name, so only percent is
                    // stored on the instance here.
                    Double total_price = Double.valueOf(String.valueOf(s));
                    percent = Double.parseDouble(percent_ed.getText().toString());
                    // money_ed has no text watcher, so this write starts no further updates.
                    money_ed.setText(String.valueOf((int) (total_price * percent / 100)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        percent_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when both fields hold a number, so neither parse sees an empty string
                // or a lone decimal point.
                if (!percent_ed.getText().toString().replace(".", "").equals("") && !total_price_ed.getText().toString().replace(".", "").equals("")) {
                    Double total_price = Double.valueOf(total_price_ed.getText().toString());
                    // Unlike the price watcher, this one also runs when percent is "0", which sets
                    // the loan amount to 0.
                    Double per = Double.valueOf(String.valueOf(s.equals("") ? "0" : s));
                    money_ed.setText(String.valueOf((int) (total_price * per / 100)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        count_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the whole gesture, so docount runs once per press on
                // ACTION_DOWN; the pressed image shows only until the next event of the gesture
                // restores the normal one.
                count_img.setImageResource(R.drawable.button13);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    docount();
                    count_img.setImageResource(R.drawable.button131);
                }else{
                    count_img.setImageResource(R.drawable.button13);
                }
                return true;
            }
        });

        clear_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same pattern as the count image: clearing happens on ACTION_DOWN, and every
                // later event of the gesture restores the normal image.
                clear_img.setImageResource(R.drawable.button14);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    clear_img.setImageResource(R.drawable.button141);
                    doclear();
                }else {
                    clear_img.setImageResource(R.drawable.button14);
                }
                return true;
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
     * Fields are checked in screen order. The first one that is empty or a lone decimal point
     * shows a toast and nothing is calculated.
     */
    private void docount(){
        if(total_price_ed.getText().toString().replace(".", "").equals("")){
            Toast.makeText(HousingLoanActivity.this,"請輸入總金額",Toast.LENGTH_SHORT).show();
        }else if(percent_ed.getText().toString().replace(".", "").equals("")){
            Toast.makeText(HousingLoanActivity.this,"請輸入貸款成數",Toast.LENGTH_SHORT).show();
        }else if(money_ed.getText().toString().replace(".", "").equals("")){
            Toast.makeText(HousingLoanActivity.this,"請輸入貸款金額",Toast.LENGTH_SHORT).show();
        }else if(interest_rate_ed.getText().toString().replace(".", "").equals("")){
            Toast.makeText(HousingLoanActivity.this,"請輸入貸款利率",Toast.LENGTH_SHORT).show();
        }else if(years_ed.getText().toString().replace(".", "").equals("")){
            Toast.makeText(HousingLoanActivity.this,"請輸入年限",Toast.LENGTH_SHORT).show();
        }
        else{
            total_price = Double.parseDouble(total_price_ed.getText().toString());
            percent = Double.parseDouble(percent_ed.getText().toString());
            money = Double.parseDouble(money_ed.getText().toString());
            interest_rate = Double.parseDouble(interest_rate_ed.getText().toString());
            years = Double.parseDouble(years_ed.getText().toString());

            // For example, an annual rate of 2.4 gives 2.4 / 100 / 12 = 0.002 a month.
            monthlyRate = interest_rate/100/12;                // 月利率
            // The loan field is read in units of 10,000, so 800 becomes 8,000,000.
            loanAmount = money*10000;                 //貸款金額
            growthFactor = 1;                        // 用來累乘得到 (1＋月利率)^(12*年)
            // The loop runs once per whole month up to years × 12, so 1.55 years (18.6 months)
            // gives 18 steps, the same count that Math.floor gives below; 0 years leaves the
            // factor at 1.
            for(int month=1; month<=years*12; month++) {
                growthFactor *= (1+ monthlyRate);
            }
            rateGrowth = monthlyRate*growthFactor;
            // Annuity factor r(1+r)^n / ((1+r)^n − 1). For example, r=0.002 and n=240 give about
            // 0.00525, so a 1,000,000 loan pays about 5,250 a month. A zero rate repays 1/n of the
            // loan a month.
            paymentFactor = monthlyRate==0 ? 1/Math.floor(years*12) : rateGrowth/(growthFactor-1);
            monthlyPayment = loanAmount*paymentFactor;
            // Total interest is everything repaid minus the principal, over the same whole months.
            totalInterest = monthlyPayment*Math.floor(years*12)-loanAmount;
            totalMonths =Math.floor(years*12);
            totalRepayment = monthlyPayment*totalMonths;
            averageMonthlyInterest = totalInterest/totalMonths;

            // The int cast truncates toward zero, so 5,250.9 shows as 5250; interest_tv receives
            // the monthly payment and amount_tv the total interest.
            interest_tv.setText(String.valueOf((int)monthlyPayment));
            period_tv.setText(String.valueOf((int)totalMonths));
            total_tv.setText(String.valueOf((int)totalRepayment));
            amount_tv.setText(String.valueOf((int)totalInterest));
            money_tv.setText(String.valueOf((int)loanAmount));
        }
    }

    private void doclear(){
        // Writing "0" to price and percent fires their watchers, which set money_ed to 0; money_ed
        // is then set to "0" directly, so every field ends at "0".
        total_price_ed.setText("0");
        percent_ed.setText("0");
        money_ed.setText("0");
        interest_rate_ed.setText("0");
        years_ed.setText("0");
        interest_tv.setText("0");
        period_tv.setText("0");
        total_tv.setText("0");
        amount_tv.setText("0");
        money_tv.setText("0");
    }

    private void CheckEmpty(){

        total_price_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Entering a field that shows only "0" empties it for typing, and leaving it empty
                // writes "0" back, so a field holds "0" rather than nothing once it loses focus.
                // The four listeners below work the same way.
                if(total_price_ed.getText().toString().equals("0") && hasFocus){
                    total_price_ed.setText("");
                }else if(total_price_ed.getText().toString().equals("") && !hasFocus){
                    total_price_ed.setText("0");
                }
            }
        });

        percent_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(percent_ed.getText().toString().equals("0") && hasFocus){
                    percent_ed.setText("");
                }else if(percent_ed.getText().toString().equals("") && !hasFocus){
                    percent_ed.setText("0");
                }
            }
        });

        money_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(money_ed.getText().toString().equals("0") && hasFocus){
                    money_ed.setText("");
                }else if(money_ed.getText().toString().equals("") && !hasFocus){
                    money_ed.setText("0");
                }
            }
        });

        interest_rate_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(interest_rate_ed.getText().toString().equals("0") && hasFocus){
                    interest_rate_ed.setText("");
                }else if(interest_rate_ed.getText().toString().equals("") && !hasFocus){
                    interest_rate_ed.setText("0");
                }
            }
        });

        years_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(years_ed.getText().toString().equals("0")&& hasFocus){
                    years_ed.setText("");
                }else if(years_ed.getText().toString().equals("") && !hasFocus){
                    years_ed.setText("0");
                }
            }
        });
    }

    /**
     * 按下螢幕後隱藏鍵盤寫法
     * */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and every event is still passed to super, so the touched
        // view gets its touch even when the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判斷觸摸的是否是目前的EditText，依此來分別處理
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // bounds in window coordinates.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch on the edge counts as outside: a field at
            // left 40 with width 200 keeps only x from 41 to 239.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 點選EditText事件範圍保留
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隱藏虛擬鍵盤函式
     * */

    private void hideKeyboard(IBinder token) {
        // A null window token is skipped; HIDE_NOT_ALWAYS leaves the keyboard up if it was opened
        // with SHOW_FORCED.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
