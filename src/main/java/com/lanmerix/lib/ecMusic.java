/*
 * Drives one MediaPlayer that plays background music from app assets, and can attach a SubRip
 * subtitle track to it. preloadBackgroundMusic must create the player before play, pause, resume,
 * stop or volume calls have any effect, and end releases the player and resets the state. Two
 * flags separate pauses caused by the app going to the background from pauses the caller asked
 * for, so returning to the foreground resumes only the former. As a Handler, the class receives
 * subtitle loading as a message, so AddTimedTextSource runs on the thread whose Looper this object
 * was bound to.
 */
package com.lanmerix.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanmerix.iron.huawei.IronActivity;
import com.lanmerix.iron.huawei.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ecMusic extends Handler
{
	private float				mLeftVolume;
	private float				mRightVolume;
	
	private MediaPlayer			mBackgroundMediaPlayer;
	private boolean				mIsPaused;
	private String				mCurrentPath;

    ecMusic()
	{
		initData();
	}

    void preloadBackgroundMusic(String path)
	{
        // Preloading the same path again keeps the existing player. A new path releases the old
        // player before replacing it.
        if (mCurrentPath == null || !mCurrentPath.equals(path))
        {
        	if(mBackgroundMediaPlayer != null)
        		mBackgroundMediaPlayer.release();
            mBackgroundMediaPlayer = createMediaplayerFromAssets(path);
            mCurrentPath = path;
        }
    }

	/**
	 * Has an effect only after preloadBackgroundMusic created a player. Playback starts from
	 * position 0 once asynchronous preparation finishes.
	 */
	void playBackgroundMusic(final boolean loop)
    {
		if (mBackgroundMediaPlayer == null)
        {
			ecLogUtil.ecLogError(TAG, "playBackgroundMusic: background media player is null");
        }
        else
        {
        	mBackgroundMediaPlayer.setLooping(loop);
			try
			{
				mBackgroundMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer player)
					{
						mBackgroundMediaPlayer.seekTo(0);
						mBackgroundMediaPlayer.start();
					}
				});
				// prepareAsync is allowed only from the initialized or stopped state, so calling
				// play while the player is already prepared throws IllegalStateException and only
				// logs it. The flags are cleared at once, before playback has actually begun.
				mBackgroundMediaPlayer.prepareAsync();
				mIsPaused = false;
				mManualPaused = false;
			}
			catch (Exception e)
			{
				ecLogUtil.ecLogError(TAG, "playBackgroundMusic: error state");
			}
        }
    }

	void stopBackgroundMusic()
    {
		if (mBackgroundMediaPlayer != null)
        {
            // Both flags are cleared, so resumeBackgroundMusic will not restart a stopped player.
            // playBackgroundMusic prepares it again.
            mBackgroundMediaPlayer.stop();
            mIsPaused = false;
            mManualPaused = false;
        }
    }

	void pauseBackgroundMusic()
    {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying())
        {
        	mBackgroundMediaPlayer.pause();
            mIsPaused = true;
            // Marks the pause as manual, so onEnterForeground will not undo it.
            mManualPaused = true;
        }
    }

	void resumeBackgroundMusic()
    {
		// Only a player paused through this class is restarted. A stopped or never-started player
		// is left as it is.
		if (mBackgroundMediaPlayer != null && mIsPaused)
        {
			mBackgroundMediaPlayer.start();
            mIsPaused = false;
            mManualPaused = false;
        }
    }

	public void end()
	{
		if (mBackgroundMediaPlayer != null)
        {
            mBackgroundMediaPlayer.release();
        }

        // Resets the volume to 0.5 and clears the player and path, so the same path can be
        // preloaded again afterwards.
        initData();
	}
	
	float getBackgroundVolume()
	{
		if (mBackgroundMediaPlayer != null)
		{
			// Reports the average of the stored channel volumes, or 0 when there is no player.
			return (mLeftVolume + mRightVolume) / 2.0f;
		}
		else
		{
			 return 0.0f;
		}
	}

	/**
	 * Clamps the input to the range 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0. The stored
	 * value also applies to players created later.
	 */
	void setBackgroundVolume(float volume)
	{
		if (volume < 0.0f)
        {
            volume = 0.0f;
        }
        if (volume > 1.0f)
        {
            volume = 1.0f;
        }
        mLeftVolume = mRightVolume = volume;
        if (mBackgroundMediaPlayer != null)
        {
        	mBackgroundMediaPlayer.setVolume(volume, volume);
        }
	}
	
	private void initData()
	{
		mLeftVolume = 0.5f;
        mRightVolume = 0.5f;
        mBackgroundMediaPlayer = null;
        mIsPaused = false;
        mCurrentPath = null;
	}

	/**
	 * Returns null, with the error logged, if the asset cannot be opened or the data source cannot
	 * be set.
	 */
	private MediaPlayer createMediaplayerFromAssets(String path)
    {
        MediaPlayer mediaPlayer = null;
        Context context = IronActivity.GetContext();
        try
        {
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(path);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // The descriptor is closed once setDataSource has taken it.
            closeStreams(assetFileDescriptor);
            mediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
		catch (Exception e)
		{
			mediaPlayer = null;
			Log.e(TAG, "error: " + e.getMessage(), e);
		}

		return mediaPlayer;
    }

	/**
	 * Copies the raw resource once into the app's private files directory, named after the
	 * resource entry, and reuses that copy on later calls. It returns an empty string if the copy
	 * fails.
	 */
	private String getSubtitleFile(int resId) {
		Context context = IronActivity.GetContext();
		String fileName = context.getResources().getResourceEntryName(resId);
		File externalFile = context.getFileStreamPath(fileName);

		if (externalFile.exists()) {
			ecLogUtil.ecLogDebug(TAG, "Subtitle already exists");
			return externalFile.getAbsolutePath();
		} else {
			ecLogUtil.ecLogDebug(TAG, "Subtitle does not exists, copy it from res/raw");

			InputStream resourceStream = null;
			FileOutputStream copyStream = null;
			try {
				resourceStream = context.getResources().openRawResource(resId);
				copyStream = new FileOutputStream(externalFile, false);
				copyFile(resourceStream, copyStream);
				return externalFile.getAbsolutePath();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				closeStreams(resourceStream, copyStream);
			}

			return "";
		}
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}

	private void closeStreams(Closeable... closeables) {
		if(closeables == null)
			return;
		// Null entries are skipped, and each close has its own try, so one failure does not stop
		// the rest.
		for(Closeable closeable : closeables) {
			if(closeable == null) continue;
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the index of the first track of the given type, or -1 when none matches.
	 */
	private int findTrackIndexFor(int mediaTrackType, MediaPlayer.TrackInfo[] trackInfo) {
		int index = -1;
		for (int i = 0; i < trackInfo.length; i++) {
			if (trackInfo[i].getTrackType() == mediaTrackType) {
				return i;
			}
		}
		return index;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what){
			// Message 0, posted by LoadSubtitle, triggers the subtitle attachment.
			case 0:
				AddTimedTextSource();
				break;
		}
	}

	protected void LoadSubtitle(){
		// Below API 21 no subtitle is loaded.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Message msg = new Message();
		msg.obj = 0;
		msg.what = 0;
		sendMessage(msg);
	}

	/**
	 * Needs an existing player. Any exception, including one from a null player, is printed and
	 * the music continues without subtitles.
	 */
	private void AddTimedTextSource() {
		try {
			String path = getSubtitleFile(R.raw.sub);
			mBackgroundMediaPlayer.addTimedTextSource(path, "application/x-subrip");
			MediaPlayer.TrackInfo[] trackInfo = mBackgroundMediaPlayer.getTrackInfo();
			if (trackInfo != null && trackInfo.length > 0) {
				for (int i = 0; i < trackInfo.length; ++i)
				{
					MediaPlayer.TrackInfo track = trackInfo[i];
					if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
					{
					}
					else if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
					{
						// Selects every timed-text track found; audio tracks are left unchanged.
						mBackgroundMediaPlayer.selectTrack(i);
					}
				}
			}

			mBackgroundMediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

				@Override
				public void onTimedText(MediaPlayer mp, TimedText text) {
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	void onEnterBackground()
    {
        try
        {
            if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying())
            {
            	// Sets only mIsPaused, not the manual flag, so onEnterForeground can restart
            	// playback.
            	mBackgroundMediaPlayer.pause();
                mIsPaused = true;
            }
        }
        catch (IllegalStateException e)
        {
            Log.e(TAG, "onEnterBackground, IllegalStateException was triggered!");
        }
    }

	void onEnterForeground()
    {
        try
        {
            // Resumes only a pause made by onEnterBackground; a pause from pauseBackgroundMusic
            // keeps mManualPaused set and is left alone.
            if (!mManualPaused && mBackgroundMediaPlayer != null && mIsPaused)
            {
            	mBackgroundMediaPlayer.start();
                mIsPaused = false;
            }
        }
        catch (IllegalStateException e)
        {
            Log.e(TAG, "onEnterForeground, IllegalStateException was triggered!");
        }
    }

	private static final String TAG = "ecMusic";
	/**
	 * Set by pauseBackgroundMusic and cleared by play, stop and resume. initData does not reset
	 * it.
	 */
	private boolean				mManualPaused	= false;
	
}
