/*
 * Handles Google Cloud Messaging for the app. When a registration id arrives, it is sent with a
 * device identifier to ApiUrls.getRegister() by a background PUT, and the device id in the reply
 * is stored through LoginUserInfo. An incoming message has its body and notification extras copied
 * into a small JSON string. That string is posted as a system notification that opens
 * HomeScreenActivity and is also broadcast inside the app under the C2D_MESSAGE permission, where
 * HomeScreenActivity's receiver shows it in a dialog. Failures in these paths are caught and
 * dropped.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PutRequestAsyncThread;
import com.obtaren.utils.TagConstants;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GCMIntentService  extends GCMBaseIntentService{

	@Override
	protected String[] getSenderIds(Context context) {
		// A single sender id, the project key from TagConstants.
		String[] ids={TagConstants.GOOGLE_PROJECT_KEY};
		return ids;
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCM Error:", errorId);
	}

	@Override
	protected void onMessage(Context context, Intent data) {
		try {
			Log.e("GCM", "MSG Received");
			// Any exception while handling the message is swallowed, so that message is neither
			// shown nor broadcast.
			handlePushReceivedData(context, data);
		} catch (Exception e) {}
	}

	@Override
	protected void onRegistered(Context context, String token) {
		try{
		saveRegistrationId(context, token);
		}catch(Exception e){
			
		}
	}

	@SuppressLint("NewApi")
	public void saveRegistrationId(final Context context, String registrationId){

		try{
		ArrayList<NameValuePair> valuesList=new ArrayList<NameValuePair>();
		
		valuesList.add(new BasicNameValuePair("notification_id", registrationId ));
		valuesList.add(new BasicNameValuePair("deviceToken", getDeviceUnqId(context)));

		
		// The callback expects JSON shaped like {"data":{"device":{"id":...}}} and stores that id.
		// If parsing fails, the stored value stays unchanged and the raw result is still logged.
		AsyncTask<Void, Void, String> requestThread =new PutRequestAsyncThread(new OnThreadCompleted() {
			@Override
			public void onThreadCompleted(String result, int threadId) {
				try{
					String token=new JSONObject(result).getJSONObject("data").getJSONObject("device").getString("id");
					LoginUserInfo.setDeviceGCMToekn(token);
							
				}catch(Exception e){
					
				}
					Log.e("ResultGMCStore:", result);
					
			}
		}, valuesList,ApiUrls.getRegister(), 123);

			// From Honeycomb on, the task runs on the thread pool so it is not queued behind other
			// AsyncTasks on the default serial executor.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			}else{
				requestThread.execute((Void[]) null);
			}
		}catch(Exception e){}
	}

	private String getDeviceUnqId(final Context context) {
		String strDevice="";
		
		try {
			// Uses ANDROID_ID only when the stored device token is the text "null", and the stored
			// token otherwise. If the getter returns a real null, equals throws and the empty
			// string is returned.
			strDevice=LoginUserInfo.getDeviceGCMToken(context).equals("null")?(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)):LoginUserInfo.getDeviceGCMToken(context);

		} catch (Exception e) {
		}
		return strDevice;
	}
	@Override
    protected void onUnregistered(Context context, String registrationId) {}
	
	
	private void handlePushReceivedData(Context context,Intent intent){
        try{
        	Bundle extraData=intent.getExtras();
        	if(extraData!=null){
				// The action matches the IntentFilter that HomeScreenActivity registers for its
				// receiver.
				Intent broadCastIntent=new Intent(TagConstants.BROADCAST_ENTITY_MESSAGE);
				
				JSONObject tempJson=new JSONObject();
				// Only keys that are present are copied. For example, a push with body "Hi" and no
				// notification yields {"body":"Hi"}.
				if(intent.getExtras().containsKey("body")){
					tempJson.put("body", intent.getExtras().getString("body"));
				}
				if(intent.getExtras().containsKey("notification")){
					tempJson.put("notification", intent.getExtras().getString("notification"));
				}	        
				// The body is shown as text with its HTML markup removed; a message without one shows
				// an empty text.
				showNotification(context, Html.fromHtml(intent.getExtras().getString("body", "")).toString(), tempJson.toString());
				broadCastIntent.putExtra("msg",tempJson.toString());
				// setPackage keeps the broadcast inside this app, and the permission argument
				// limits it to receivers holding C2D_MESSAGE.
				broadCastIntent.setPackage(context.getPackageName());
				context.sendBroadcast(broadCastIntent, Manifest.permission.C2D_MESSAGE);
			}
        }
        catch (Exception e) {
			
		}
    }
	
	private void showNotification(Context context,String strMessage,String dataJson) {

		try {
			// The notification is dismissed when tapped, plays the default sound, and uses the app
			// name as its title.
			NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentTitle(getResources().getString(R.string.app_name)).setContentText(strMessage);
			Intent notificationIntent = new Intent(context, HomeScreenActivity.class);
			
			notificationIntent.putExtra("msg",dataJson);
			

			// SINGLE_TOP reuses a HomeScreenActivity already at the top of the task instead of
			// starting another one.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// A random request code in 0..899999 keeps each PendingIntent distinct. With flags 0,
			// an equal code and intent would return the earlier PendingIntent with its old msg
			// extra.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					new Random().nextInt(900000), notificationIntent, 0);
			mBuilder.setContentIntent(contentIntent);

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// A random id makes each push add its own notification. Two equal draws would make the
			// later one replace the earlier.
			mNotificationManager.notify(new Random().nextInt(900000),mBuilder.build());

		} catch (Exception e) {
		}
	}
	
}
