/*
 * Full-screen activity that shows a list of apps in an InterstitialView. startIfAppsAvailable
 * loads the list with InfosLoader and starts the activity, passing the list as an intent extra,
 * only when the list is non-null and non-empty. buildContent reads the list back and finishes at
 * once if the intent or list is missing or empty. Any pause also finishes the activity, and
 * configuration changes are passed on to the view to redo its layout.
 */
package com.dorlavia.android.util.infosapps;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.dorlavia.android.util.app.ActivityHelper;
import com.dorlavia.android.util.app.PActivity;

import java.io.Serializable;
import java.util.List;


public class InfosAppsActivity extends PActivity {
	
	private InterstitialView interstitialView;	

	private List apps;	

	public static boolean startIfAppsAvailable(Context context){

		boolean startActivity = false;
		
		List apps = InfosLoader.load(context, true, false);

		if(apps!=null){
			
			if(apps.size()>0){
				
				startActivity = true;
			}
		}
		
		if(startActivity){
			
			Intent i = new Intent(context, InfosAppsActivity.class);
			
			// The cast fails at run time unless the loaded list object is Serializable.
			i.putExtra("apps", (Serializable) apps);

			context.startActivity(i);
		}
		
		return startActivity;
	}

	
	@Override
	public final void buildContent() {
		super.buildContent();
		
		Intent intent = this.getIntent();
		
		if(intent==null){
			
			finish();
			
		}else{
			
			this.apps = (List) intent.getSerializableExtra("apps");
			
			if(this.apps!=null){
					
				if(this.apps.isEmpty()){
							
					finish();
							
				}else{
						
					this.interstitialView = new InterstitialView(this, this.apps, "interstitial");
						
					this.setContentView(this.interstitialView);
				}
						
			}else{
					
				finish();
			}
		}		
	}
	
	@Override
	public final void pauseContent() {
		super.pauseContent();
		
		// Pausing ends the activity instead of leaving it to be resumed later.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
		this.interstitialView.updateLayout();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		// On older versions the theme is left as it is; the theme is set before window setup and
		// the base onCreate.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
			this.setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		}
		
		ActivityHelper.setupWindow(this);
		
	    super.onCreate(savedInstanceState);		
	}	

}
