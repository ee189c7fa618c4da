/*
 * Lists the layout items that follow the main tab bar in a ListView, starting at
 * MainTabsActivity.maxTabIndex and keeping only items that match the logged-in user's profile
 * type. rebuildTabs collects titles and icon paths, fills idTabMap and tabIndexMap, and installs a
 * new adapter and click listener. A click maps the list position to a layout index, then opens an
 * http URL in the browser or starts an internal layout activity. CheckTabsStatus may be called off
 * the UI thread; it posts to the UI thread and rebuilds only when the matching items differ from
 * idTabMap.
 */
package com.norbera.common.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbera.common.Adapter.MoreAdapter;
import com.norbera.common.App;
import com.norbera.common.Data.LayoutData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.Table.LayoutTable;
import com.norbera.common.UserProfile;
import com.norbera.common.UserProfileHelper;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * NorbeRa MoreActivity class listing the layout items that don't fit
 * in the tab bar using a ListView.
 *
 */
public class MoreActivity extends NorbeRaActivity {

	private static final String TAG = "MoreActivity";

	/**
	 * Created on the first rebuild and reused after that; each rebuild replaces only its adapter
	 * and click listener.
	 */
	private ListView mListView = null;
	
	// key is layout id, value is layout item index
	private HashMap<String, Integer> idTabMap = new HashMap<String, Integer>();
	
	// key is list position, value is layout item index
	private HashMap<Integer, Integer> tabIndexMap = new HashMap<Integer, Integer>();


	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// rebuildTabs also sets the content view, so nothing is shown if the "layout" table is
    	// null.
    	rebuildTabs(); // initialize content view

    	App.data().setMoreActivity(this);
	}

    /**
     * called on separate thread
     */
    public void CheckTabsStatus(final boolean bAlertShown) {
        runOnUiThread(new Runnable() {

            public void run() {
                CheckTabsStatusRun(bAlertShown);
            }});
    }

    /**
     * Runs on the UI thread and rebuilds the list when app data changes
     * which items are displayed, like login/logout.
     */
    protected void CheckTabsStatusRun(final boolean bAlertShown) {
        LayoutTable layoutTable = App.data().getTable("layout");
        if (layoutTable != null) {
            boolean bAdd = false;
            boolean bRemove = false;

            int nLayoutItems = layoutTable.GetNumItems();
            UserProfile m_userProfile = App.data().getUserProfile();

            String sUserType = "";
            if (m_userProfile.IsLoggedIn()) {
                UserProfileItem oProfItem =
                		m_userProfile.GetItem("user",
                		                      "profile",
                		                      "type");
                if (oProfItem != null) {
                   sUserType = oProfItem.GetVal();
                }
            }
            // The scan covers the same range that rebuildTabs lists. An item that now matches but
            // is missing from idTabMap marks an add. An item that no longer matches but is still
            // present marks a remove. For example, after logout sUserType becomes "", which can
            // change whether type-restricted items match.
            for (int x = MainTabsActivity.maxTabIndex; x < nLayoutItems; x++) {
            	LayoutData layoutData = layoutTable.GetItem(x);
                String sLayoutId = layoutData.GetId();
                if (layoutData.MatchesUserType(sUserType)) {
                    if (idTabMap.get(sLayoutId) ==  null) {
                        bAdd = true; // we now have an item to add (user type changed)
                        break;
                    }
                } else {
                    if (idTabMap.get(sLayoutId) !=  null) {
                        bRemove = true;
                        break;
                    }
                }
            }

        	// Each flag is set just before a break, so at most one of them is true and one rebuild
        	// happens.
        	if (bAdd) {
        		rebuildTabs();
        	}

            if (bRemove) {
            	rebuildTabs();
            }
        }
    }

    /**
     * Build ListView contents, initialized from the layout table
     *
     */
    public void rebuildTabs() {

    	LayoutTable layoutTable = App.data().getTable("layout");
    	if (layoutTable != null) {
    		idTabMap.clear();
    		int numLayoutItems = layoutTable.GetNumItems();

            if (App.data().defines().EP_APP_TESTMODE) {
                LogUtil.v(TAG, "Inserting test activity into tabs");
                // The test item is counted in numLayoutItems so the loop below reaches it.
                layoutTable.InsertTestItem();
                numLayoutItems++;
            }

            UserProfile m_userProfile = App.data().getUserProfile();
            String sUserType = "";
            if (m_userProfile.IsLoggedIn()) {
                UserProfileItem oProfItem =
                		m_userProfile.GetItem("user",
                		                      "profile",
                		                      "type");
                if (oProfItem != null)
                   sUserType = oProfItem.GetVal();
            }

			ArrayList<String> titles = new ArrayList<String>();
	    	ArrayList<String> icons  = new ArrayList<String>();

	    	// Loop through the menu items and initialize the local arrays
		    int nTab = 0;
		    // Suppose MainTabsActivity has maxTabs 5 and 8 matching items. It fills bar slots 0 to
		    // 3 with items 0 to 3, puts More on item 4 and sets maxTabIndex to 4, so this list
		    // shows items 4 to 7.
		    for (int x = MainTabsActivity.maxTabIndex; x < numLayoutItems; x++) {
		    	
		    	final LayoutData layoutData = layoutTable.GetItem(x);

                if (!layoutData.MatchesUserType(sUserType))
                    continue;
                
		    	titles.add(layoutData.GetTitle());
		         
		         String image = layoutData.Get("image");
		         // Remote images pass through unchanged. Asset names pick the white variant on a
		         // black background and the other variant otherwise. Items with no image still add
		         // "", so icons stays aligned with titles by position.
		         if (image != null && image.startsWith("http")){

		             icons.add(image);
		         }
		         else if (image != null && image.length() > 0) {
			         
	        		String colorString = App.data().defines().EP_BACKGROUND_COLOR;
	        		int bkColor        = Color.parseColor(colorString);

	        		if (bkColor == Color.BLACK)
	        			icons.add("images/" + image + "_sta_w@3x.png");
	        		else
	        			icons.add("images/" + image + "_sta_b@3x.png");
		         }
		         else
		        	 icons.add("");

		         idTabMap.put(layoutData.GetId(), x);
		         // nTab counts only items that are shown, so skipped items do not shift positions.
		         // For example, if maxTabIndex is 4 and item 5 is skipped, position 1 maps to item
		         // 6.
		         tabIndexMap.put(nTab, x);
		         nTab++;
		    }

			setContentView(FilesUtil.getResourceByName("item_icon_text", "layout", this));

			if (mListView == null) {
				mListView = new ListView(getBaseContext());
				mListView.setCacheColorHint(Color.WHITE);
				mListView.setBackgroundColor(Color.TRANSPARENT);
				mListView.setDividerHeight(0);
				mListView.setDivider(null);
				mListView.setId(100);
			}

	    	mListView.setAdapter(new MoreAdapter(titles, icons));

	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	            	 // this is the table index
	            	LayoutData layoutData =
	                		layoutTable.GetItem(tabIndexMap.get(position));

	            	String layoutId = layoutData.GetId();
	                UserProfileHelper.incrementViewed(App.data().getUserProfile(),
	                		"privt", "layout", layoutId);
	                LogUtil.i(TAG, "onItemClick()");
                    String url = layoutData.Get("url");
                    if (EPUtility.IsHTTP(url)) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                    else {
	                	// Every non-http URL, including an empty one, takes the internal route.
	                	CreateInternalIntent(url, position);
	                }
                } // end onItemClick
	        });

            // Now we restore the view
		    setContentView(mListView);

    	}//END IF LAYOUT
    		  
    }//END BUILD MENU

    private void CreateInternalIntent(String url, int position) {
		Intent intent = NorbeRaLaunchFactory.CreateLayoutIntent(MoreActivity.this,
	        tabIndexMap.get(position));
		if (intent != null) {

			Bundle bundle = intent.getExtras();
			// A "url" extra already set by the launch factory is kept; the layout's URL is added
			// only when that extra is absent.
			String bundleUrl = bundle.getString("url");
		    if (bundleUrl == null) {
		    	intent.putExtra("url", url);
		    }
			startActivityForResult(intent, 0);
		}
    }
}
