/*
 * Shows the splash layout for 2000 ms and then routes the user. A stored login token other than
 * TagConstants.ANONYMOUS opens HomeScreenActivity; anything else opens the tutorials. Either way
 * the splash finishes, so Back does not return to it.
 */
package com.obtaren.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.TagConstants;

public class SplashScreenActivity extends Activity {

	private Handler splashScreenHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		
		
		// Kept in a field so onDestroy can remove the delayed Runnable.
		splashScreenHandler = new Handler();
		splashScreenHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			
				// Only the signed-in route sets FLAG_ACTIVITY_NO_ANIMATION. The tutorials start
				// with the default transition.
				if(!LoginUserInfo.getLoginUserToken(SplashScreenActivity.this).equals(TagConstants.ANONYMOUS)){
					Intent intent=new Intent(SplashScreenActivity.this, HomeScreenActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
				}else{
				Intent tutorialsIntent = new Intent(SplashScreenActivity.this, FragmentActivityTutorials.class);	
				startActivity(tutorialsIntent);
	            finish();
				}
			}
		}, 2000);
		
	}

	@Override
	protected void onDestroy() {
		// Leaving before the 2 s are up (Back) drops the pending start of the next screen.
		splashScreenHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
