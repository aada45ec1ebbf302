/*
 * Sliding-menu panel that shows the signed-in user's name and profile picture and turns taps on
 * its entries into screen changes. onCreateView inflates the layout and points every entry's click
 * listener at this fragment. onViewCreated then fills in the name and starts the picture load,
 * because both need the views found earlier. onClick dispatches on the view id. The profile,
 * favourites and my-agenda entries first compare the stored login token with
 * TagConstants.ANONYMOUS and show a register prompt for anonymous users. Most other entries start
 * an activity with no transition animation, and logout clears the login and finishes the host.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.TagConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FragmentMenu extends Fragment implements View.OnClickListener{
	private ImageView ivProfile;
	private TextView tvUserName;
	/**
	 * Read from resources in onViewCreated, so it is null until then. It is the dialog text for
	 * entries that have no screen yet.
	 */
	private String progressMsg;

	/**
	 * Returns a fresh instance with no arguments. HomeScreenActivity constructs the fragment
	 * directly instead.
	 */
	public static Fragment getInstance() {
		return new FragmentMenu();
	}
	
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container. The SuppressLint above silences the lint warning about that.
		View view = inflater.inflate(R.layout.fragment_menu, null);
		setScreenViews(view);
		
		return view;
	}
	
	/**
	 * A new menu entry needs a listener here and a case in onClick. Without the listener a tap
	 * does nothing; with the listener but no case it falls to the default in-progress dialog.
	 */
	private void setScreenViews(View view) {
		tvUserName=(TextView)view.findViewById(R.id.tv_user_name);
		view.findViewById(R.id.tv_ques_es_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_inicio).setOnClickListener(this);
		view.findViewById(R.id.tv_crea_un_gif).setOnClickListener(this);
		view.findViewById(R.id.tv_agenda_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_conferencs_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_noticies_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_desc_vota).setOnClickListener(this);
		view.findViewById(R.id.tv_social_media_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_bolet_checkin_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_ubision).setOnClickListener(this);
		view.findViewById(R.id.tv_pre_frec_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_contacto_menu).setOnClickListener(this);
		view.findViewById(R.id.iv_fav_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_notices_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_sponcers).setOnClickListener(this);
		view.findViewById(R.id.tv_streamings).setOnClickListener(this);
		
		
		// Kept in a field because loadProfileImage draws into it after the view is created.
		ivProfile=(ImageView)view.findViewById(R.id.iv_profile_image);
		ivProfile.setOnClickListener(this);
		view.findViewById(R.id.iv_profile_menu).setOnClickListener(this);
		view.findViewById(R.id.iv_agenda_menu).setOnClickListener(this);
		view.findViewById(R.id.tv_logout).setOnClickListener(this);

	}
	 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loaded before the name and picture are set, so any click handled afterwards has a
		// message to show.
		progressMsg=getResources().getString(R.string.in_progress_app);
		setScreenValues();
		loadProfileImage();
	}
	
	private void setScreenValues() {
		
		try{
			// The names go through Html.fromHtml, so entities render: a stored "A &amp; B" shows
			// as "A & B". Any exception leaves the label at its layout text.
			tvUserName.setText(Html.fromHtml(String.format("%s %s", LoginUserInfo.getLoginUserFirstName(getActivity()),LoginUserInfo.getLoginUserLastnameM(getActivity()))));
		}catch(Exception e){
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both profile ids run the anonymous check, and openProfile repeats it, so either path
		// shows the same register prompt.
		case R.id.iv_profile_image:
			if(LoginUserInfo.getLoginUserToken(getActivity()).equals(TagConstants.ANONYMOUS)){
				showMessageInProgress(getResources().getString(R.string.please_register_to_have_profil));
			}else{
				openProfile();		
			}
			
			break;
			
		case R.id.iv_profile_menu:
			if(LoginUserInfo.getLoginUserToken(getActivity()).equals(TagConstants.ANONYMOUS)){
				showMessageInProgress(getResources().getString(R.string.please_register_to_have_profil));
			}else{
				openProfile();		
			}
		
			break;
		case R.id.iv_fav_menu:
			if(LoginUserInfo.getLoginUserToken(getActivity()).equals(TagConstants.ANONYMOUS)){
				showMessageInProgress(getResources().getString(R.string.please_register_to_have_profil));
			}else{
				Intent intentFav=new Intent(getActivity(), ActivityFavourites.class);
				intentFav.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intentFav);
			}
			

			break;
			
		case R.id.iv_agenda_menu:
			if(LoginUserInfo.getLoginUserToken(getActivity()).equals(TagConstants.ANONYMOUS)){
				showMessageInProgress(getResources().getString(R.string.please_register_to_have_profil));
			}else{
				Intent intentFav=new Intent(getActivity(), ActivityMyAgendas.class);
				intentFav.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intentFav);
			}

			
			break;
			
		case R.id.tv_inicio:
			
			// Works only when the host is HomeScreenActivity. Any other host throws
			// ClassCastException, which is swallowed, so the tap does nothing.
			try{((HomeScreenActivity)getActivity()).closeMenu();}catch(Exception e){}
			break;
		case R.id.tv_ques_es_menu:
			showQuesScreen();
			break;
		case R.id.tv_bolet_checkin_menu:
			Intent intentChecking=new Intent(getActivity(), ActivityBolitesCheckIn.class);
			intentChecking.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentChecking);
			break;
		case R.id.tv_agenda_menu:
			Intent intentAgenda=new Intent(getActivity(), ActivityAgenda.class);
			intentAgenda.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentAgenda);
			break;
		case R.id.tv_conferencs_menu:
			

		
			Intent	intent=new Intent(getActivity(), ActivitySpeakers.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			
			break;
		case R.id.tv_notices_menu:
			Intent intentNotices=new Intent(getActivity(), ActivityNotices.class);
			intentNotices.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentNotices);
		
			break;
			

		// tv_noticies_menu only shows the in-progress dialog, unlike tv_notices_menu above, which
		// opens ActivityNotices.
		case R.id.tv_noticies_menu:
			showMessageInProgress(progressMsg);
			break;
		case R.id.tv_desc_vota:
			Intent intentVote=new Intent(getActivity(), ActivityVote.class);
			intentVote.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentVote);
			
			break;
		case R.id.tv_crea_un_gif:
			Intent intentCreateGif=new Intent(getActivity(), ActivityCreateGif.class);
			intentCreateGif.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentCreateGif);
			
			break;
		case R.id.tv_social_media_menu:
			Intent intentFeeds=new Intent(getActivity(), ActivityFeedSocial.class);
			intentFeeds.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentFeeds);
			
			break;
		case R.id.tv_ubision:
			Intent intentMap=new Intent(getActivity(), ActivityMap.class);
			intentMap.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentMap);
			
			break;
		case R.id.tv_pre_frec_menu:
			showFaqs();
			break;
		case R.id.tv_contacto_menu:
			
			gotToContactoInfo();
			
			break;
			
		case R.id.tv_sponcers:
			

			Intent intentSponcers=new Intent(getActivity(), ActivitySponcers.class);
			intentSponcers.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentSponcers);
			break;
		case R.id.tv_streamings:
			Intent intentStreaming=new Intent(getActivity(), ActivityStreaming.class);
			intentStreaming.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentStreaming);
			break;
			
		case R.id.tv_logout:
				logoutUser();
			break;
				
		// Every id wired in setScreenViews has its own case, so only a view wired later without a
		// case reaches this branch.
		default:
			showMessageInProgress(progressMsg);
			break;
		}
	}
	
	/**
	 * Checks the token again so that any caller, not only onClick, gets the register prompt
	 * instead of the profile screen.
	 */
	private void openProfile() {
		if(LoginUserInfo.getLoginUserToken(getActivity()).equals(TagConstants.ANONYMOUS)){
			showMessageInProgress(getResources().getString(R.string.please_register_to_have_profil));
		}else{
			Intent intent=new Intent(getActivity(), ActivityProfile.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			
			
		}
	}


	private void showQuesScreen() {
		Intent intent=new Intent(getActivity(), ActivityQuesTag.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		
	}
	
	private void gotToContactoInfo() {
		Intent intent=new Intent(getActivity(), ActivityContact.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		
	}

	/**
	 * Clears the stored login, opens the login screen, then finishes the host.
	 * HomeScreenActivity.finish also unregisters its push receiver, and Back cannot return to the
	 * menu.
	 */
	private void logoutUser() {
		LoginUserInfo.logoutUser(getActivity());
        Intent loginIntent=new Intent(getActivity(), ActivityLogin.class);
        startActivity(loginIntent);
        getActivity().finish();
    }
	 /**
	  * Unlike the other launches, this one sets no FLAG_ACTIVITY_NO_ANIMATION, so the default
	  * transition plays.
	  */
	 private void showFaqs() {
		    Intent intent = new Intent(getActivity(), ActivityFaqs.class);
			startActivity(intent);
	    }
	 /**
	  * Builds a new DialogCommon each time. show() returns at once and does not wait for the
	  * dialog to close.
	  */
	 private void showMessageInProgress(String string) {
		 DialogCommon dialog=new DialogCommon(getActivity(), string);
		 dialog.show();
	}
	 /**
	  * The URL comes from the stored login data. The image is cached in memory and on disk, drawn
	  * unscaled in RGB_565 (2 bytes per pixel) with EXIF rotation applied, and faded in over 100
	  * ms. It falls back to defualt_imag if loading fails.
	  */
	 private void loadProfileImage() {
		String imageUrl = LoginUserInfo.getLoginUserProfileImageToken(getActivity());
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.defualt_imag)
			.delayBeforeLoading(0)
			.cacheOnDisc(true)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(100))
			.build();
			
			// With a null or empty URL no load starts, and the view keeps the drawable from its
			// layout.
			if((imageUrl != null) && (!imageUrl.equalsIgnoreCase(""))){
				imageLoader.displayImage(imageUrl, ivProfile , options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// Clears the layout drawable (resource 0) so the placeholder does
								// not show while the real image loads.
								view.setVisibility(View.VISIBLE);
								((ImageView) view).setImageResource(0);
							}
							// Left empty because showImageOnFail already puts the fallback
							// drawable in the view.
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}
					});
			}
			
		}
}
