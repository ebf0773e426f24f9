/*
 * Shows sports places on a Baidu map and in a list, filtered by sport type and by the visible map
 * area and sorted by distance from the user. onCreate reads intent extras to pick which places to
 * load: one place by id, one place built from passed coordinates, or all places from the database.
 * It then wires the type gallery, list, map and search listeners, and posts a message to mHandler
 * to center the map. Each finished map status change calls ProcessMark, which redraws markers and
 * refills the list through insertIntoArray. Marker clicks open an info window that either shows
 * details or, in selection mode (NeedExit), reports the place to the application's handler and
 * finishes.
 */
package cn.pritevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritevex.domain.sps_place;
import cn.pritevex.helper.PritevexApp;
import cn.pritevex.helper.Place_ListAdapter;
import cn.pritevex.helper.SysTypeAdapter;
import cn.pritevex.helper.Util;
import cn.pritevex.helper.YiHaoDBAdapter;

import com.android.pritevex.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;

public class place_list_activity extends Activity
{	
    public static Handler  hd = null;
    /**
     * When true the screen is in selection mode: the back arrow and back key finish it, and
     * info-window clicks report the chosen place instead of opening details. It is reset to false
     * right after each finish().
     */
    private boolean NeedExit = false;
    /**
     * Zero-based sport type that matches the gallery position. Places store a one-based type
     * (getTP), so every comparison subtracts 1.
     */
    private int sps_type = 1;
    private String searchPlace = "";
    /**
     * Stays true until the first map status change has drawn markers. While it is true,
     * ProcessMark uses a fixed box around the start point instead of projecting the screen
     * corners.
     */
    private boolean firstDisp = true;
    /**
     * Marker currently drawn with the blue icon. A map click or a click on another marker turns it
     * back to orange.
     */
    private  Marker lastmark = null;
    private InfoWindow mInfoWindow = null; 
    public ArrayList<sps_place> arPlaceData = null;
    /**
     * Subset of arPlaceData now on screen, in ascending distance. Each marker's "ID" extra is an
     * index into this list, so the list and the markers must be rebuilt together.
     */
    public ArrayList<sps_place> arDispPlaceData = null;
    /**
     * Last finished map status, reused to redraw when the sport type changes.
     */
    private MapStatus curStatus = null;
    /**
     * User position captured in onCreate; insertIntoArray measures distance from here.
     */
    private LatLng curPosition = null;
    private Gallery mGallerySpsType = null;
    private Long place_id = 0l;
    private PoiSearch   mPoiSearch =null;
    private SuggestionSearch  mSuggestionSearch = null;
    private BaiduMap.OnMarkerClickListener placeMarkerListener;
    private MapView mMapView = null;
    private  BaiduMap  mBaiduMap = null;
    private  ArrayAdapter<String> sugAdapter = null;
    private AutoCompleteTextView mSearchEdit = null;
   
    /**
     * Longitude (x) and latitude (y) passed by the caller. When both are positive, a single place
     * is built from them and the map centers on it.
     */
    private double x_coord = 0.0;
    private double y_coord = 0.0;
    private String place_name = "";
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11:
					ZoomMap();
					break;
				case 12:
					Log.e("INFO","Just IN handleMessage 12");
					// LatLng takes latitude first, so YY is latitude and XX is longitude. get(0)
					// needs a non-empty list; message 12 is only sent when a place id or
					// coordinates were given.
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(arPlaceData.get(0).getYY(), arPlaceData.get(0).getXX()), 15f);
					mBaiduMap.setMapStatus(u);
					break;
				default:
			    	break;
			}
		
		};
	};
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
 	   super.onCreate(savedInstanceState);
 	  Intent itt = getIntent();
 	  searchPlace = itt.getStringExtra("place");
 	  NeedExit = itt.getBooleanExtra("NeedExit", false);
 	  place_id = itt.getLongExtra("place_id",0l);
 	  x_coord = itt.getDoubleExtra("x_coord",0);
 	  y_coord = itt.getDoubleExtra("y_coord",0);
 	  place_name = itt.getStringExtra("place_name");
 	  if(place_name == null)
 		  place_name = "";
 	  if(searchPlace == null)
 		 searchPlace = "";
 	  // The intent value is one-based and defaults to PritevexApp.CurSport. It is shifted to
 	  // zero-based for the gallery, e.g. 3 becomes 2, while 0 stays 0.
 	  sps_type = itt.getIntExtra("sps_type", PritevexApp.CurSport);
 	  if(sps_type>0)
 		  sps_type=sps_type-1;
 	  
 	 firstDisp = true;
      setContentView(R.layout.place_part);
      curPosition = new LatLng(Util.getYY(), Util.getXX());
       // In selection mode the floating button becomes a back arrow.
       if(NeedExit)
       {
    	   findViewById(R.id.fudonganniu).setBackgroundResource(R.drawable.left_arrow);
    	   findViewById(R.id.fudonganniu).setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				finish();
    				NeedExit = false;
    			}
    	   });
       }
       
       YiHaoDBAdapter b_db = new YiHaoDBAdapter(getApplicationContext());
       b_db.open();
       // A place id loads that one place and takes the sport type from it. Otherwise positive
       // coordinates build a temporary place with id -1 and the current type. Otherwise every
       // stored place is loaded.
       if(place_id>0)
       {
    	   arPlaceData = b_db.getSPS_PLACE_byID(place_id);
    	   sps_type = arPlaceData.get(0).getTP() - 1;
       }
       else
    	   if(x_coord>0 && y_coord >0)
    	   {
    		   sps_place place = new sps_place(-1L, place_name, x_coord, y_coord, "", sps_type+1);
    		   if(arPlaceData == null)
    			   arPlaceData = new ArrayList<sps_place>();
    		   arPlaceData.add(place);
    	   }
    	   else
    		   arPlaceData = b_db.getSPS_PLACE();
       b_db.close();
       arDispPlaceData = new ArrayList<sps_place>();
       mGallerySpsType = (Gallery) findViewById(R.id.imageViewSPS_TYPE);
		// The adapter constructor declares reflection exceptions; they are only printed, and setup
		// continues.
		try {
			SysTypeAdapter spsAdap = new SysTypeAdapter(this);
			spsAdap.scale = 0.5f;
			mGallerySpsType.setAdapter(spsAdap);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		mGallerySpsType.setSelection(sps_type);
		mGallerySpsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				((TextView)findViewById(R.id.textViewPlaceName)).setText(Util.GetNameBySpsType(position+1));
				// position is already zero-based; the name lookup above adds 1 to match the
				// one-based type.
				sps_type = position;
				mBaiduMap.hideInfoWindow();
				// Setting the last status again lets the status-change listener run ProcessMark
				// with the new type. firstDisp is cleared first so the real visible area is used.
				if(curStatus!= null)
				{
					firstDisp = false;
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(curStatus.target,curStatus.zoom);
					mBaiduMap.setMapStatus(u);
				}			
				}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			
			}
		});
        
        ListView mListView = (ListView)findViewById(R.id.listViewPlace);     
           
        b_Adapter = new Place_ListAdapter(this, R.layout.place_item, new ArrayList<sps_place>());
        mListView.setAdapter(b_Adapter);
        // Rows line up with arDispPlaceData because ProcessMark hands that same list to b_Adapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent itt = new Intent(place_list_activity.this,detail_place_activity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("place_id", arDispPlaceData.get(position).getID());
				itt.putExtras(bundle);
				startActivity(itt);
			}
		});
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMyLocationEnabled(true);
       
        	// Each array holds ten numbered icons. Markers with index 0–9 use them, and higher
        	// indexes use the plain icons.
        	iconBlueAr = makeBlueIconAr();
        	iconOrangeAr = makeOrangeIconAr();
        	iconBlue = BitmapDescriptorFactory.fromResource(R.drawable.place_blue);
        	iconOrange = BitmapDescriptorFactory.fromResource(R.drawable.place_red);
        	
        	mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener(){
            	public boolean onMapPoiClick(MapPoi arg0) {
            		return false;
            	}
        		public void onMapClick(LatLng arg0) {
        			mBaiduMap.hideInfoWindow();
        			if(lastmark != null)
        			{
        				// The marker's "ID" extra is its index in arDispPlaceData; indexes below
        				// 10 pick the numbered orange icon.
        				lastmark.setIcon(lastmark.getExtraInfo().getInt("ID")<10 ? iconOrangeAr[lastmark.getExtraInfo().getInt("ID")] : iconOrange);
        				lastmark = null;
        			}
        		}
        	});
        
        btnLocate = (RelativeLayout)findViewById(R.id.rlDispMode);
        btnLocate.setOnClickListener(listener);       
       

        // The listener is kept in a field so ProcessMark can install it again after a POI search
        // has replaced it.
        mBaiduMap.setOnMarkerClickListener(placeMarkerListener = new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {

                LatLng ll = marker.getPosition();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
     
                //创建InfoWindow展示的view
                Button button = new Button(getApplicationContext());
                button.setTextSize(13);
                button.setBackgroundColor(0x90000000);  
                button.setTextColor(0xffffffff);
                Bundle bd = marker.getExtraInfo();
                
                // The previously highlighted marker goes back to orange before the clicked one
                // turns blue.
                if(place_list_activity.this.lastmark != null)
        		{
                	lastmark.setIcon(lastmark.getExtraInfo().getInt("ID")<10 ? iconOrangeAr[lastmark.getExtraInfo().getInt("ID")]: iconOrange);
        		}

                marker.setIcon(marker.getExtraInfo().getInt("ID")<10 ? iconBlueAr[marker.getExtraInfo().getInt("ID")] : iconBlue);
                place_list_activity.this.lastmark = marker;
                // The field id is shared with the info-window callback below, which reads it again
                // from lastmark at click time.
                id = bd.getInt("ID");
                if(NeedExit)
                	button.setText(arDispPlaceData.get(id).getName()+"\n地址:"+arDispPlaceData.get(id).getAD()+"\n(点击选择场馆)");
                else
                	button.setText(arDispPlaceData.get(id).getName()+"\n地址:"+arDispPlaceData.get(id).getAD()+"\n(点击见详情)");
                // Outside selection mode the detail screen opens for the place. In selection mode
                // the place id and name go to the application's handler as message 11, and the
                // screen finishes. If that handler is null, nothing happens.
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener(){
                    public void onInfoWindowClick() {
                    	Intent itt = new Intent(place_list_activity.this,detail_place_activity.class);
                    	if(lastmark != null)
                    		id = lastmark.getExtraInfo().getInt("ID");
                    	
                    	if(!NeedExit)
                    	{
	        				Bundle bundle = new Bundle();
	        				bundle.putLong("place_id", arDispPlaceData.get(id).getID());
	        				itt.putExtras(bundle);
        				
        				startActivity(itt);
                    	}
        				Bundle bdd = new Bundle();
        				bdd.putLong("place_id", arDispPlaceData.get(id).getID());
        				bdd.putString("place", arDispPlaceData.get(id).getName());
        				PritevexApp mApp = (PritevexApp) getApplication();
        				Handler mHandler = mApp.getHandler();
        				if(mHandler != null && NeedExit)
        				{
        					Message msg = new Message();
        					msg.setData(bdd);
        					msg.what = 11;
        					mHandler.sendMessage(msg);
        					finish();
        					NeedExit = false;
        				}
                    }
                };
                //创建InfoWindow
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow); 
                // Returning true marks the click as handled.
                return true;
            }

        });
        
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener(){
        	public void onMapStatusChange(MapStatus arg0) {
        		// Only the very first status change draws markers at once; later redraws wait for
        		// onMapStatusChangeFinish.
        		if(firstDisp)
        		{
        			Log.e("INFO","In onMapStatusChange!");
        			onMapStatusChangeFinish(arg0);
        			firstDisp = false;
        		}
        	}
			public void onMapStatusChangeFinish(MapStatus arg0) {
				float zoom = arg0.zoom;
				curStatus = arg0;
				Log.e("INFO","In onMapStatusChangeFinish!");
				ProcessMark(zoom);
			}
			public void onMapStatusChangeStart(MapStatus arg0) {
				
			}
        });
        
        findViewById(R.id.imageViewSearch).setOnClickListener(listener);
        
        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                //获取POI检索结果
            	if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    mBaiduMap.clear();
                    PlacePoiOverlay overlay = new PlacePoiOverlay(mBaiduMap);
                    // From here on, marker clicks go to the POI overlay instead of the
                    // place-marker listener, until ProcessMark draws the place markers again.
                    mBaiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(result);
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
                
                result.getAllPoi();
            }

           
            public void onGetPoiDetailResult(PoiDetailResult result) {
                //获取Place详情页检索结果
            	if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(place_list_activity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(place_list_activity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                    .show(); 
                }
            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        
        mSearchEdit = (AutoCompleteTextView)findViewById(R.id.editTextSearch);
      	// A preset keyword fills the search box. While the box has text, ProcessMark skips drawing
      	// place markers.
      	if(!searchPlace.equals(""))
      		mSearchEdit.setText(searchPlace);
        mSuggestionSearch =
				SuggestionSearch.newInstance();
		OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
			public void onGetSuggestionResult(SuggestionResult res) {
				// Keeps the old suggestions when the result or its list is null.
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
				// Replaces the drop-down entries with the new keys, skipping null keys.
				sugAdapter.clear();
				for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
					if (info.key != null)
						{
							sugAdapter.add(info.key);
						}
				}
				sugAdapter.notifyDataSetChanged();
			}
		};
		mSuggestionSearch.setOnGetSuggestionResultListener(listener);
		sugAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_dropdown_item_1line);
		mSearchEdit.setAdapter(sugAdapter);
		mSearchEdit.addTextChangedListener(new TextWatcher()
        {

			
			public void afterTextChanged(Editable arg0) {
				
			}

		
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				if (cs.length() <= 0) {
					return;
				}
			}
        	
        });
		// Centers on the single loaded place when one was given, otherwise on the user.
		if(place_id>0 || (x_coord>0 && y_coord>0))
		{
			Log.e("INFO","mHandler.sendEmptyMessage(12)");
			mHandler.sendEmptyMessage(12);
		}
		else
		{
			mHandler.sendEmptyMessage(11);
		
		}
		// With a preset keyword, the POI search starts at once in a fixed city and the locate icon
		// replaces the list icon.
		if (!searchPlace.equals(""))
		{
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city("杭州").keyword(mSearchEdit.getText().toString()).pageNum(0));
			findViewById(R.id.locateIcon).setVisibility(View.VISIBLE);
			findViewById(R.id.imageList).setVisibility(View.INVISIBLE);
		}
      
    
	   
    }
    /**
     * Clicking a POI requests its detail; poiListener then shows the name and address in a toast.
     */
    private class PlacePoiOverlay extends PoiOverlay {
        public PlacePoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

       @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index points into the POI list of the result this overlay was given.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);            
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            return true;
        }
	}
  
    
      /**
       * With text in the search box, this only adjusts the mode controls and returns, leaving the
       * POI overlay alone. Otherwise it finds the area to show and clears the map. At zoom 13 or
       * above it rebuilds arDispPlaceData with places of the current type inside that area, draws
       * one marker each and updates the list. At zoom 12.5 the map is cleared, no markers are
       * drawn, and arDispPlaceData and the list keep their old content.
       */
      private void ProcessMark(float zoom)
      {
    	  Log.e("INFO","NeedExit:"+NeedExit);
    	  LatLng lnTopLeft = null;
    	  LatLng lnBottomRight = null;
    	  Point ptTopLeft = null;
    	  Point ptBottomRight = null;
    	  if(mSearchEdit.getText().toString().equals(""))
    	  {
    		  findViewById(R.id.imageList).setVisibility(View.VISIBLE);
    		  findViewById(R.id.locateIcon).setVisibility(View.INVISIBLE);
    		  ((TextView)findViewById(R.id.textViewList)).setText("列表");
    		  // The area is the map view's corners, inset by 3 pixels.
    		  ptTopLeft = new Point(3,3);
    		  ptBottomRight = new Point(mMapView.getWidth()-3,mMapView.getHeight()-3);
    		  // Takes marker clicks back from any POI overlay.
    		  mBaiduMap.setOnMarkerClickListener(placeMarkerListener);
    	  }
    	  else
    	  {
    		  findViewById(R.id.imageList).setVisibility(View.INVISIBLE);
    		  if(NeedExit)
    		  {
    			  findViewById(R.id.locateIcon).setVisibility(View.VISIBLE);
    			  ((TextView)findViewById(R.id.textViewList)).setText("选择该点");
    		  }
    		  return;
    	  }
    	  Log.e("INFO","firstDisp="+firstDisp);
			if(!firstDisp)
			{
				lnTopLeft = mBaiduMap.getProjection().fromScreenLocation(ptTopLeft);
				lnBottomRight = mBaiduMap.getProjection().fromScreenLocation(ptBottomRight);
			}
			else
			{
				if(x_coord>0 && y_coord > 0)
				{
					// On first display the box reaches 0.045 degrees each way. For y 30.0 and x
					// 120.0 it spans latitudes 29.955–30.045 and longitudes 119.955–120.045.
					lnTopLeft = new LatLng(y_coord+0.045,x_coord-0.045);
					lnBottomRight = new LatLng(y_coord-0.045,x_coord+0.045);
					
				}
				else
				{
					lnTopLeft = new LatLng(Util.getYY()+0.045,Util.getXX()-0.045);
					lnBottomRight = new LatLng(Util.getYY()-0.045,Util.getXX()+0.045);
				}
			}
			double latitudeN = lnTopLeft.latitude;
			double latitudeS = lnBottomRight.latitude;
			double longitudeW = lnTopLeft.longitude;
			double longitudeE = lnBottomRight.longitude;
			LatLng ll = null;
			// clear() removes every marker, so the highlighted position is kept to restore its
			// blue icon after the redraw.
			if(lastmark != null)
				ll = lastmark.getPosition();
          mBaiduMap.clear();
          Log.e("INFO","zoom:"+zoom+" arPlaceData.size():"+arPlaceData.size()+"   "+(arPlaceData.isEmpty() ? "" : arPlaceData.get(0).getTP())+" "+sps_type);
          // Below zoom 13 the map stays empty and the list is not refreshed.
          if(zoom < 13f)
      		return;
          arDispPlaceData.clear();
          int i;
          for(i=0;i<arPlaceData.size();i++)
          {
        	double xx = arPlaceData.get(i).getXX();
        	double yy = arPlaceData.get(i).getYY();
        	// The filter keeps a place only when lnTopLeft.longitude <= xx <= lnBottomRight.longitude
        	// and lnBottomRight.latitude <= yy <= lnTopLeft.latitude, and its one-based TP minus 1
        	// equals the zero-based sps_type.
        	if(!(xx>longitudeE || xx < longitudeW || yy > latitudeN || yy < latitudeS) && arPlaceData.get(i).getTP()-1 == sps_type)
        		insertIntoArray(arPlaceData.get(i));
          }
          BitmapDescriptor iconUse;
          // Since the list is sorted by distance, the ten nearest places get numbered icons, and
          // the index i also becomes the marker's "ID" extra.
          for(i=0;i<arDispPlaceData.size();i++)
          {
        	  LatLng point = new LatLng(arDispPlaceData.get(i).getYY(),arDispPlaceData.get(i).getXX());
        	  Bundle bd = new Bundle();
        	  bd.putInt("ID", i);
        	  Boolean cur = false;
        	  // Exact coordinate equality decides which new marker takes over the highlight.
        	  if(ll != null && ll.latitude == point.latitude && ll.longitude == point.longitude)
        	  {
        		  iconUse = i<10 ? iconBlueAr[i] : iconBlue;
        		  cur = true;           		
        	  }
        	  else
        		  iconUse = i<10 ? iconOrangeAr[i] : iconOrange;
        	  OverlayOptions option = new MarkerOptions()
        	  .position(point)
        	  .icon(iconUse).extraInfo(bd);  
        	  mark = (Marker)mBaiduMap.addOverlay(option);
        	  if(cur)
        		  lastmark = mark;
          }
          b_Adapter.setList(arDispPlaceData);
      }
      
      private BitmapDescriptor[] makeBlueIconAr()
      {
    	  BitmapDescriptor[] ar = new BitmapDescriptor[]{
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue1),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue2),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue3),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue4),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue5),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue6),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue7),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue8),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue9),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_blue10)};     			
         			return ar;
      }
      private BitmapDescriptor[] makeOrangeIconAr()
      {
    	  BitmapDescriptor[] ar = new BitmapDescriptor[]{
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red1),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red2),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red3),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red4),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red5),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red6),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red7),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red8),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red9),
         			BitmapDescriptorFactory.fromResource(R.drawable.place_red10)};     			
         			return ar;
      }
    /**
     * Distance is the straight-line gap in degrees scaled by 111. For a latitude gap of 0.03 and a
     * longitude gap of 0.04 this gives 0.05 × 111 = 5.55. The place is then inserted so
     * arDispPlaceData stays in ascending distance, and the distance is stored on the place.
     */
    private void  insertIntoArray(sps_place spsPlace)
    {
    	double yy_dist = curPosition.latitude - spsPlace.getYY();
    	double xx_dist = curPosition.longitude - spsPlace.getXX();
    	double dist = Math.sqrt(yy_dist * yy_dist + xx_dist * xx_dist) * 111;
    	spsPlace.setDist(dist);
    	if(arDispPlaceData.size() == 0)
    		arDispPlaceData.add(spsPlace);
    	else
    		if(arDispPlaceData.size() == 1)
    		{
    			if(arDispPlaceData.get(0).getDist()> dist)
    				arDispPlaceData.add(0,spsPlace);
    			else
    				arDispPlaceData.add(spsPlace);
    		}
    		else
    		{
    			// Binary search ends with low at the first entry whose distance is not less than
    			// dist. For [1, 3, 5] and 4: mid 1 gives low 2; mid 2 gives high 1; the insert at
    			// 2 yields [1, 3, 4, 5].
    			int len = arDispPlaceData.size();
    			int low = 0;
    			int high = len - 1;
    			while(low<=high)
    			{
    				int mid=(low + high)/2;
    				if(dist > arDispPlaceData.get(mid).getDist())
    					low = mid + 1;
    				else
    					high = mid - 1;
    			}
    			arDispPlaceData.add(low, spsPlace);
    		}
    }
    private Place_ListAdapter b_Adapter;
    public static RelativeLayout btnLocate = null;
    private BitmapDescriptor iconBlue;
    private BitmapDescriptor iconOrange;
    private BitmapDescriptor[] iconBlueAr,iconOrangeAr;
    private Marker mark;
    /**
     * Index in arDispPlaceData of the marker last clicked.
     */
    int id;
    /**
     * Puts the my-location dot at Util's current position with accuracy Util.rRadius, then moves
     * the map to curPosition at zoom 15.
     */
    private  void ZoomMap()
    {
		MyLocationData locData = new MyLocationData.Builder()
		.accuracy(Util.rRadius)
		.direction(100).latitude(Util.getYY())
		.longitude(Util.getXX()).build();
		mBaiduMap.setMyLocationData(locData);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(curPosition, 15f);
        if (mBaiduMap != null)
        {
            mBaiduMap.animateMapStatus(u);
            mBaiduMap.setMapStatus(u);
        }
    }
 
/**
 * Shared click handler for the mode button, the left arrow and the search icon.
 */
private View.OnClickListener listener = new View.OnClickListener() {
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlDispMode:
				ListView mListView = (ListView)findViewById(R.id.listViewPlace);
				MapView  mv = (MapView)findViewById(R.id.bmapView);
				TextView tv = ((TextView)findViewById(R.id.textViewList));
				ImageView iv = ((ImageView)findViewById(R.id.imageList));
				// Switches between list view and map view. The text label also serves as the mode
				// marker.
				if(mListView.getVisibility() == View.VISIBLE)
				{
					mListView.setVisibility(View.INVISIBLE);
					mv.setVisibility(View.VISIBLE);	
					tv.setText("列表");
					iv.setImageResource(R.drawable.list_blue);
			     
				}
				else
				{
					// When ProcessMark has set the select-point label, this returns the map center
					// as result code 100 with place_x_coord (longitude) and place_y_coord
					// (latitude), then finishes.
					if(tv.getText().toString().equals("选择该点"))
					{
			           Point ptCenter = new Point(
			        		   (mMapView.getWidth()) / 2,
			        		    (mMapView.getHeight()) / 2);
			        	LatLng lnCenter = mBaiduMap.getProjection().fromScreenLocation(ptCenter);
			        	Intent itt = new Intent();
			        	itt.putExtra("place_x_coord", lnCenter.longitude);
			        	itt.putExtra("place_y_coord", lnCenter.latitude);
			        	setResult(100,itt);
			        	finish();
			        	return;
					}
					mListView.setVisibility(View.VISIBLE);
					mv.setVisibility(View.INVISIBLE);
					tv.setText("地图");
					iv.setImageResource(R.drawable.map_blue);
					
				}
				break;
			case R.id.imageLeftArrow:
				finish();
				NeedExit = false;
				break;
			case R.id.imageViewSearch:
				// Runs a POI search for the typed keyword in the same fixed city, starting at page
				// 0.
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city("杭州").keyword(mSearchEdit.getText().toString()).pageNum(0));
	            break;
		
		default:
			break;
		}
	}
};
  
	/**
	 * Releases both search objects, clears the static btnLocate and shuts down the map view.
	 */
	@Override
  protected void onDestroy() {
      
      mPoiSearch .destroy();
      mSuggestionSearch.destroy();
      btnLocate = null;
      
      mBaiduMap.setMyLocationEnabled(false);
      mMapView.onDestroy();
      super.onDestroy();
  }
  /**
   * The MapView needs the activity's resume and pause passed on to it.
   */
  @Override
  protected void onResume() {
      mMapView.onResume();
      
      super.onResume();
  }
  @Override
  protected void onPause() {
      mMapView.onPause();
      super.onPause();
  }
/**
 * Only in selection mode does the back key finish this screen and consume the event. Otherwise it
 * returns false without calling the superclass.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK && NeedExit) {
		    finish();
		    NeedExit = false;
		    return true;
		} else {
		    return false; 
	}
}
}
