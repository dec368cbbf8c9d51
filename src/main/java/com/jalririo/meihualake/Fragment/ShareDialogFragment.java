/*
 * Shows a full-screen form for the user's and a friend's nickname and email plus a message, and
 * sends it to the server as a GET request. The fields start from the msg_save preferences, and
 * autosaveShare writes them back whenever the dialog is cleared or closed, or a send finishes, so
 * unsent text survives. Sending checks the contact fields in order, builds the query URL and hands
 * it to MsgNetworkTask, which shows a wait dialog, reads the response body off the main thread and
 * toasts it. Sending reads the A1 argument that newInstance puts in the arguments bundle.
 */
package com.jalririo.meihualake.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalririo.meihualake.R;
import com.jalririo.meihualake.tool.Connect_tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ShareDialogFragment extends DialogFragment {

    InputMethodManager imm;
    EditText selfName,friendName,selfemail,friendemail,text;
    Button send,clear;
    ImageButton close;
    /**
     * Shared by onCreateView and autosaveShare; keys SN, FN, SE, FE and CT hold the two nicknames,
     * the two emails and the message.
     */
    SharedPreferences preferences_msg_save;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature only works before the dialog's content is set, which a DialogFragment
        // does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//無標題
        getDialog().setCanceledOnTouchOutside(true);  //外部點擊取消
        View view = inflater.inflate(R.layout.share_dialog,container);
        getDialog().setTitle("聯絡服務人員");
        selfName = view.findViewById(R.id.selfname);
        friendName = view.findViewById(R.id.friendname);
        selfemail = view.findViewById(R.id.selfemail);
        friendemail = view.findViewById(R.id.friendemail);
        text = view.findViewById(R.id.editText);
        send = view.findViewById(R.id.send);
        clear = view.findViewById(R.id.clear);
        close = view.findViewById(R.id.close);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        preferences_msg_save = getActivity().getSharedPreferences("msg_save", Context.MODE_PRIVATE);
        // A key never written yet gives an empty field.
        selfName.setText(preferences_msg_save.getString("SN",""));
        friendName.setText(preferences_msg_save.getString("FN",""));
        selfemail.setText(preferences_msg_save.getString("SE",""));
        friendemail.setText(preferences_msg_save.getString("FE",""));
        text.setText(preferences_msg_save.getString("CT",""));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure, which focuses that field
                // and shows its toast; nothing is sent unless all four pass. Nicknames only need
                // to be non-empty, while both emails must match the platform's email pattern, so a
                // blank email fails too.
                if(!selfName.getText().toString().equals("")){
                    if(Patterns.EMAIL_ADDRESS.matcher(selfemail.getText()).matches()){
                        if(!friendName.getText().toString().equals("")){
                            if(Patterns.EMAIL_ADDRESS.matcher(friendemail.getText()).matches()){
                                String URL = getResources().getString(R.string.Server_URL)+getResources().getString(R.string.Friend_Msg);
                                // A1 is read from the arguments bundle, so the fragment must have
                                // been built through newInstance.
                                URL = URL+"?A1="+getArguments().getString("A1","");
                                URL = URL+"&safe_code="+ Connect_tools.MD5("YOUR_SAFE_CODE");
                                try {
                                    // Each user value is form-encoded as UTF-8 so separators
                                    // cannot break the query: "a b&c" becomes "a+b%26c", and the &
                                    // no longer starts a new parameter. Every Java platform must
                                    // support UTF-8, so the catch is not reached.
                                    URL = URL+"&P1="+ URLEncoder.encode(text.getText().toString(),"UTF-8");
                                    URL = URL+"&P2="+URLEncoder.encode(selfName.getText().toString(),"UTF-8");
                                    URL = URL+"&P3="+URLEncoder.encode(friendName.getText().toString(),"UTF-8");
                                    URL = URL+"&P4="+ URLEncoder.encode(selfemail.getText().toString(),"UTF-8");
                                    URL = URL+"&P5="+ URLEncoder.encode(friendemail.getText().toString(),"UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // The listener returns at once; the dialog stays open while the
                                // task runs.
                                new MsgNetworkTask(URL).execute();
                            }else{
                                friendemail.requestFocus();
                                Toast.makeText(getActivity(),"朋友的信箱不可為空白。",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            friendName.requestFocus();
                            Toast.makeText(getActivity(),"朋友的暱稱不可為空白。",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        selfemail.requestFocus();
                        Toast.makeText(getActivity(),"自己的信箱不可為空白。",Toast.LENGTH_LONG).show();
                    }
                }else{
                    selfName.requestFocus();
                    Toast.makeText(getActivity(),"自己的暱稱不可為空白。",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Like the close button, this saves the current field text before dismissing, so reopening
        // the dialog shows it again.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autosaveShare();
                dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autosaveShare();
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing the window here, after the dialog exists and is shown, makes it fill the screen
        // rather than wrap its content.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * A1 goes into the arguments bundle, which survives the fragment being recreated; theme 0
     * keeps the default theme for STYLE_NO_TITLE.
     */
    public static ShareDialogFragment newInstance(String A1){
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,0);
        Bundle bundle = new Bundle();
        bundle.putString("A1",A1);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Each field is written only when it differs from the stored value, with its own synchronous
     * commit; if only the message changed, just CT is written.
     */
    private void autosaveShare(){
        String sn = selfName.getText().toString();
        String se = selfemail.getText().toString();
        String fn = friendName.getText().toString();
        String fe = friendemail.getText().toString();
        String ct = text.getText().toString();

        if(!preferences_msg_save.getString("SN","").equals(sn)){
            preferences_msg_save.edit().putString("SN",sn).commit();
        }
        if(!preferences_msg_save.getString("SE","").equals(se)){
            preferences_msg_save.edit().putString("SE",se).commit();
        }
        if(!preferences_msg_save.getString("FN","").equals(fn)){
            preferences_msg_save.edit().putString("FN",fn).commit();
        }
        if(!preferences_msg_save.getString("FE","").equals(fe)){
            preferences_msg_save.edit().putString("FE",fe).commit();
        }
        if(!preferences_msg_save.getString("CT","").equals(ct)){
            preferences_msg_save.edit().putString("CT",ct).commit();
        }
    }

    /**
     * Inner class, so it can reach the fragment's activity and autosaveShare; it owns the wait
     * dialog from start to finish.
     */
    class MsgNetworkTask extends AsyncTask<Void,Void,String> {
        String URL;
        Dialog dialog;
        String[][] result_final;

        MsgNetworkTask(String URL){
            this.URL = URL;}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait dialog cannot be cancelled, so the user stays on it until onPostExecute
            // closes it.
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_wait);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            String result = new String("");
            // Any exception, from a malformed URL to a network failure, is caught and result keeps
            // whatever was read before it, usually the empty string.
            try{
                URL url = new URL(this.URL);
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                // 取回應的字串
                int response = connection.getResponseCode();
                // Only a 200 response has its body read; any other status returns the empty
                // string, which onPostExecute treats as failure.
                if(response == HttpURLConnection.HTTP_OK){
                    String line;
                    BufferedReader br
                            = new BufferedReader(
                            new InputStreamReader(
                                    connection.getInputStream()));
                    line = br.readLine();

                    // readLine strips line breaks and lines are joined with no separator, so "OK"
                    // then "sent" returns "OKsent".
                    while(line != null){
                        result += line;
                        line = br.readLine();
                    }
                    br.close();
                }


            }catch(Exception e)
            {


            }finally{
                connection.disconnect();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A dialog no longer attached, as after a rotation, has nothing to show or close.
            if (getActivity() == null) return;
            // The toast shows the body, or a failure note when it is empty. The fields are then
            // saved, and the dialog is closed only when the send worked.
            Toast.makeText(getActivity(),result.equals("") ? "傳送失敗，請稍後再試。" : result,Toast.LENGTH_LONG).show();
            dialog.dismiss();
            // Saving runs after a failed send as well, so the typed text is kept for the next try.
            autosaveShare();
            // The result can arrive after the host has saved its state; dismissAllowingStateLoss
            // still closes the dialog there, where dismiss would throw.
            if (!result.equals("")) dismissAllowingStateLoss();
        }
    }
}
