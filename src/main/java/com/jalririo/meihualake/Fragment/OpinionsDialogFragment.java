/*
 * Shows a feedback form for a name, an email and a message and sends them to a server. The send
 * button checks, in order, that the name is non-empty, the email matches Patterns.EMAIL_ADDRESS
 * and the message is non-empty. The first field that fails gets focus, the soft keyboard and a
 * toast. When all pass, MsgNetworkTask shows a blocking wait dialog, posts to a URL built from two
 * string resources with the form fields in its query string, and on the UI thread shows the reply.
 * The clear and close buttons only dismiss the dialog.
 */
package com.jalririo.meihualake.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalririo.meihualake.R;
import com.jalririo.meihualake.tool.Connect_tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OpinionsDialogFragment extends DialogFragment {
	/* 傳送內容按鈕 */
	Button send;

	/* 取消內容按鈕 */
	Button clear;

	ImageButton close;

	/* 內容 */
	EditText text;

	/* 名字 */
	EditText name;

	/* email */
	EditText email;

	/* 軟鍵盤設定 */
	InputMethodManager imm;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// requestFeature only works before the window's content is set, which DialogFragment does
		// after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);// 設定點空白處消失
		final View v = inflater.inflate(R.layout.opinions_dialog, container, false);
		getDialog().setTitle("聯絡服務人員");

		send = v.findViewById(R.id.send);
		text = v.findViewById(R.id.editText);
		name = v.findViewById(R.id.editTextname);
		email = v.findViewById(R.id.editTextemail);
		clear = v.findViewById(R.id.clear);
		close = v.findViewById(R.id.close);
		// Used by the send checks to raise the keyboard on the field that failed.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 判斷名字 */
				if (!name.getText().toString().equals("")) {
					/* 判斷電子郵件 */
					if (Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
						/* 判斷內容 */
						if (!text.getText().toString().equals("")) {
							/* 將參數用HashMap型別儲存 */
							HashMap<String, String> data = new HashMap<String, String>();
							
							// The fields themselves travel in the query string built by setURL,
							// not in this map.
							MsgNetworkTask networkTask = new MsgNetworkTask(data);
							networkTask.execute();
						} else {
							text.requestFocus();
							// Flag 1 is InputMethodManager.SHOW_IMPLICIT, a request the system may
							// decline.
							imm.showSoftInput(text, 1);
							Toast toast = Toast.makeText(getActivity(), "意見內容不可為空白。", Toast.LENGTH_LONG);
							toast.show();
						}
					} else {
						email.requestFocus();
						imm.showSoftInput(email, 1);
						Toast toast = Toast.makeText(getActivity(), "請輸入對的email。", Toast.LENGTH_LONG);
						toast.show();
					}
				} else {
					name.requestFocus();
					imm.showSoftInput(name, 1);
					Toast toast = Toast.makeText(getActivity(), "請輸入名字。", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});

		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpinionsDialogFragment.this.dismiss();
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpinionsDialogFragment.this.dismiss();
			}
		});
		return v;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Get existing layout params for the window
		Window window = getDialog().getWindow();
		// Assign window properties to fill the parent
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// Size is set here, after the dialog window exists and is shown, so it fills the screen
		// instead of wrapping its content.
		window.setGravity(Gravity.CENTER); 
	}

	public static OpinionsDialogFragment newInstance() {
		OpinionsDialogFragment f = new OpinionsDialogFragment();
		// Theme 0 lets DialogFragment pick its default theme for STYLE_NO_TITLE.
		f.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		return f;
	}

	/* 送出網路請求 */
	class MsgNetworkTask extends AsyncTask<Void, Void, String> {
		private HashMap<String, String> mData = null;

		/**
		 * Wait dialog created in onPreExecute and dismissed in onPostExecute, both on the UI
		 * thread. Because it is non-cancelable, it blocks taps on the form while the request runs.
		 */
		Dialog dialog;

		MsgNetworkTask(HashMap<String, String> data) {
			mData = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/* 顯示讀取資料的對話框 */
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_wait);
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// result stays "" on a non-200 response or on any exception, and the toast then shows
			// a failure note.
			String result = "";
			try {
				URL url = new URL(setURL());
				// Open the connection.
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 等待連線時間15秒
				conn.setReadTimeout(15000);

				// 等待連線時間15秒
				conn.setConnectTimeout(15000);

				// 設置網路連線模式為POST
				conn.setRequestMethod("POST");

				// 允許連線輸入資料
				conn.setDoInput(true);

				// 允許連線輸出資料
				conn.setDoOutput(true);

				// 不使用快取
				conn.setUseCaches(false);

				// 取得輸出串流設置編碼為UTF-8
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

				// 將資料傳遞給串流
				writer.write(getPostDataString(mData));
				// Closing the body stream before getResponseCode makes sure the whole body is
				// sent; getResponseCode then waits for the server's status line.
				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// Lines are joined with no separator, so a reply of the two lines "OK" and
					// "sent" becomes "OKsent". The reader uses the platform default charset.
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String msg;
					while ((msg = in.readLine()) != null) {
						result += msg;
					}
				}

			} catch (Exception e) {
				// Logs the exception with whatever reply text was read before it.
				Log.e("MYAPA", result, e);
			}
			return result;
		}

		/**
		 * 顯示回應結果並關閉對話框
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A dialog no longer attached, as after a rotation, has nothing to show or close.
			if (getActivity() == null) return;
			
			// Shows the server's reply text, or a failure note when it is empty, then closes the
			// wait dialog. This fragment closes only when the send worked, so a failed message
			// stays for another try.
			Toast toast = Toast.makeText(getActivity(), result.equals("") ? "傳送失敗，請稍後再試。" : result, Toast.LENGTH_LONG);
			toast.show();
			dialog.dismiss();
			/* 退出對話框 */
			if (!result.equals("")) OpinionsDialogFragment.this.dismissAllowingStateLoss();

		}

		/**
		 * Joins the map as URL-encoded key=value pairs separated by "&", in HashMap iteration
		 * order, which is unspecified. An empty map gives "", and a value "a b" is written as
		 * "a+b".
		 */
		private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
			StringBuilder result = new StringBuilder();
			boolean first = true;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (first)
					first = false;
				else
					result.append("&");

				result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				result.append("=");
				result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}

			return result.toString();
		}

		/**
		 * Builds the request URL from the Server_URL and Msg resources concatenated, then text,
		 * name and email each URL-encoded as UTF-8, then safe_code. For example, a name "A B" is
		 * sent as "name=A+B". If encoding throws, the partly built string is returned.
		 */
		private String setURL() {
			String str = getResources().getString(R.string.Server_URL) + getResources().getString(R.string.Msg);
			try {
				str = str + "?text=" + URLEncoder.encode(text.getText().toString(), "UTF-8");
				str = str + "&name=" + URLEncoder.encode(name.getText().toString(), "UTF-8");
				str = str + "&email=" + URLEncoder.encode(email.getText().toString(), "UTF-8");
				// The safe_code value is appended as Connect_tools.MD5 returns it, without
				// URL-encoding.
				str = str + "&safe_code=" + Connect_tools.MD5("SAFE_CODE_PLACEHOLDER");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return str;
			
		}
	}

}
