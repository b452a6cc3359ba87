/*
 * Plays one audio URL at a time through a single MediaPlayer and reports start, prepare,
 * completion and stop to an optional PlayListener. playUrl builds the player when the field is
 * null, sets the source and prepares asynchronously. onPrepared then starts playback; it is called
 * back because initPlayer registers this object as the listener. onCompletion, stopPlayback and
 * both branches of fadeOutAndStop release the player and null the field, so the next playUrl
 * creates a fresh one. The volume field is shared: setVolume applies it at once and the fade
 * scales down from it.
 */
package com.my.peiyin.base.play;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import app.core.log.Logger;

import java.io.IOException;

public class LogUtil2 implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
 
	private PlayListener playListener;
	private static final String TAG = LogUtil2.class
			.getSimpleName();
 
	public interface PlayListener {
		 void onPlayStart();
 
		 void onPlayStop();
 
		 void onPlayComplete();
 
		 void onPlayPrepared();
	}
 
	/**
	 * Fires onPlayComplete before releasing. Release errors are ignored, and nulling the field
	 * makes isPlaying return false and lets playUrl rebuild the player.
	 */
	public void onCompletion(MediaPlayer arg0) {
		if (mediaPlayer != null) {
			if (playListener != null) { 
                playListener.onPlayComplete();             
            }
 
			try{
				mediaPlayer.release();
			}catch (Exception e) {
			}
			
			mediaPlayer=null;
			 
		}

	}
 
	/**
	 * Ends the loading state; playback starts only if the player field is still set.
	 */
	public void onPrepared(MediaPlayer mp) {
			loading=false;
			if(mediaPlayer!=null){
				mediaPlayer.start();
				@SuppressLint("NewApi")
				CountDownTimer countDownTimer= new CountDownTimer(0,0)
				{
					@Override
					public void onFinish() {
						try{
							if(mediaPlayer!=null){
								mediaPlayer.setVolume(volume, volume);
							}
						}
						catch (Exception e) {
						}						
					}
					@Override
					public void onTick(long millisUntilFinished) {
						float  mVolume = volume - millisUntilFinished * volume / 0.0f;
						try{
							if(mediaPlayer!=null){
								mediaPlayer.setVolume(mVolume, mVolume);
							}
						}
						catch (Exception e) {
						}						
					}
				};
				countDownTimer.start();
				if (playListener != null) { 
					playListener.onPlayPrepared();             
	            }
				
			}
		 
	}
 
	private MediaPlayer mediaPlayer; 
	private String currentUrl;
	private float volume = 1.0f;
	private void initPlayer(){
		mediaPlayer = new MediaPlayer();		
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);

	}
 
	public LogUtil2() {
		initPlayer();
	}
	/**
	 * The stored value is also the starting level that fadeOutAndStop scales down from.
	 */
	public void setVolume(float vl){
		volume= vl;		
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
	}
 	
	private boolean loading= false;
	
	public boolean isLoading(){
		return loading;
	}
	public boolean isPlaying() {
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.isPlaying();
			}
			return false;
		} catch (IllegalStateException e) {
			Logger.e(TAG,
					"Media player exception: " + e.getMessage());
			return false;
		}
	}
  
	/**
	 * The listener hears onPlayStop before release. Stop's IllegalStateException is swallowed so
	 * that a player that never started can still be released.
	 */
	public synchronized void stopPlayback() {
        	if (mediaPlayer != null) {  
        		if (playListener != null) { 
                    playListener.onPlayStop();             
                }
        		loading= false;
				if (mediaPlayer != null) {
					try{
						mediaPlayer.stop();
					}catch (IllegalStateException e) {
					}
					mediaPlayer.release();
					
					mediaPlayer = null;
				}				
			} 
	}
 
	public void setPlayListener(PlayListener playListener) {
		this.playListener = playListener;
	}
 
	/**
	 * onPlayStart fires before the source is set, so it is reported even if loading then fails.
	 */
	public void playUrl(String url) {
		if(mediaPlayer==null){
			 
			initPlayer();
		}
		
		if (playListener != null) {
			playListener.onPlayStart();
		}

		try { 
			mediaPlayer.setDataSource(url); 
			loading= true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			// An IllegalStateException means the player is not in its idle state, for instance
			// when a source was already set. The player is replaced by a new one and the source is
			// set again.
			mediaPlayer.release();
			mediaPlayer=null;
			initPlayer(); 
			try { 
				mediaPlayer.setDataSource(url);
				loading= true;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
		} 
		try{
			mediaPlayer.prepareAsync(); 
		}catch (Exception e) {
		}

	}
 
	/**
	 * If playing, the volume falls linearly over 2000 ms in 100 ms steps and the player is
	 * released when the timer finishes; otherwise it is stopped and released at once.
	 */
	public void fadeOutAndStop() {
		if (mediaPlayer != null) {
			if (isPlaying()) {
				int time = 2000; // 要循环的毫秒 
				int interval = 100; // 每次减的步幅
				@SuppressLint("NewApi")
				CountDownTimer countDownTimer = new CountDownTimer(time, interval) {

					@Override
					public void onFinish() {
						if (playListener != null) { 
							playListener.onPlayStop();             
	                    }
						if (mediaPlayer != null) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null; 
						}
					}

					@Override
					public void onTick(long millisUntilFinished) { 
						// Example: with volume 1.0 and 1500 ms left, the level is 1500 * 1.0 /
						// 2000 = 0.75.
						float startVolume = millisUntilFinished * volume / time; //俺们y=(millisUntil/time)*x+0
						if(mediaPlayer!=null){
							mediaPlayer.setVolume(startVolume, startVolume);
						}
					}
				};
				countDownTimer.start();
			} else {
				if (playListener != null) { 
					playListener.onPlayStop();             
	            }
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null; 
			}
		}
	}
}
