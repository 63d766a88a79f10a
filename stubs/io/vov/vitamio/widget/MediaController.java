package io.vov.vitamio.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.vov.vitamio.util.ActionItem;

/**
 * Stand-in for the Vitamio player's MediaController, which is not served: the system
 * MediaController with a bar above it holding the title, a back button and, when there are any,
 * the episode and definition choices (in a SetPopup). A choice is sent as the broadcast
 * rca.rc.andriod.SET_FROM_VITAMIO with the extras "set" (episode index; -1 closes the player) and
 * "sharpness" (1 急速, 2 标清, 3 高清; 0 for an episode choice).
 */
public class MediaController extends android.widget.MediaController {

	public static final String ACTION_SET = "rca.rc.andriod.SET_FROM_VITAMIO";

	private final String[] episodes;

	private final String name;

	private final String[] definitions;

	public MediaController(Context context, String[] episodes, String name, String[] definitions) {
		super(context);
		this.episodes = episodes;
		this.name = name;
		this.definitions = definitions;
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		View controls = getChildAt(0);
		removeView(controls);
		LinearLayout bar = new LinearLayout(getContext());
		TextView title = new TextView(getContext());
		title.setText(name);
		title.setTextColor(Color.WHITE);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(button("返回", new View.OnClickListener() {
			public void onClick(View v) {
				send(-1, 0);
			}
		}));
		if (episodes != null && episodes.length > 0) {
			bar.addView(button("选集", new View.OnClickListener() {
				public void onClick(View v) {
					choose(v, episodes, false);
				}
			}));
		}
		if (definitions != null && definitions.length > 0) {
			bar.addView(button("清晰度", new View.OnClickListener() {
				public void onClick(View v) {
					choose(v, definitions, true);
				}
			}));
		}
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(bar);
		box.addView(controls);
		addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private Button button(String text, View.OnClickListener l) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(l);
		return b;
	}

	private void choose(View anchor, String[] items, final boolean definition) {
		SetPopup popup = new SetPopup(getContext());
		for (String item : items) {
			popup.addAction(new ActionItem(item));
		}
		popup.setItemOnClickListener(new SetPopup.GridViewOnItemOnClickListener() {
			public void onItemClick(ActionItem item, int which) {
				if (!definition) {
					send(which, 0);
				} else if ("急速".equals(item.mTitle)) {
					send(which, 1);
				} else if ("标清".equals(item.mTitle)) {
					send(which, 2);
				} else {
					send(which, 3);
				}
			}
		});
		popup.show(anchor);
	}

	private void send(int set, int sharpness) {
		Intent intent = new Intent(ACTION_SET);
		intent.setPackage(getContext().getPackageName());
		intent.putExtra("set", set);
		intent.putExtra("sharpness", sharpness);
		getContext().sendBroadcast(intent);
	}
}
