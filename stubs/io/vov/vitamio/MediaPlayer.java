package io.vov.vitamio;

/**
 * Stand-in for the Vitamio player's MediaPlayer, which is not served: the constants and listener
 * types the app uses. Playback runs in android.media.MediaPlayer (see widget.VideoView), whose
 * info codes these are.
 */
public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;

	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

	public static final int VIDEOQUALITY_HIGH = 16;

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
