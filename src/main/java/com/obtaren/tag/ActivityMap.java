/*
 * Shows a horizontal list of venues loaded from the server and, for the selected venue, either a
 * single map marker or a downloaded image, with a button that opens turn-by-turn directions.
 * onCreate finds the views, prepares the map and starts the request. The response stores
 * mapItemsList, marks the first entry selected, binds the adapter and calls setMarkers.
 * curretItemPostion is the shared index that setMarkers, the navigation click and onItemClick all
 * read. Item clicks move that index, reset the selection flags and redraw the map or image.
 */
package com.obtaren.tag;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obtaren.tag.adaptors.MapItemsArrayAdapter;
import com.obtaren.tag.models.ModelMapResponce;
import com.obtaren.tag.models.RequestManager;
import com.obtaren.utils.ApiUrls;
import com.obtaren.utils.LoginUserInfo;
import com.obtaren.utils.ProgressDialogCustom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.origamilabs.library.views.HorizontalListView;

import java.util.List;
import java.util.Locale;

public class ActivityMap extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private ImageButton ibBack;
	private ProgressDialogCustom progressDialog;
	private GoogleMap googleMap;
	private LinearLayout llMapsCon;
	private HorizontalListView lvMapsItems;
	/**
	 * Stays null until the venues response arrives; the navigation click and setMarkers both index
	 * it with curretItemPostion.
	 */
	protected List<ModelMapResponce.ModelMapItem> mapItemsList;
	private MapItemsArrayAdapter listPointadapter;
	/**
	 * Index into mapItemsList of the venue being shown; starts at 0 so the first venue shows after
	 * loading, and only onItemClick changes it.
	 */
	private int curretItemPostion=0;
	private ImageView ivNavigation,ivMaps;
	private ImageLoader imageLoader ;
	/**
	 * Used only by downloadImageRes: images are cached in memory and on disc, decoded as RGB_565
	 * (2 bytes per pixel), shown unscaled and faded in over 100 ms.
	 */
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapa);
		// Views are looked up first so the list view and listeners exist when the loaded data is
		// bound to them.
		setScreenViews();
		getMap();
		loadMapValues();
		
		imageLoader = ImageLoader.getInstance();
		 options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100))
		.build();
		
	
	}

	/**
	 * Registers this activity as the click listener for the back button and navigation icon, and
	 * as the item listener for the horizontal venue list.
	 */
	private void setScreenViews(){
		
		((TextView) findViewById(R.id.tv_title_header_back)).setText(getResources().getString(R.string.ubicacion));
		ibBack=(ImageButton)findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		llMapsCon=(LinearLayout)findViewById(R.id.ll_map);
		lvMapsItems=(HorizontalListView)findViewById(R.id.lv_map);
		lvMapsItems.setOnItemClickListener(this);
		ivNavigation=(ImageView)findViewById(R.id.iv_maps_navigation);
		ivNavigation.setOnClickListener(this);
		ivMaps=(ImageView)findViewById(R.id.iv_maps);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==ibBack){
			finish();
		}else if(v==ivNavigation){
			 // Builds a directions URI from the current venue with an empty label, e.g. lat "40.4"
			 // and lng "-3.7" give ...?daddr=40.4,-3.7 ().
			 String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s,%s (%s)", 
					 mapItemsList.get(curretItemPostion).getLat(), mapItemsList.get(curretItemPostion).getLng(), "");
					 
					 Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					 // Pins the intent to the maps app package; if that app is absent, the
					 // ActivityNotFoundException falls through to a plain ACTION_VIEW intent any
					 // handler may open, and if none exists a toast is shown.
					 intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

					 try
					 {
					     startActivity(intent);
					 }
					 catch(ActivityNotFoundException ex)
					 {
					     try 
					     {
					         Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					         startActivity(unrestrictedIntent);
					     }
					     catch(ActivityNotFoundException innerEx)
					     {
					    	 Toast.makeText(this, "Please install a maps application", Toast.LENGTH_LONG).show();
					     }
					 }
		}
	}
	
	 /**
	  * Obtains the map from the R.id.map fragment only while googleMap is null, so later calls
	  * return the cached instance. Any exception during setup is caught and the current googleMap,
	  * possibly null, is returned.
	  */
	 public GoogleMap getMap() {
	        try {
	            if (googleMap == null) {
	                FragmentManager myFragmentManager = getSupportFragmentManager();
	                SupportMapFragment mySupportMapFragment =  (SupportMapFragment) myFragmentManager.findFragmentById(R.id.map);
	                googleMap = mySupportMapFragment.getMap();

	                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	                    @Override
	                    public void onInfoWindowClick(Marker marker) {
	                    }
	                });
	                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
	                googleMap.getUiSettings().setZoomControlsEnabled(false);
	                // The my-location layer is on, but its button and the zoom controls are
	                // hidden.
	                googleMap.setMyLocationEnabled(true);

	                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
	                    @Override
	                    public boolean onMarkerClick(Marker marker) {
	                        marker.showInfoWindow();
	                        // Returning true consumes the click, so the map skips its default
	                        // marker handling and only the info window opens.
	                        return true;
	                    }
	                });

	            }
	        } catch (Exception e) {
	        }
	        return googleMap;
	    }
	 
	 @SuppressLint("NewApi")
		private void loadMapValues(){
				try{
					
				
					Class<ModelMapResponce> c=ModelMapResponce.class;
					String urlToCall=ApiUrls.getMapvenues(LoginUserInfo.getDeviceGCMToken(this), LoginUserInfo.getLoginUserToken(this));
					RequestManager.volleyGetGsonNormalRequest(this,c, urlToCall,new Response.Listener<Object>() {
									@Override
					public void onResponse(Object response) {
										if(progressDialog!=null)
											progressDialog.dismiss();
										try{
											ModelMapResponce reponceModel=(ModelMapResponce)response;
											mapItemsList=reponceModel.getMapItems();
											// With an empty or null list no item is marked;
											// setupCustomLists still runs, and setMarkers' lookup
											// fails inside its own catch, leaving the views
											// unchanged.
											if(mapItemsList!=null&&mapItemsList.size()>0)
												mapItemsList.get(0).setSelected(true);
											setupCustomLists();
										}catch(Exception e){
											
										}
										
									}
								},new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										if(progressDialog!=null)
											progressDialog.dismiss();
										
									}
								});
					// The dialog is created once and reused on later calls.
					if(progressDialog==null)
						progressDialog=new ProgressDialogCustom(this);
					progressDialog.show();
				}catch(Exception e){
					
				}
			}
	 /**
	  * Binds the loaded list to the horizontal view, then renders the item at curretItemPostion.
	  */
	 private void setupCustomLists() {
	        
	      
	        listPointadapter = new MapItemsArrayAdapter(this, mapItemsList);
	        lvMapsItems.setAdapter(listPointadapter);
	        setMarkers();
	    }
	 private void setMarkers() {
	        try {
	            // "gps" shows the map and navigation icon and hides the image; "img" does the
	            // reverse and loads the image. Any other value changes nothing, and a null visual
	            // throws inside the catch.
	            if(mapItemsList.get(curretItemPostion).getVisual().equals("gps")){
	            	ivNavigation.setVisibility(View.VISIBLE);
	            	llMapsCon.setVisibility(View.VISIBLE);
	            	ivMaps.setVisibility(View.GONE);
	            	 // Clearing first removes the previous venue's marker so only one marker is
	            	 // ever on the map.
	            	 googleMap.clear();
			         
							addGoogleMarker(mapItemsList.get(curretItemPostion).getLat(),
									mapItemsList.get(curretItemPostion).getLng(),
									mapItemsList.get(curretItemPostion).getName());
						
	            moveCamera(mapItemsList.get(curretItemPostion).getLat(),
	            		mapItemsList.get(curretItemPostion).getLng()); 
	            
	            }else if(mapItemsList.get(curretItemPostion).getVisual().equals("img")){
	            	ivNavigation.setVisibility(View.GONE);
	            	llMapsCon.setVisibility(View.GONE);
	            	ivMaps.setVisibility(View.VISIBLE);
	            	 downloadImageRes(ivMaps, mapItemsList.get(curretItemPostion).getImg());
	            }

	        } catch (Exception e) {
	        }
	    }
	 /**
	  * Parses the coordinate strings and animates to them at zoom 15; a non-numeric string throws
	  * NumberFormatException, which is caught, so the camera stays put.
	  */
	 private void moveCamera(String latString,String lngString) {
	        try {
	            double lat = Double.valueOf(latString);
	            double lon = Double.valueOf(lngString);
	            LatLng target = new LatLng(lat, lon);

	            CameraPosition.Builder builder = new CameraPosition.Builder();
	            builder.zoom(15.0f);
	            builder.target(target);
	            googleMap.animateCamera(CameraUpdateFactory
	                    .newCameraPosition(builder.build()));
	        } catch (Exception e) {
	        }
	    }
	 /**
	  * Places one titled marker; unparsable coordinates are caught and no marker is added.
	  */
	 private void addGoogleMarker(String latString,String lngString,String strTitle) {
	        try {
	            googleMap.addMarker(new MarkerOptions()
	                    .position(new LatLng(Double.valueOf(latString), Double.valueOf(lngString)))
	                    .title(strTitle));


	        } catch (Exception e) {
	        }
	    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// The index is updated before setMarkers because setMarkers reads it; all flags are
			// cleared and one set so exactly one row is highlighted, and notifyDataSetChanged
			// redraws that highlight.
			curretItemPostion=position;
			
			for(int i=0;i<mapItemsList.size();i++){
				mapItemsList.get(i).setSelected(false);
			}
			mapItemsList.get(position).setSelected(true);
			setMarkers();
			
			
			listPointadapter.notifyDataSetChanged();
		}catch(Exception e){
			
		}
		
	}
	
	private void downloadImageRes(ImageView imageViewToDisplacy, String imageUrl) {
		// A null or empty URL skips loading, so the image view keeps whatever it showed before.
		if(imageUrl!=null&&!imageUrl.equalsIgnoreCase("")){
			imageLoader.displayImage(imageUrl, imageViewToDisplacy,options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Makes the target view visible as soon as loading begins, before the
							// bitmap arrives.
							view.setVisibility(View.VISIBLE);
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
					});
		}
	}


}
