/*
 * Stores the logged-in user's profile fields, tokens, device location, search range and a profile
 * JSON string as strings in one private SharedPreferences file, behind static getters and setters.
 * The preferences object is cached in a static field and opened lazily by any method that takes a
 * Context. The setters without a Context write only if it is already open, so a Context-taking
 * call must come first or their writes are dropped. processResponce fills the fields from a login
 * response, and logoutUser resets them.
 */
package com.obtaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUserInfo {

	/**
	 * Preference keys; changing one leaves values already stored under the old key unreachable.
	 */
	private static final String LOGIN_USER_FIRST_NAME = "first_name";
	private static final String LOGIN_USER_LAST_NAME = "last_name";
	private static final String LOGIN_USER_SKYPE_ID = "skype_id";
	private static final String LOGIN_USER_EMAIL = "email";
	private static final String LOGIN_USER_PHONE = "phone";
	private static final String LOGIN_USER_CELULAR = "user_cellular";
	private static final String LOGIN_USER_TOKEN = "login_token";
	private static final String LOGIN_USER_IMAGE_TOKEN = "image_token";
	private static final String CURRENT_LAT_KEY = "device_current_lat";
	private static final String CURRENT_LNG_KEY = "device_current_lng";
	private static final String NEARBY_RANGE = "near_by_range";
	private static final String DEVICE_TOKEN = "gcm_device_token";
	/** Key for the stored user profile data */
	private static final String PROFILE_JSON = "profile_json";

	/**
	 * Shared by all methods and opened from the first Context passed; once it is set, later
	 * Context arguments are ignored.
	 */
	private static SharedPreferences tagPreference;

	private static void intialzeSharedPreferecnes(Context context){
		// MODE_PRIVATE keeps the file readable only by this app.
		tagPreference = context.getSharedPreferences(TagConstants.TAG_PREFERENE_NAME, Context.MODE_PRIVATE);
	}
	
	public static void logoutUser(Context context){
		
		try{
			
			if(tagPreference == null){

				intialzeSharedPreferecnes(context);
			}

			if(tagPreference != null){

				// The token is reset to ANONYMOUS rather than removed, which matches the default
				// that getLoginUserToken returns. Writing null for the other fields removes their
				// keys, so their getters fall back to "". The cellular number, location, range,
				// profile JSON and device token are kept.
				setLoginUserToken(context, TagConstants.ANONYMOUS);
				setLoginUserFirstName(null);
				setLoginUserLastnameM(null);
				setLoginUserEmail(null);
				setLoginUserProfileImageToken(null);
				setLoginUserSkypeID(null);
				setLoginUserTelephone(null);				

			}
		}catch(Exception gerException){

		}

	}
	
	
	/*******User current location cooridinate methods*********/
	public static String getLoginUserLat(Context context){

		// Location is stored as text; with nothing stored the getters return "0.0", and they
		// return null only if the preferences could not be opened.
		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			return tagPreference.getString(CURRENT_LAT_KEY, "0.0");
		}
		return null;

	}

	public static void setLoginUserLat(String lat, Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			// commit writes synchronously on the calling thread before returning.
			tagPreference.edit().putString(CURRENT_LAT_KEY, lat).commit();
		}

	}

	public static String getLoginUserLng(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			return tagPreference.getString( CURRENT_LNG_KEY, "0.0" );
		}
		return null;

	}

	public static void setLoginUserLng(String lng, Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			tagPreference.edit().putString(CURRENT_LNG_KEY, lng).commit();
		}

	}

	/***********Location Range********************/
	public static String getDistance(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			// The default range is "50" when none has been stored.
			return tagPreference.getString(NEARBY_RANGE, "50");
		}
		return null;

	}

	public static void setDistance(String distance, Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			tagPreference.edit().putString(NEARBY_RANGE, distance).commit();
		}

	}

	/******Login User firstname****/	
	public static String getLoginUserFirstName(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			// Profile getters return "" both when nothing is stored and when the preferences are
			// unavailable.
			return tagPreference.getString( LOGIN_USER_FIRST_NAME, "");
		}
		return "";
	}

	/**
	 * Skips the write entirely if no Context-taking call has opened the preferences yet.
	 */
	public static void setLoginUserFirstName(String loginUserFirstName){

		if(tagPreference != null){

			tagPreference.edit().putString(LOGIN_USER_FIRST_NAME, loginUserFirstName).commit();
		}
	}

	public static String getLoginUserLastnameM(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			return tagPreference.getString( LOGIN_USER_LAST_NAME, "");
		}
		return "";
	}

	public static void setLoginUserLastnameM(String loginUserLastnameM){

		if(tagPreference != null){

			tagPreference.edit().putString(LOGIN_USER_LAST_NAME, loginUserLastnameM).commit();
		}
	}

	public static String getLoginUserSkypeID(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			return tagPreference.getString( LOGIN_USER_SKYPE_ID, "");
		}
		return "";
	}

	public static void setLoginUserSkypeID(String loginUserSkypeID){

		if(tagPreference != null){

			tagPreference.edit().putString(LOGIN_USER_SKYPE_ID, loginUserSkypeID).commit();
		}
	}

	public static String getLoginUserEmail(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			return tagPreference.getString( LOGIN_USER_EMAIL, "");
		}
		return "";
	}

	public static void setLoginUserEmail(String loginUserEmail){

		if(tagPreference != null){

			tagPreference.edit().putString(LOGIN_USER_EMAIL, loginUserEmail).commit();
		}
	}

	public static String getLoginUserTelephone(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			return tagPreference.getString( LOGIN_USER_PHONE, "");
		}
		return "";
	}

	public static void setLoginUserTelephone(String loginUserTelephone){

		if(tagPreference != null){

			tagPreference.edit().putString(LOGIN_USER_PHONE, loginUserTelephone).commit();
		}
	}

	public static String getLoginUserToken(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			// Defaults to ANONYMOUS, so a user who never logged in and one who logged out read the
			// same token.
			return tagPreference.getString(LOGIN_USER_TOKEN, TagConstants.ANONYMOUS);
		}
		return null;

	}

	/**
	 * Unlike the profile setters, this one takes a Context and can open the preferences itself,
	 * which is why logoutUser and processResponce can call it first.
	 */
	public static void setLoginUserToken(Context context, String loginUserToken){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			tagPreference.edit().putString(LOGIN_USER_TOKEN, loginUserToken).commit();
		}

	}

	public static String getLoginUserProfileImageToken(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			return tagPreference.getString( LOGIN_USER_IMAGE_TOKEN, "");
		}
		return "";
	}

	public static void setLoginUserProfileImageToken(String loginUserProfileImageToken){

		if(tagPreference != null){

			tagPreference.edit().putString(LOGIN_USER_IMAGE_TOKEN, loginUserProfileImageToken).commit();
		}
	}

	public static String getLoginUserProfileCelular(Context context){

		if(tagPreference == null){

			intialzeSharedPreferecnes(context);

		}
		if(tagPreference != null){

			return tagPreference.getString( LOGIN_USER_CELULAR, "");
		}
		return "";
	}

	public static void setLoginUserProfileCelular(String loginUserProfileCelular){

		if(tagPreference != null){

			tagPreference.edit().putString(LOGIN_USER_CELULAR, loginUserProfileCelular).commit();
		}
	}


	/**
	 * Expects a "data" object holding an optional "userToken", an optional "profile" array and a
	 * required "user" object. Each user field is written only if its key is present, so absent
	 * keys keep their old values. A missing "data" or "user" throws and is swallowed, and anything
	 * already written, such as the token, stays in place.
	 */
	public static void processResponce(Context context, JSONObject loginResponceJson){

		try{

			// Opened here so the Context-less setters below can write.
			if(tagPreference == null){

				intialzeSharedPreferecnes(context);

			}
			if(loginResponceJson.getJSONObject("data").has("userToken")){

				setLoginUserToken(context, loginResponceJson.getJSONObject("data").getString("userToken"));
			}
			
			
			if(loginResponceJson.getJSONObject("data").has("profile")){
				processProfile(loginResponceJson.getJSONObject("data").getJSONArray("profile"));
			}

			JSONObject userInfoJson = loginResponceJson.getJSONObject("data").getJSONObject("user");
			if(userInfoJson.has("firstname")){
				setLoginUserFirstName(userInfoJson.getString("firstname"));
			}
			if(userInfoJson.has("lastname")){
				setLoginUserLastnameM(userInfoJson.getString("lastname"));
			}
			if(userInfoJson.has("email")){
				setLoginUserEmail(userInfoJson.getString("email"));
			}
			if(userInfoJson.has("picture")){
				setLoginUserProfileImageToken(userInfoJson.getString("picture"));

			}
			if(userInfoJson.has("skype_id")){
				setLoginUserSkypeID(userInfoJson.getString("skype_id"));

			}
			if(userInfoJson.has("telephone")){
				setLoginUserTelephone(userInfoJson.getString("telephone"));

			}
			
			// The response key "mobil" is stored as the cellular number.
			if(userInfoJson.has("mobil")){
				setLoginUserProfileCelular(userInfoJson.getString("mobil"));
			}

		}catch(Exception getException){

		}

	}
	
	/**
	 * Stores the array's JSON text unparsed; getProfileJson returns it, or "" when none is stored.
	 */
	private static void processProfile(JSONArray jsonArray){
		
		try{
			setProfileJson(jsonArray.toString());
		}catch(Exception exp){
			
		}
		
	}

	 public static String getDeviceGCMToken(Context context){

	        if(tagPreference == null){

	            intialzeSharedPreferecnes(context);

	        }
	        if(tagPreference != null){

	            // Returns the string "null" when no token is stored, and "FailedToRegisterOnGCM"
	            // only when the preferences could not be opened, so callers compare against these
	            // strings rather than checking for null.
	            return tagPreference.getString(DEVICE_TOKEN, "null");
	        }
	        return "FailedToRegisterOnGCM";

	    }

	    /**
	     * Takes no Context, so it writes only after the preferences were opened elsewhere.
	     */
	    public static void setDeviceGCMToekn(String deviceGCMToken){

	        if(tagPreference != null){

	            tagPreference.edit().putString(DEVICE_TOKEN, deviceGCMToken).commit();
	        }
	    }
	    
	    
	    public static String getProfileJson( Context context ){
	        
	        if( tagPreference == null ){
	            
	            intialzeSharedPreferecnes( context );
	        }
	        
	        if( tagPreference != null ){
	            
	            return tagPreference.getString( PROFILE_JSON , "" );
	            
	        }else{
	            
	            return "";
	        
	        }
	        
	        
	    }
	    
	    public static void setProfileJson( String profileJson ){
	        
	        if( tagPreference != null ){
	            
	            tagPreference.edit().putString( PROFILE_JSON, profileJson ).commit();
	            
	        }
	        
	    }

}
