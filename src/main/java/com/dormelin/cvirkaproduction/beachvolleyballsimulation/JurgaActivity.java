package com.dormelin.cvirkaproduction.beachvolleyballsimulation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class JurgaActivity extends Activity {
	WebView webView = null;
	/**
	 * Created in onCreate and cancelled in onDestroy, so onDestroy relies on onCreate having run
	 * first.
	 */
	Timer t = null;
	public String admobid = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private String gameprefix = "file:///android_asset/";
	private String gamename = "jurga.swf";
	/**
	 * Used as the base step for the delayed callbacks: refreshtime * i gives 5554, 11108 and 16662
	 * ms for i = 1..3.
	 */
	protected int refreshtime = 5554; // milliseconds
	protected int ad_refresh_time = 11112; // milliseconds

	static void Print() {
		System.out.println("new happy start!");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmain);

		webView = findViewById(R.id.game_webview);
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		// The full URL is gameprefix + gamename, which points into the APK's asset folder.
		webView.loadUrl(gameprefix + gamename);		
		Print();
		// Posts three log callbacks on the main thread, at 5554, 11108 and 16662 ms after
		// creation.
		for (int i = 1; i < 4; i++) {
	        new Handler().postDelayed(new Runnable() {          
	            @Override
	            public void run() {
	            	System.out.println("new start!");
	            }
	        }, refreshtime * i);
	    }

		final AdView adView = new AdView(this, AdSize.BANNER,admobid); 
		
		adView.setAdListener(new AdListener() {
			// The listener keeps these flags between callbacks; after a click they are never
			// reset.
			Boolean adClicked = false;
			Boolean adPresented = false;
			public void onLeaveApplication(Ad arg0) {
				adClicked = true;
			}
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			}
			public void onPresentScreen(Ad arg0) {
				adPresented = true;
			}
			// The gravity change applies only once the ad has both opened a full screen and left
			// the app.
			public void onDismissScreen(Ad arg0) {
				if(adClicked==true && adPresented==true)
				{
					LinearLayout lay = findViewById(R.id.admobADLayout);
					lay.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				}
			}
			public void onReceiveAd(Ad arg0) {
			}
		});
		
		
		
		// The banner goes into the same layout whose gravity onDismissScreen may change later.
		LinearLayout layout = findViewById(R.id.admobADLayout);
		layout.addView(adView);
		// Reload the banner periodically on the UI thread
		t = new Timer();
		   // Fires first at delay 0, then every ad_refresh_time ms (11112, about 11 s), until
		   // onDestroy cancels the Timer; the load is posted to the UI thread because AdView must
		   // be touched there.
		   t.schedule(new TimerTask() {
		             public void run() {
		               runOnUiThread(new Runnable() {
		             public void run() {
		                  adView.loadAd(new AdRequest());
		            }
		         });
		     }
		   }, 0, ad_refresh_time); 
		
		// Because the loop bound is 2, this runs once (i = 1), so one long toast appears after
		// 5554 ms.
		for (int i = 1; i < 2; i++) {
	        new Handler().postDelayed(new Runnable() {          
	            @Override
	            public void run() {
	            	Toast toast = Toast.makeText(JurgaActivity.this, JurgaActivity.this.getString(R.string.push_click),Toast.LENGTH_LONG);
	            	toast.show();
	            }
	        }, refreshtime * i);
	    }
		findViewById(R.id.rategame).setOnClickListener(new View.OnClickListener(){
		    public void onClick(View arg0) {
		    	String packagename = JurgaActivity.this.getPackageName();
		    	
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
		    	startActivity(intent);
		    }
		});
	}

	@Override
	protected void onDestroy() {
		t.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Only the first press is handled; repeat events from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			final CharSequence[] items = new CharSequence[3];
			items[0] = getResources().getString(R.string.exitRank);
			items[1] = getResources().getString(R.string.exitCancel);
			items[2] = getResources().getString(R.string.exitExit);

			AlertDialog.Builder builder= new AlertDialog.Builder(JurgaActivity.this)
					.setTitle(R.string.exitTitle).setIcon(R.drawable.icon);
			// Item 0 is preselected, and a tap acts at once with no confirm button: 0 opens the
			// store page, 1 closes the dialog, 2 ends the whole process.
			builder.setSingleChoiceItems(items, 0,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item){
					if (item == 0) {
						String packagename = JurgaActivity.this.getPackageName();
				              		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));

				              		JurgaActivity.this.startActivity(intent);
					}
					if (item == 1) {
						dialog.cancel();
					}
					if (item == 2) {
						System.exit(0);
					}
				}
			});
			builder.show();
			// Returning true consumes the back press, so the activity is not finished by default.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
     * An inner class, so it can reach webView and the activity to show dialogs.
     */
    class MyWebViewClient extends WebViewClient {
    	public void onPageFinished(WebView view, String url) {
    	}
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
    		// The failed page is replaced with static HTML, and then a dialog opens.
    		String summary = "<HTML><BODY><H1>Can't Open, Please Try Again!</H3></BODY></HTML>";
    		webView.loadDataWithBaseURL("", summary, "text/html", "utf-8", "");

    		AlertDialog alertDialog = new AlertDialog.Builder(JurgaActivity.this).create();
        	   alertDialog.setTitle("Start Game Fail");
        	   alertDialog.setMessage("Please Check Internet Connection.");
        	   // The OK button takes the user to the store listing instead of simply closing the
        	   // dialog.
        	   alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        	      public void onClick(DialogInterface dialog, int which) {

        	      	  String packagename = JurgaActivity.this.getPackageName();
        	              		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));

        	              		JurgaActivity.this.startActivity(intent);
        	      } }); 
        	   alertDialog.show();
       }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Every navigation is loaded in this WebView, and returning true stops it from being
        	// handed to an outside browser.
        	view.loadUrl(url);
            return true;
        }

    }
}
