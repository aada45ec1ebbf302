/*
 * Shows a ticket screen with two panels, a purchase panel and a check-in form, which a radio group
 * switches between. On creation it builds the image-loader options, binds the views, then fetches
 * a check-in model from ApiUrls.getBolitsCheckin(). The reply is kept in reponceModel and drives
 * processResponce, which loads four remote images into the buttons and headers. The purchase
 * button opens a URL read from that model, so it depends on the reply having arrived. The check-in
 * button validates the form and posts it as name-value pairs to the same URL. One progress dialog
 * instance is shared by the initial fetch, the ivComprar image load and the form post.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtaren.tag.models.ModelBolitiesCheckinResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.DialogCommon;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.OnThreadCompleted;
import com.obtaren.utils.PostGetRequestAsyncThread;
import com.obtaren.utils.ProgressDialogCustom;
import com.obtaren.utils.WebviewDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityBolitesCheckIn extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private ImageButton ibBack;
	private ImageView ivComprarBtn,ivCheckInBtn,ivComprar,ivImg;
	private LinearLayout llCompairContainer;
	private TableLayout tlCheckinContainer;
	/**
	 * Created lazily by whichever step first needs it and then reused. Any callback that finishes
	 * may dismiss it, so overlapping requests share one shown or dismissed state.
	 */
	private ProgressDialogCustom progressDialog;
	private EditText etFristName,etApplio,etEmail,etTelefono,etPostal,etEdad,etService;
	private RadioButton rdbMale,rdbEstado;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsRec;
	/**
	 * Set only in the success listener of loadCheckin. It stays null until then, and
	 * openComprarWeb reads it too.
	 */
	protected ModelBolitiesCheckinResponce reponceModel;
	private Spinner spinnerTipo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_bolits);
		setUpImagLoader();
		setScreenViews();
		// Runs last because its callbacks write into the views bound by setScreenViews and use the
		// loader options built by setUpImagLoader.
		loadCheckin();
	}
	
	/**
	 * Failed loads show the launcher icon, and images are cached both in memory and on disk. They
	 * are drawn unscaled as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888, and
	 * fade in over 100 ms.
	 */
	private void setUpImagLoader() {
		imageLoader = ImageLoader.getInstance();
		optionsRec = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_launcher)
        .delayBeforeLoading(0)
		.cacheOnDisc(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100))
		.build();
	}

	private void setScreenViews(){
		((TextView)findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.boletos_preregistro));
		ibBack = (ImageButton)findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		ivImg = (ImageView)findViewById(R.id.iv_img_vota_head);
		
		ivComprar = (ImageView)findViewById(R.id.iv_comprar_image);
		ivComprarBtn = (ImageView)findViewById(R.id.iv_comprar_button);
		ivComprarBtn.setOnClickListener(this);
		ivCheckInBtn = (ImageView)findViewById(R.id.iv_checkin_button);
		ivCheckInBtn.setOnClickListener(this);
		RadioGroup radioGroupBoltCheckin = (RadioGroup)findViewById(R.id.radiogroup_selection_checkin);
		radioGroupBoltCheckin.setOnCheckedChangeListener(this);
		llCompairContainer = (LinearLayout)findViewById(R.id.container_comprar);
		tlCheckinContainer = (TableLayout)findViewById(R.id.container_checkin);
		
		etFristName = (EditText)findViewById(R.id.et_nombre);
		etApplio = (EditText)findViewById(R.id.et_applio);
		etEmail = (EditText)findViewById(R.id.et_email);
		etTelefono = (EditText)findViewById(R.id.et_telefono);
		etPostal = (EditText)findViewById(R.id.et_postal);
		etEdad = (EditText)findViewById(R.id.et_edad);
		etService = (EditText)findViewById(R.id.et_no_serice);
		rdbMale = (RadioButton)findViewById(R.id.male);
		rdbEstado = (RadioButton)findViewById(R.id.estado);
		spinnerTipo = (Spinner)findViewById(R.id.spinner_tipo_De);
	}
	
	@SuppressLint("NewApi")
	private void loadCheckin(){
		try{
			Class<ModelBolitiesCheckinResponce> c = ModelBolitiesCheckinResponce.class;
			String urlToCall = ApiUrls.getBolitsCheckin();
			// The model class is passed so the reply can be turned into that type. onResponse
			// casts it back, and a reply of another type throws inside the try, which shows the
			// request-failed dialog.
			RequestManager.volleyGetGsonNormalRequest(ActivityBolitesCheckIn.this, c, urlToCall,
			new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					try{
						// A reply without its nested objects shows that the request failed.
						reponceModel = (ModelBolitiesCheckinResponce)response;
						processResponce();
					}catch (Exception e) {
						new DialogCommon(ActivityBolitesCheckIn.this, getResources().getString(R.string.request_failed)).show();
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					// A network error closes the screen, so the form is never left without its
					// images or purchase URL.
					finish();
				}
			});
			// The dialog is created only once and shown after the request has been handed off.
			// Either listener above dismisses it.
			if(progressDialog == null){
				progressDialog = new ProgressDialogCustom(ActivityBolitesCheckIn.this);
			}
			progressDialog.show();
		}catch(Exception e){
		}
	}
	
	protected void processResponce() {
	// Both button images come from their own sections, comprar and checking. The large image and
	// the header image are both read from the comprar section.
	downloadImageRes(ivComprarBtn, reponceModel.getBolitsChecking().getComprar().getImgbutton());
	downloadImageRes(ivCheckInBtn, reponceModel.getBolitsChecking().getChecking().getImgbutton());
	downloadImageRes(ivComprar, reponceModel.getBolitsChecking().getComprar().getImg());
	downloadImageRes(ivImg, reponceModel.getBolitsChecking().getComprar().getImg_header());
    }

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields bound in setScreenViews. Clicks from
		// any other view do nothing.
		if(v == ibBack){
			finish();
		}else if(v == ivCheckInBtn){
			submitForm();
		}else if(v == ivComprarBtn){
			openComprarWeb();
		}
	}
	
	/**
	 * If this is tapped before the check-in reply has been stored, reponceModel is null and the
	 * getter chain throws. The empty catch then leaves the screen unchanged.
	 */
	private void openComprarWeb() {
		try{
			WebviewDialog webviewDialog = new WebviewDialog(ActivityBolitesCheckIn.this);
			webviewDialog.loadPage(getResources().getString(R.string.app_name), reponceModel.getBolitsChecking().getComprar().getUrlbutton());
			webviewDialog.show();
		}catch(Exception e){
			
		}
	}
	
	private void downloadImageRes(final ImageView imageViewToDisplacy,String imageUrl) {
		// A null or empty URL skips the load entirely. The view then keeps whatever visibility the
		// layout gave it, because only onLoadingStarted makes it visible.
		if(imageUrl != null && !imageUrl.equalsIgnoreCase("")){
			// Only the ivComprar load shows the dialog, and only its completion or failure
			// dismisses the shared instance.
			if(imageViewToDisplacy == ivComprar){
			if(progressDialog == null){
				progressDialog = new ProgressDialogCustom(ActivityBolitesCheckIn.this);
			}
			progressDialog.show();
			}
			imageLoader.displayImage(imageUrl, imageViewToDisplacy,optionsRec,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					view.setVisibility(View.VISIBLE);		
				}
				@Override	
				public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
					// The dialog is dismissed on failure as well as completion, so a broken
					// ivComprar URL does not leave it showing. The view then shows the fail image
					// set in optionsRec.
					if(progressDialog != null && imageViewToDisplacy == ivComprar){
						progressDialog.dismiss();
					}
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					if(progressDialog != null && imageViewToDisplacy == ivComprar){
						progressDialog.dismiss();
					}						
				}
			});
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int btnID) {
		// Any other checked id leaves both containers as they are.
		if(btnID == R.id.radiobtn_comprar){
			llCompairContainer.setVisibility(View.VISIBLE);
			tlCheckinContainer.setVisibility(View.GONE);
		}else if(btnID == R.id.radiobtn_checkin){
			llCompairContainer.setVisibility(View.GONE);
			tlCheckinContainer.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("NewApi")
	private void submitForm(){
		String url = ApiUrls.getBolitsCheckin();
        // If all five fields are blank, one general message is shown. Otherwise the first blank
        // field among name, last name and email, checked in that order, gets its own message. For
        // example, typing only a phone number gives the name message. Postal code and phone may
        // stay blank once another field is filled, and age, ticket number and the spinner are not
        // checked.
        if(etFristName.getText().toString().trim().equals("") && etApplio.getText().toString().trim().equals("") &&
                               etEmail.getText().toString().trim().equals("") && etPostal.getText().toString().trim().equals("")
                                && etTelefono.getText().toString().trim().equals("")  ){
        	new DialogCommon(ActivityBolitesCheckIn.this, getResources().getString(R.string.fill_in_all_fields)).show();
        }else
        	 if(etFristName.getText().toString().trim().equals("")){
     			new DialogCommon(ActivityBolitesCheckIn.this, getResources().getString(R.string.nombro_filed_req)).show();
     		}else if(etApplio.getText().toString().trim().equals("")){
     			new DialogCommon(ActivityBolitesCheckIn.this, getResources().getString(R.string.apellidos_filed_req)).show();
     		}else if(etEmail.getText().toString().trim().equals("")){
     			new DialogCommon(ActivityBolitesCheckIn.this, getResources().getString(R.string.email_filed_req)).show();
     		}else 
     			{
    		try{
    			// Values are sent as typed, without the trimming used by the checks above. Both
    			// tokens come from the stored login data.
    			ArrayList<NameValuePair> valuesList = new ArrayList<NameValuePair>();
    			valuesList.add(new BasicNameValuePair("lastname", etApplio.getText().toString()));
    			valuesList.add(new BasicNameValuePair("age", etEdad.getText().toString()));
    			valuesList.add(new BasicNameValuePair("email", etEmail.getText().toString()));
    			valuesList.add(new BasicNameValuePair("firstname", etFristName.getText().toString()));
    			valuesList.add(new BasicNameValuePair("zipcode", etPostal.getText().toString()));
    			valuesList.add(new BasicNameValuePair("ticket_id", etService.getText().toString()));
    			valuesList.add(new BasicNameValuePair("deviceToken", LoginUserInfo.getDeviceGCMToken(ActivityBolitesCheckIn.this)));
    			valuesList.add(new BasicNameValuePair("userToken", LoginUserInfo.getLoginUserToken(ActivityBolitesCheckIn.this)));
    					    			
    			// Gender and occupation are sent as the texts of string resources. An unchecked
    			// male button sends the female text, and an unchecked estado button sends the work
    			// text.
    			if(rdbMale.isChecked()){
    				valuesList.add(new BasicNameValuePair("gender", getResources().getString(R.string.masculi)));
    			}else{
    				valuesList.add(new BasicNameValuePair("gender", getResources().getString(R.string.femenino)));
    			}
    			
    			if(rdbEstado.isChecked()){
    				valuesList.add(new BasicNameValuePair("ocupation", getResources().getString(R.string.estudio)));
    			}else{
    				valuesList.add(new BasicNameValuePair("ocupation", getResources().getString(R.string.trabaj)));
    			}
    			// Sends the toString of the selected spinner item.
    			valuesList.add(new BasicNameValuePair("ticket_type", spinnerTipo.getSelectedItem().toString()));
    			valuesList.add(new BasicNameValuePair("tel", etTelefono.getText().toString()));
    			// The 123 passed below comes back as threadId, which this callback ignores.
    			AsyncTask<Void, Void, String> requestThread = new PostGetRequestAsyncThread(new OnThreadCompleted() {
					@Override
					public void onThreadCompleted(String result,int threadId) {
						if(progressDialog != null){
							progressDialog.dismiss();
						}
						try {
							JSONObject resultJSon = new JSONObject(result);
							// A false status shows msg only if it exists. A true or absent status
							// always reads msg; a reply that isn't JSON or lacks that msg shows
							// that the request failed.
							if(resultJSon.has("status") && !resultJSon.getBoolean("status")){
								if(resultJSon.has("msg")){
									new DialogCommon(ActivityBolitesCheckIn.this,resultJSon.getString("msg")).show();	
								}
							}else{
								new DialogCommon(ActivityBolitesCheckIn.this, resultJSon.getString("msg")).show();
							}
						} catch (Exception e) {
							new DialogCommon(ActivityBolitesCheckIn.this, getResources().getString(R.string.request_failed)).show();
						}
					}
				}, valuesList, url, 123);
    			// From Honeycomb onward the thread-pool executor lets this task run in parallel
    			// with other AsyncTasks instead of on the serial default. Older versions only
    			// offer execute.
    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					requestThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);
				else
					requestThread.execute((Void[]) null);
				
				// The post reuses the dialog left from loadCheckin when one exists, and its
				// callback dismisses it.
				if(progressDialog == null){
					progressDialog = new ProgressDialogCustom(ActivityBolitesCheckIn.this);
				}
				progressDialog.show();
    		}catch(Exception e){}
    	}
	}
}
