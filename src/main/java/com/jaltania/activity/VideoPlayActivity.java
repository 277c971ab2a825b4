/*
 * Plays the video at the videoUrl extra full-screen with standard playback controls, titling the
 * window from the title extra.
 */
package com.jaltania.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放视频
 */
public class VideoPlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		// The address comes only from the launching intent, so callers must put videoUrl in it.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
		videoView.start();
	}
}
