package io.vov.vitamio.widget;

import android.content.Context;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for the Vitamio player's VideoView, which is not served: hands on to
 * android.widget.VideoView. The app's listeners do not read the player argument, so they get
 * null for it.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	/**
	 * The system player chooses the decoding quality itself.
	 */
	public void setVideoQuality(int quality) {
	}

	/**
	 * The system player sizes its buffer itself.
	 */
	public void setBufferSize(int bufSize) {
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return l.onInfo(null, what, extra);
			}
		});
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				l.onPrepared(null);
			}
		});
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(null);
			}
		});
	}
}
