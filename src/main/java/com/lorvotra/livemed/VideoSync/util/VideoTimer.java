package com.lorvotra.livemed.VideoSync.util;

import com.lorvotra.livemed.VideoSync.ui.view.VideoSync;

import java.util.Timer;
import java.util.TimerTask;

import org.vaadin.gwtav.GwtVideo;

/**
 * Reads the video position once per second on a java.util.Timer thread and passes it to VideoSync
 * while playback is flagged as active.
 */
public class VideoTimer {
	
	private Timer timer;
	private TimerTask myTask;
	private volatile boolean videoPlaying = true;
	private int second;
	
	
	/**
	 * Este metodo es el constructor de esta clase	 
	 * @param video recibe el video
	 * @param videoSync recibe la clase video sync
	 */
	public VideoTimer(final GwtVideo video, final VideoSync videoSync) {
        timer = new Timer();

        
        // Each second, read the video position and update the components while playing
        myTask = new TimerTask() {

            @Override
            public void run() {
            	// The position is read even while paused, but it is only passed on when
            	// videoPlaying is true; the cast drops the fraction, so 12.9 becomes 12.
            	second = (int) video.getPosition();
                
            	if (videoPlaying) {
            		// This thread is not a request's: the components change under the session's lock.
                	videoSync.getUI().access(() -> videoSync.updateComponents(second));
    			}
            }
        };

        // Components start at second 0 straight away, because the first scheduled run only comes
        // one second later.
        videoSync.updateComponents(0);
        
        timer.schedule(myTask, 1000, 1000);
    }
	
	public void stopTimer(){
		// The timer keeps running; this only stops updates until resumeTimer is called.
		this.videoPlaying = false;
	}
	
	public void resumeTimer(){
		this.videoPlaying = true;
	}
	
	public void endTimer(){
		// Once cancelled, this Timer cannot be scheduled again; to restart, a new VideoTimer is
		// needed.
		this.timer.cancel();
		this.timer.purge();
	}
}
