/*
 * Shows and saves the recording settings: a sample rate and a file format picked from two
 * spinners, and three integer timers typed into text fields. onCreate builds the adapters, loads
 * saved values from the "mydata" preferences into spinner positions and fields, and then binds the
 * views so the spinners open on the saved choices. The spinner listener keeps frequency and format
 * current. The confirm button reads the timers, then suerData writes all five values to
 * preferences and to the static fields of Url before the screen closes. Cancel closes without
 * saving.
 */
package com.alteza.record;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import com.alteza.uitl.Url;

import rca.rc.andriod.R;

public class SettingActivity extends Activity {
	private Button cancel, suer;
	private Spinner frequencySpinner;
	private Spinner formatSpinner;

	private TextView frequencyText;
	private TextView formatText;
	private EditText mStopTimerEdit,mMaxTimerEdit,mMixTimerEdit;
	
	/**
	 * Labels shown in the frequency spinner. intfrequencys holds the matching Hz value at the same
	 * index, so "44.1KHz" at index 3 pairs with "44100".
	 */
	private static final String[] frequencys = { "8KHz",
		"16KHz", "32KHz", "44.1KHz", "48KHz" };
	private static final String[] intfrequencys = { "8000",
		"16000", "32000", "44100", "48000" };
	/**
	 * The selected name itself is saved, and on loading it is matched back against these entries.
	 */
	private static final String[] formats = { "mp3",
		"wav", "aac" };

	// 适配器
	private ArrayAdapter<String> frequencyAdapter;
	private ArrayAdapter<String> formatdAdapter;

	// 节点位置
	int frequencyPosition;
	/**
	 * Spinner indexes applied when the views are built. Each stays 0, the first item, unless a
	 * saved value is matched.
	 */
	int formatPosition;

	private String format;

	// 持久化保存
	private SharedPreferences sharedPreferences;

	private SharedPreferences.Editor editor;
	/**
	 * Working copies of the settings. frequency and format are set only by the spinner listener,
	 * and the timers by loading and by getInput. Zero means unset.
	 */
	private int frequency = 0,stopTimer=0,maxTimer=0,mixTimer=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		sharedPreferences = getSharedPreferences("mydata",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		// Order matters: the format adapter must exist before getDataformShard looks up the saved
		// format in it, and positions must be loaded before initViews applies them to the
		// spinners.
		setSpinnerData();
		getDataformShard();
		initViews();
	}

	// 加载持久化数据
	private void getDataformShard() {

		SharedPreferences sharedPreferences2 = this.getSharedPreferences(
				"mydata", Context.MODE_PRIVATE);
		// 0 means nothing has been saved, so the first spinner item stays selected.
		int frequency = sharedPreferences2.getInt("frequency", 0);
		if (frequency != 0) {
			// The stored value is an integer such as 44100, so it is looked up in intfrequencys,
			// which is index-aligned with the labels shown by the adapter.
			int position = Arrays.asList(intfrequencys).indexOf(frequency + "");
			if (position >= 0) {
				frequencyPosition = position;
			}
		}
		String format = sharedPreferences2.getString("format",
				"");
		// getString returns "" when nothing is stored, never null here. An unknown or empty format
		// keeps the first item.
		if (format != null) {
			int position = formatdAdapter.getPosition(format);
			if (position >= 0) {
				formatPosition = position;
			}
		}
		stopTimer = sharedPreferences2.getInt("stopTimer", 0);
		maxTimer = sharedPreferences2.getInt("maxTimer", 0);
		mixTimer = sharedPreferences2.getInt("mixTimer", 0);
	}

	private void setSpinnerData() {
		// 适配器
		frequencyAdapter = new ArrayAdapter<String>(SettingActivity.this,
				android.R.layout.simple_list_item_1, frequencys);
		// 设置样式
		frequencyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 适配器
		formatdAdapter = new ArrayAdapter<String>(SettingActivity.this,
				android.R.layout.simple_list_item_1, formats);
		// 设置样式
		formatdAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	private void initViews() {
		frequencyText = (TextView) findViewById(R.id.text_frequency);
		formatText = (TextView) findViewById(R.id.text_format);

		frequencySpinner = (Spinner) findViewById(R.id.spinner_frequency);
		frequencySpinner.setAdapter(frequencyAdapter);
		frequencySpinner.setSelection(frequencyPosition);
		frequencySpinner.setOnItemSelectedListener(listener);

		formatSpinner = (Spinner) findViewById(R.id.spinner_format);
		formatSpinner.setAdapter(formatdAdapter);
		formatSpinner.setSelection(formatPosition);
		formatSpinner.setOnItemSelectedListener(listener);
		
		mStopTimerEdit = (EditText)findViewById(R.id.text_time);
		mMaxTimerEdit = (EditText)findViewById(R.id.text_time1);
		mMixTimerEdit = (EditText)findViewById(R.id.text_time2);
		// A zero timer counts as unset, so the field is left empty instead of showing 0.
		if (stopTimer != 0) {
			mStopTimerEdit.setText(String.valueOf(stopTimer));
		}
		if (maxTimer != 0) {
			mMaxTimerEdit.setText(String.valueOf(maxTimer));
		}
		if (mixTimer != 0) {
			mMixTimerEdit.setText(String.valueOf(mixTimer));
		}

		cancel = (Button) findViewById(R.id.button_cancel);
		cancel.setOnClickListener(onClickListener);

		suer = (Button) findViewById(R.id.button_suer);
		suer.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_cancel:
				finish();
				break;
			// Closes even when suerData saves nothing because a value is missing or zero.
			case R.id.button_suer:
				getInput();
				suerData();
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void getInput(){
		String time=mStopTimerEdit.getText().toString();
		if(time.length()!=0){
			// A non-numeric entry keeps the previous value. An empty field keeps the previous
			// value too, which is the saved one or 0.
			stopTimer=parseTimer(time.toString(), stopTimer);
		}else{
			// Toast duration 0 is Toast.LENGTH_SHORT. Each empty field shows its own message, so
			// one press can queue up to three toasts.
			Toast.makeText(this, "总时间未输入", 0).show();
		}
		
		String time1=mMaxTimerEdit.getText().toString();
		if(time1.length()!=0){
			maxTimer=parseTimer(time1, maxTimer);
		}else{
			Toast.makeText(this, "前面时间未输入", 0).show();
		}
		
		String time2=mMixTimerEdit.getText().toString();
		if(time2.length()!=0){
			mixTimer=parseTimer(time2, mixTimer);
		}else{
			Toast.makeText(this, "后续时间未输入", 0).show();
		}

		
	}

	/**
	 * Integer.valueOf accepts any signed decimal, so "90" gives 90 and "-5" gives -5. "9.5" or
	 * "abc" shows a toast and returns previous unchanged.
	 */
	private int parseTimer(String text, int previous) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "时间输入无效", 0).show();
			return previous;
		}
	}

	private AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

		// 选中下拉项时更新显示文本和设置值
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {

			case R.id.spinner_frequency:
				frequencyText.setText("录音采样频率：" + frequencys[position]);
				// Converts the Hz string at the same index, so position 3 yields 44100.
				frequency = Integer.valueOf(intfrequencys[position]);
	

				break;
			case R.id.spinner_format:
				formatText.setText("录音格式：" + formats[position]);
				format = formats[position];
				
				break;
			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private void suerData() {
		// All five values must be set. Otherwise nothing is written and no toast is shown.
		if (frequency != 0 && format != null && stopTimer!=0 && maxTimer!=0 && mixTimer!=0) {
			editor.putInt("frequency", frequency);
			editor.putString("format", format);
			editor.putInt("stopTimer", stopTimer);
			editor.putInt("maxTimer", maxTimer);
			editor.putInt("mixTimer", mixTimer);
			// commit writes synchronously, so the values are stored before finish runs.
			editor.commit();

			// Mirrors the saved values into Url's static fields for the running process.
			Url.SAMPLE_RATE_IN_HZ =frequency;
			
			Url.FORMAT=format;
			Url.STOP_TIME=stopTimer;
			Url.MAX_TIME=maxTimer;
			Url.MIX_TIME=mixTimer;
			Toast.makeText(
					SettingActivity.this,
					"设置：" + "采样频率为：" + frequency + "，" + "文件格式为："
							+ format, 0).show();

		}
	}
}
