/*
 * Demo screen that loads a daily chart image into an ImageView on start. On each button click it
 * fetches the quote for one index code through the client from SinaStockClient.getInstance and
 * logs the list. Fetch and parse errors are printed and otherwise ignored.
 */
package cn.xx.mystock.sina;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xx.mystock.R;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import org.apache.commons.httpclient.HttpException;

public class SinaStockSampleActivity extends Activity implements View.OnClickListener{
	private Button btn;
	private TextView textView;
	private ImageView imageView;
	private SinaStockClient mClient;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain button1, textView1 and imageView1, or the casts and listener
		// setup below fail.
		setContentView(R.layout.main1);
		btn = (Button) findViewById(R.id.button1);
		textView = (TextView) findViewById(R.id.textView1);
		imageView = (ImageView) findViewById(R.id.imageView1);
		btn.setOnClickListener(this);
		initClient();
		// Picasso fetches and decodes the chart image in the background and sets it into the view
		// when ready.
		Picasso.with(getApplicationContext()).load("http://image.sinajs.cn/newchart/daily/n/sh601006.gif").into(imageView);
	}
	
	private void initClient(){
		mClient = SinaStockClient.getInstance();
	}

	@Override
	public void onClick(View v) {
		try {
			// Requests a single code; the result list is returned directly from this call.
			List<SinaStockInfo> list=mClient.getStockInfo(new String[] { "sh000001" });
			Log.i("-------", "----"+list.toString());
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SinaStockInfo.ParseStockInfoException e) {
			e.printStackTrace();
		}
	}
}
