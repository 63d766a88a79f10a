package com.alteza.record;

import android.os.Bundle;

import rca.rc.andriod.LiveWebActivity;

/**
 * Panel 32: the page of a found treasure, given by the extra "link_url", shown by the web page
 * panel, which reads its address as "url".
 */
public class WebActivity extends LiveWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("link_url"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getPanelID() {
		return 32;
	}
}
