/*
 * Lets the user pick a city from a list of 2545 names read from string resources and returns the
 * choice to the calling activity. The full set is kept in namesData, while data backs the adapter
 * and is rewritten by a prefix filter each time the search text changes. After each edit, a
 * short-lived thread asks GetHandler to call refreshListItems on the UI thread, which reattaches
 * the adapter and checks the row matching the saved city. Tapping a row stores it in result and
 * shows the OK/cancel bar. OK returns result in the "city" extra, and cancel just finishes.
 */
package com.android.aimoxiu;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmelio.market.data.Jalmelio_Param;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;

public class aJalmeLioChangeCity extends ListActivity implements View.OnClickListener{
	
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private Button cancel;
	private Button ok;
	private TextView title = null;
	private ListView cityList = null;
	List<String> data = new ArrayList<String>();
	List<String> names = new ArrayList<String>();
	List<String> namesData = new ArrayList<String>();
	private GetHandler mGetHandler = new GetHandler(); 
	private String  result = null;
	private String  selectName = null;
	private String  cityName = null;
	private int cityItem = -1;
	private ArrayAdapter<String> adapter = null;
	private static final String LOG_TAG = "aJalmeLioChangeCity.............";
	private EditText searchView;
	private int beijingId = R.string.mxcity_beijing_146;
	private int bjId = R.string.mxcity_beijing_146;
	
	private LinearLayout ok_cancel_lay = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//display available RAM memory
		aiJalmeLioConstant.displayAvailMemory(this,LOG_TAG,"onCreate()");
		
		// Applied before super.onCreate, so it is in effect while the large name lists are built.
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.jalmelio_change_city);
		searchView = (EditText) findViewById(R.id.city_search);
		ok_cancel_lay = (LinearLayout) findViewById(R.id.city_ok_cancel);
		ok = (Button) findViewById(R.id.city_ok);
		cancel = (Button) findViewById(R.id.city_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The adapter wraps the data list itself, so clearing and refilling data changes what the
		// list shows once the adapter is set again.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, data);
		
		// Relies on the city strings having consecutive resource ids: beijingId starts at the
		// first one and is incremented on each of the 2545 passes.
		for(int i = 0; i < 2545; i++){
		 data.add(this.getResources().getString(beijingId++));
		}
		
		// Reads the same ids again into a separate list, so namesData keeps every name while data
		// is cleared and refilled by the search filter.
		for(int i = 0; i < 2545; i++){
			 namesData.add(this.getResources().getString(bjId++));
			}
		 refreshListItems();
		
		Log.d(LOG_TAG, ", "+ "------onCreate ====== ");
		// The OK/cancel bar starts hidden under this condition and is shown again by
		// onListItemClick once a row is chosen.
		if(searchView.isFocused() || searchView.isClickable()) {
			ok_cancel_lay.setVisibility(View.GONE);; 
		}
		
		//监听editText的变化
		searchView
				.addTextChangedListener(new TextWatcher() {
					private CharSequence temp;
					private int code = 0;
					
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Keeps the latest text so afterTextChanged can filter on it.
						temp = s;
						
					}

					public void afterTextChanged(Editable s) {
						if(temp != null){
														
						 // With 2 characters typed, each name's first 2 characters are compared
						 // with them, and names shorter than 2 are skipped. An empty search gives
						 // a length of 0, so substring(0, 0) matches every name and the full list
						 // comes back.
						 code = temp.toString().length();
																				
						 names.clear();
						
						// keep the city names that start with the typed text
						for (int k = 0; k < namesData.size(); k++) {
							String text = namesData.get(k);
							if (text.length() >= code) {
								 String tempText = text.substring(0, code);
								 if(tempText.equals(temp.toString())){
								     String tempName = text;
									 names.add(tempName);									 
								 }								 
							}
													
					    }
						
						
						if (names != null) {
							data.clear();
							for (int m = 0; m < names.size(); m++) {
								data.add(names.get(m));
							}
							

							// When no name matches, the list is left empty and a toast reports it.
							if(data.isEmpty()){
								Jalmelio_Param.infoToast(aJalmeLioChangeCity.this,
										getResources().getString(R.string.aiJalmeLio_dismatch_city),
								Gravity.CENTER, R.drawable.jalmelio_toast_long, 0, 0);
							}
							
							
						}
						
						}else{
							data.clear();
							for(int n =0; n < names.size(); n++){
										data.add(namesData.get(n));						
							}
							
						}
						
						
						// The list is not touched from this thread: after a 100 ms pause it only
						// posts MESSAGE_START_GET, and the handler runs the refresh on the thread
						// that created it.
						new Thread(){   
							 
						    public void run(){
						    try{   
						      sleep(100);
						      setProgressBarIndeterminateVisibility(true);
						      mGetHandler.sendEmptyMessage(GetHandler.MESSAGE_START_GET);					     						     
						    }catch(Exception e){
						      Log.v(LOG_TAG, ", "+ "thread error ====== "+e.toString());
						    }   
						    }   
						  }.start();  
						
						
					
					}
				});
		
	}
		 
	
	/**
	 * Created during field initialisation, so it is bound to the activity's main looper and its
	 * refresh touches views on the UI thread.
	 */
	private class GetHandler extends Handler{
		
		public static final int MESSAGE_START_GET = 1;
		public static final int MESSAGE_STOP_GET = 2;
		
		public void handleMessage(Message msg) {
		      super.handleMessage(msg);
		      
		      switch (msg.what) {
		      case MESSAGE_START_GET :
		    	  // A refresh posted just before the screen closed finds its lists gone.
		    	  if (data != null) {
		    		  refreshListItems();
		    	  }
		    	  break;
			  default:
				break;
			}	
		}
    }
	
	
	  protected void onResume() {
			super.onResume();
		}
	  
	  protected void onDestroy() {
		   super.onDestroy();

		// The lists are emptied and dropped here, which is why the handler checks data before
		// refreshing.
		names.clear();
		data.clear();
		namesData.clear();
		names = null;
		data = null;
		namesData = null;
		adapter = null;
		  }
	  
	  private void refreshListItems() {
		    // Setting the adapter again makes the list show the current contents of data after
		    // filtering.
		    getListView().setAdapter(adapter);
		    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		    getListView().setCacheColorHint(0);  //do not change selector
			
		      cityName = aiJalmeLioConstant.getCityName(this);
		      Log.d(LOG_TAG, ", "+ "------cityName ======= "+cityName);
			//比较
			      for(int l = 0; l < data.size(); l++){
			    	  String tempCityName = data.get(l);
			    	  if(cityName.equals(tempCityName)){
			    		  	getListView().setSelection(l); //for setSelection and set background of item
				            getListView().setItemsCanFocus(true); //for set background of item
				            getListView().setItemChecked(l, true); //for set background of item					            					
							break;
			    	  }
			    	}

		  }

	//确定 取消
	public void onClick(View v) {
		if (v.equals(ok)) {

			Bundle bundle = new Bundle();
			// Pressing OK with no row chosen returns an empty string, not a missing extra.
			if(result != null) {
			bundle.putString("city", result);
			} else {
			bundle.putString("city", "");
			}
			
			Log.d(LOG_TAG, ", "+ "------city ======= "+result);
			
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK,mIntent);
			aJalmeLioChangeCity.this.finish();
		} else if (v.equals(cancel)) {
			Log.d(LOG_TAG, ", "+ "------finish ======= ");
			aJalmeLioChangeCity.this.finish();	
			this.overridePendingTransition(R.anim.jalmelio_zoom_in_back, R.anim.jalmelio_zoom_out_back);
		}

	}

	//响应listItem点击事件
	public void onListItemClick(ListView parent, View v, int position, long id) {
		ok_cancel_lay.setVisibility(View.VISIBLE);
		// position indexes the filtered data list, which is what the list is currently showing.
		result = data.get(position);	
	     Log.d(LOG_TAG, ", "+ "------onListItemClick ======= "+result);
		}
	
}
