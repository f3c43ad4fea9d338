package com.lanmerix.lib;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.lanmerix.iron.huawei.IronActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plays sound effects from the assets through one SoundPool. Each path is loaded once and keeps
 * the ids of the streams played from it.
 */
class ecSound
{
	private static final String TAG = "ecSound";
	private static final int MAX_STREAMS = 5;

	private SoundPool					mSoundPool;
	private final HashMap<String, Integer>		mSoundIds = new HashMap<>();
	private final HashMap<String, List<Integer>>	mStreamIds = new HashMap<>();
	private float						mVolume;

	ecSound()
	{
		initData();
	}

	private void initData()
	{
		mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
				.build();
		mSoundIds.clear();
		mStreamIds.clear();
		mVolume = 0.5f;
	}

	/**
	 * Returns the sound id of the path, loading it the first time; -1 when it cannot be loaded.
	 */
	int preloadEffect(String path)
	{
		Integer soundId = mSoundIds.get(path);
		if (soundId == null)
		{
			try (AssetFileDescriptor descriptor = IronActivity.GetContext().getAssets().openFd(path))
			{
				soundId = mSoundPool.load(descriptor, 0);
			}
			catch (Exception e)
			{
				ecLogUtil.ecLogError(TAG, "preloadEffect: " + path + ": " + e.getMessage());
				return -1;
			}
			mSoundIds.put(path, soundId);
		}
		return soundId;
	}

	/**
	 * Returns the stream id, or 0 when the effect could not be played.
	 */
	int playEffect(String path, boolean loop)
	{
		int soundId = preloadEffect(path);
		if (soundId == -1)
		{
			return 0;
		}
		int streamId = mSoundPool.play(soundId, mVolume, mVolume, 1, loop ? -1 : 0, 1.0f);
		if (streamId != 0)
		{
			List<Integer> streams = mStreamIds.get(path);
			if (streams == null)
			{
				streams = new ArrayList<>();
				mStreamIds.put(path, streams);
			}
			streams.add(streamId);
		}
		return streamId;
	}

	void unloadEffect(String path)
	{
		List<Integer> streams = mStreamIds.remove(path);
		if (streams != null)
		{
			for (int streamId : streams)
			{
				mSoundPool.stop(streamId);
			}
		}
		Integer soundId = mSoundIds.remove(path);
		if (soundId != null)
		{
			mSoundPool.unload(soundId);
		}
	}

	void stopAllEffects()
	{
		for (List<Integer> streams : mStreamIds.values())
		{
			for (int streamId : streams)
			{
				mSoundPool.stop(streamId);
			}
		}
		mStreamIds.clear();
	}

	void pauseAllEffects()
	{
		mSoundPool.autoPause();
	}

	void resumeAllEffects()
	{
		mSoundPool.autoResume();
	}

	float getEffectsVolume()
	{
		return mVolume;
	}

	void setEffectsVolume(float volume)
	{
		// Clamped to 0..1, as the background music volume is.
		if (volume < 0.0f)
		{
			volume = 0.0f;
		}
		if (volume > 1.0f)
		{
			volume = 1.0f;
		}
		mVolume = volume;
		for (List<Integer> streams : mStreamIds.values())
		{
			for (int streamId : streams)
			{
				mSoundPool.setVolume(streamId, volume, volume);
			}
		}
	}

	/**
	 * Releases the pool and starts over with an empty one.
	 */
	void end()
	{
		mSoundPool.release();
		initData();
	}

	void onEnterBackground()
	{
		mSoundPool.autoPause();
	}

	void onEnterForeground()
	{
		mSoundPool.autoResume();
	}
}
