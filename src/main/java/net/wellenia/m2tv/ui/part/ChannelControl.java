/*
 * Vertical remote-control strip inflated from the channel control layout, whose Up and Down images
 * each send a CHANNEL command through XMPPClient.remote with UP or DOWN as its argument.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.xmpp.XMPPClient;

public class ChannelControl extends LinearLayout {
	
	public ChannelControl(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.remote_channel_control, this);
		
		// The casts expect the layout to hold ImageViews with these ids; a missing id returns null
		// and setting the listener would then throw.
		ImageView Up = (ImageView)findViewById(R.id.Up);
		Up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XMPPClient.remote(getContext(), "CHANNEL", "UP");
			}
		});
		
		ImageView Down = (ImageView)findViewById(R.id.Down);
		Down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XMPPClient.remote(getContext(), "CHANNEL", "DOWN");
			}
		});
	}
}
