/*
 * Shows a spinning wheel on a splash screen for up to five seconds, then opens the activity for
 * the com.dallefen.nekatur.Tab action. A background thread counts the wait while the UI thread
 * runs the animation and a delayed stop. A touch ends the wait early through the shared _active
 * flag.
 */
package com.dallefen.nekatur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Splash extends Activity {

	protected boolean _active = true;
    /**
     * Milliseconds, used as the thread's wait limit and as the delay before StopLoading.
     */
    protected int _splashTime = 5000; 
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);	
		RunAnimation(findViewById(R.layout.splash));
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Sleeping in 100 ms steps lets a touch end the wait within about 100 ms.
                    while(_active && (waited < _splashTime)) {
                        sleep(100);
                        if(_active) {
                            waited += 100;
                        }
                    }
                } catch(InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs even after an interrupt, so the next screen is started and the splash
                    // is not returned to.
                    finish();                    
                    startActivity(new Intent("com.dallefen.nekatur.Tab"));
                }
            }
        };
        splashTread.start();
	}
        
    public void RunAnimation(View v) {
		StartLoading();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				StopLoading();
			}
		}, _splashTime);

	}

    public void StartLoading(){
		ImageView refreshImage = (ImageView) findViewById(R.id.anim_example);
		refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.wheel));		
		Animation rotateLoading = AnimationUtils.loadAnimation(this, R.anim.rotate);			
		refreshImage.clearAnimation();
		refreshImage.setAnimation(rotateLoading);
    }
    public void StopLoading(){
		ImageView refreshImage = (ImageView) findViewById(R.id.anim_example);
		// Clears and resets the image only if an animation is still attached.
		if(refreshImage.getAnimation()!=null){
			refreshImage.clearAnimation();
			refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.wheel));	
		}
    }    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any press skips the rest of the wait; every event is consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}
	
	
}
