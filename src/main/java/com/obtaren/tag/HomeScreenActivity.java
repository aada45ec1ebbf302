/*
 * The main screen. It puts the home content fragment in content_frame and a SlidingMenu holding
 * FragmentMenu behind it. While the activity is alive, a receiver for the in-app push broadcast
 * shows each message in a DialogNotifcations. The receiver is registered in onCreate and removed
 * in finish or onDestroy. When the activity is launched from a push notification, the msg extra
 * carried by the intent is shown the same way at start.
 */
package com.obtaren.tag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obtaren.utils.DialogNotifcations;
import com.obtaren.utils.TagConstants;

public class HomeScreenActivity extends FragmentActivity{
    /**
     * Created in setMenu. menuClicked and closeMenu both use it, so they rely on onCreate having
     * run.
     */
    private SlidingMenu menu;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_container);
        setMenu();
        try {
			// The permission matches the one GCMIntentService passes to sendBroadcast. The null
			// handler delivers onReceive on the main thread.
			registerReceiver(gcmReceiver, new IntentFilter(TagConstants.BROADCAST_ENTITY_MESSAGE), Manifest.permission.C2D_MESSAGE, null);
		} catch (Exception e) {
			
		}
        
        // Runs after the layout and menu exist, so the dialog opens over the built screen.
        checkLastActivityData();
        
	}
	private void checkLastActivityData() {
		try {
			Bundle dataBundle=getIntent().getExtras();
			// A normal launch may carry no extras. getExtras() then returns null, the call throws,
			// and the catch skips the dialog.
			if(dataBundle.containsKey("msg")){
				DialogNotifcations dialog=new DialogNotifcations(HomeScreenActivity.this, dataBundle.getString("msg"));
				dialog.show();
				
				
			}	
		} catch (Exception e) {
		}
		
	}
    
    private void setMenu(){
        setContentView(R.layout.activity_home_screen_container);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentHomeScreen()).commit();
        
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        // Swipes open the menu only from the screen edge. s_60 is the width of content left
        // visible while the menu is open, and 0.35 is how much the menu fades while sliding.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidthRes(R.dimen.s_15);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.s_60);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // menu_frame exists only once this layout is set, so the FragmentMenu transaction must
        // come after this call.
        menu.setMenu(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new FragmentMenu()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
    	 try {
				// Unregistered in finish and again in onDestroy. A second unregister throws and is caught.
				unregisterReceiver(gcmReceiver);
			} catch (Exception e) {
			}
        super.finish();
    }

    @Override
    protected void onDestroy() {
    	try {
    		// A destroy without finish (rotation, the system) lets go of the receiver too.
    		unregisterReceiver(gcmReceiver);
    	} catch (Exception e) {
    	}
    	super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Toggles the menu, and only for btn_menu. Other views passed in are ignored.
     */
    public void menuClicked(View view) {
        if(view.getId()==R.id.btn_menu){
            if (menu.isMenuShowing()) menu.showContent();
            else menu.showMenu();

        }
    }
    /**
     * Called by FragmentMenu's tv_inicio entry. Before setMenu, menu is null and the catch absorbs
     * the error.
     */
    public void closeMenu() {
    	
    	try{
    		  menu.showContent();
    		  }
    	  catch(Exception e){}
    }
    /**
     * A field initializer, so the receiver exists before onCreate registers it.
     */
    BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            try{
          	  // msg holds the JSON string built by GCMIntentService.handlePushReceivedData.
          	  DialogNotifcations dialog=new DialogNotifcations(HomeScreenActivity.this,intent.getExtras().getString("msg"));
					dialog.show();
            	  }
            catch(Exception e){
            	
            }
            
        }  
    };

}
