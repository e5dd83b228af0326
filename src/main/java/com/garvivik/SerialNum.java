package com.garvivik;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.util.Locale;

public class SerialNum
{
	public Context context = null;
	public SerialResultListener listener = null;
	public int type = 0;

	public AlertDialog dialog = null;
	public EditText serialInput = null;
	public ProgressDialog progressDialog = null;
	public HttpURLConnection connection = null;
	public Handler handler = null;

	public DialogInterface.OnShowListener showListener = new DialogShowListener(this);

	public SerialNum(Context context, SerialResultListener listener, int type)
	{
		this.context = context;
		this.listener = listener;
		this.type = type;
		handler = new Handler();
	}

	public static SerialNum Create(Context context, SerialResultListener listener, int type)
	{
		return new SerialNum(context, listener, type);
	}

	public void Show()
	{
		String inputTip = "Enter Serial Number";
		if(isChinese())
		{
			inputTip = "请输入序列码";
		}
		if(dialog == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true)
					.setIcon(context.getApplicationInfo().icon).setTitle(inputTip);
			dialog = builder.create();
			dialog.setOnShowListener(showListener);
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(1);
		}
		if(dialog != null)
		{
			dialog.show();
			if(serialInput == null)
			{
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				RelativeLayout layout = new RelativeLayout(context);
				float density = context.getResources().getDisplayMetrics().density;
				TextView tvContent = new TextView(context);
				tvContent.setId(1);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				tvContent.setText(inputTip);
				tvContent.setTextColor(Color.GREEN);
				layout.addView(tvContent, param);

				serialInput = new EditText(context);
				serialInput.setId(2);
				serialInput.setInputType(InputType.TYPE_CLASS_TEXT);
				param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.BELOW, 1);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				layout.addView(serialInput, param);

				RelativeLayout btnGroup = new RelativeLayout(context);

				Button btnOk = new Button(context);
				btnOk.setText(isChinese() ? " 确定 " : "  OK  ");
				btnOk.setOnClickListener(new OkClickListener(this));
				param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				btnGroup.addView(btnOk, param);

				Button btnCancel = new Button(context);
				btnCancel.setText(isChinese() ? " 取消 " : "Cancel");
				btnCancel.setOnClickListener(new CancelClickListener(this));
				param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				param.leftMargin = (int)(density * 100.0F + 0.5);
				btnGroup.addView(btnCancel, param);

				param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.BELOW, 2);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				layout.addView(btnGroup, param);

				dialog.setContentView(layout);
			}
			serialInput.setText("");
		}
	}

	public final boolean isChinese()
	{
		return Locale.getDefault().getCountry().indexOf("CN") >= 0;
	}

	public void showProgress()
	{
		if(progressDialog == null)
		{
			progressDialog = ProgressDialog.show(context, isChinese() ? "请等待..." : "Please wait...",
					null, true, true, new ProgressCancelListener(this));
		}
		else
		{
			progressDialog.show();
		}
	}

	public void hideProgress()
	{
		handler.post(new HideProgressTask(this));
	}

	public void showToast(String s)
	{
		handler.post(new ToastTask(this, s));
	}

	public void verifySerial(String serial)
	{
		showProgress();
		if(listener != null && !listener.OnQueryCodeValid(serial))
		{
			hideProgress();
			String errInfo = "Invalid serial number!";
			if(isChinese())
			{
				errInfo = "无效序列码";
			}
			showToast(errInfo);
			return;
		}
		SerialCheckThread thread = new SerialCheckThread(this, serial);
		thread.start();
	}
}
