package com.norbera.common.Activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.norbera.common.App;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.Defines.DefinesLayout;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.UserProfile;
import com.norbera.common.UserProfileHelper;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.LogUtil;

import java.util.HashMap;

/**
 *
 * Activity managing all the app's top level tabs
 *
 */
@SuppressWarnings("deprecation")
public class MainTabsActivity extends NorbeRaActivity implements View.OnClickListener {

    public static final String TAB_BROADCAST = "com.norbera.common.Activity.TAB_BROADCAST";
    public static final String TAB_IDX = "tab_index";
    public static final String TAB_ACTION = "tab_action";
    public static final int TAB_PAUSE = 0;
    public static final int TAB_RESUME = 1;

	private static final String TAG = "MainTabsActivity";

	private TabHost        mTabHost;
	private LocalActivityManager mLocalActivityManager;

	public int curTab = 0;
	private int lastActiveTab = 0; // track currently active tab in order to broadcast tab pause/resume actions
	public static int maxTabIndex;
	private boolean bHighDensity;
	private DefinesLayout definesLayout;
	public static int bannerHeight = 0;

	public static int maxTabs; // Number of tabs to be displayed in the tab bar

	// key is tab location, value is layout item index
	private HashMap<Integer, Integer> tabIndexMap = new HashMap<Integer, Integer>();

	// key is layout id, value is layout item index
	private HashMap<String, Integer> idTabMap     = new HashMap<String, Integer>();

	// Used to display single layout item in place of tabs
	private Handler singleTabHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = NorbeRaLaunchFactory.CreateLayoutIntent(MainTabsActivity.this, 0);
			if (intent != null) {
				intent.putExtra("define", true);
				intent.putExtra("root", true);
				startActivityForResult(intent, 10);
			}
		}
	};

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate with false; onNewIntent makes the same call with true for an
        // intent that arrives while the activity already exists.
        NorbeRaLaunchFactory.NotificationLaunch(this, getIntent(), false);

        super.onCreate(savedInstanceState);

        bRoot = true;
        try {
        	// savedInstanceState is null on a fresh launch, so getInt throws, and the catch below
        	// falls back to tab 0.
        	curTab = savedInstanceState.getInt("Tab");
        }
        catch (Exception ex) {
        	// Default to first tab
        	curTab = 0;
        }

        if (!createTabs(this, savedInstanceState)) {
            LogUtil.e(TAG, "createTabs() failure");
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUrn = bundle.getString("urn");
            if (mUrn != null && EPUtility.IsURN(mUrn)) {
                NorbeRaLaunchFactory.LaunchURN(this, mUrn);
            }
        }
        App.data().setMainTabsActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "New Intent Received");

        setIntent(intent);
        NorbeRaLaunchFactory.NotificationLaunch(this, intent, true);

        super.onNewIntent(intent);
    }

	/**
     * Handles clicks on the tab indicators
     **/
	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Tab indicators created in buildTab() have no tag unless their
		// intent could not be created, in which case the tag is set to the
		// "unavailable" text and the click is ignored.
		if (view == null || view.getTag() == null) {
	        try {
	            // The pause goes to the previous tab before the resume goes to the new one, and
	            // lastActiveTab is updated only after both, so listeners always see a pause/resume
	            // pair.
	            sendTabBroadcast(lastActiveTab, TAB_PAUSE);
	            sendTabBroadcast(view.getId()-1, TAB_RESUME);
	            lastActiveTab = view.getId()-1;

	        	mTabHost.setCurrentTab(view.getId()-1);

		        // If 'More' clicked then nothing to track
		        if (view.getId() < maxTabs) {
		            String layoutId =
		            	App.getManifest().getLayoutXml().GetElement(tabIndexMap.get(view.getId()-1)).
		                    GetAttribute("layoutid");
		           UserProfileHelper.incrementViewed(App.data().getUserProfile(),
		                    			"privt", "layout",
		                    			layoutId);
		        }
	        } catch (Exception ex) {
	        	// Any failure while switching or counting the view is only logged, so a tab click
	        	// cannot crash the activity.
	        	LogUtil.d(TAG, ex.getLocalizedMessage());
	        }
		}
	}

	// Broadcast current tab index and lifecycle action
	private void sendTabBroadcast(int tabIdx, int tabAction) {
		// Sent through LocalBroadcastManager, so only receivers registered in this process get the
		// tab index and TAB_PAUSE/TAB_RESUME action.
		Intent intent = new Intent(TAB_BROADCAST);
		intent.putExtra(TAB_IDX, tabIdx);
		intent.putExtra(TAB_ACTION, tabAction);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * called on separate thread
	 */
	public void CheckTabsStatus() {
		// Callers may be on a worker thread. The check can rebuild the TabHost, which must happen
		// on the UI thread.
		runOnUiThread(new Runnable() {

			public void run() {
				CheckTabsStatusRun();
			}});
	}

	/**
	 * will run on UI thread
	 */
	protected void CheckTabsStatusRun() {
        boolean bAdd = false;
        boolean bRemove = false;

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

	    int nLayoutItems = definesLayout.GetNumLayoutItems();
	    // maxTabIndex is the last layout index that rebuildTabs placed in the bar, or the last
	    // layout index when the bar never filled up. It is inclusive.
	    for (int x = 0; x <= maxTabIndex; x++) {
            String sLayoutId = definesLayout.GetLayoutId(x);
            if (definesLayout.ItemMatchesUserType(x, sUserType)) {
                if (idTabMap.get(sLayoutId) ==  null) {
                    bAdd = true; // we now have an item to add (user type changed)
                }
            } else {
                if (idTabMap.get(sLayoutId) !=  null) {
                    bRemove = true;
                }
            }
            // The first difference in either direction is enough. rebuildTabs recomputes every
            // tab, so the loop stops there.
            if (bAdd) {
                rebuildTabs();
                break;
            }

            if (bRemove) {
                rebuildTabs();
                break;
            }
	    }
	}

	/**
	 * Build TabHost contents, initialized from XML
	 *
	 * @param context Activity context
	 * @param savedInstanceState saved state passed on to the LocalActivityManager
	 */
	private boolean createTabs(Context context, Bundle savedInstanceState) {

		long t0 = System.currentTimeMillis();

		RelativeLayout spinLayout = new RelativeLayout(context, null, android.R.style.Theme_Black_NoTitleBar);

		definesLayout = new DefinesLayout();

        // The bar holds 7 slots on screens wider than 1000dp and 5 otherwise, but never more than
        // there are layout items. For example, 3 items give maxTabs 3 and no More tab.
        maxTabs = 5;

		int numLayoutItems = definesLayout.GetNumLayoutItems(); // Number of tabs we would create based on XML layouts
		bHighDensity = EPUtility.getDensity() > DisplayMetrics.DENSITY_DEFAULT;

		// determine how many icons to display in the tab bar, doesn't include the More tab if needed
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels > EPUtility.DP(1000)) {
			maxTabs = 7;
		}
		else {
	        maxTabs = 5;
		}

		if (maxTabs > numLayoutItems) // make sure we don't create more tabs than there are layout items
			maxTabs = numLayoutItems;

		EPUtility.updateResolutionSetting();

		mTabHost = new TabHost(getContextThemeWrapper(), null);
		mTabHost.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		LinearLayout tabRoot = new LinearLayout(this);
		tabRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		tabRoot.setOrientation(LinearLayout.VERTICAL);
		tabRoot.setBackgroundColor(Color.DKGRAY);
		tabRoot.setGravity(Gravity.LEFT);

		mBannerLayout = new LinearLayout(context);
		mBannerLayout.setBackgroundColor(App.data().defines().BANNER_COLOR);
		mBannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		mBannerImgView = new ImageView(context);
		EPUtility.adjustAndSetBannerImage(this, mBannerImgView, mBannerLayout);
        bannerHeight = mBannerImgView.getMinimumHeight();

		mBannerLayout.addView(mBannerImgView);

		tabRoot.addView(mBannerLayout);

        // Add divider view
        LinearLayout divider = new LinearLayout(context);
        int dividerColor = Color.DKGRAY;
        divider.setBackgroundColor(dividerColor);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
        divider.setLayoutParams(params);
        tabRoot.addView(divider);

		// With exactly one layout item no tab bar is built. After 4000 ms the handler starts
		// layout 0 as a root activity with request code 10.
		if (numLayoutItems == 1) {
			// Create single layout on timer
			singleTabHandler.sendMessageDelayed(new Message(), 4000);
		} else {

            FrameLayout f = new FrameLayout(this);
            f.setBackgroundColor(Color.WHITE);
            f.setLayoutParams(new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.FILL_PARENT,
                  ViewGroup.LayoutParams.FILL_PARENT, 1.0f));
            // TabHost.setup() looks up its children by android.R.id.tabcontent and
            // android.R.id.tabs, so these ids are required.
            f.setId(android.R.id.tabcontent);
            tabRoot.addView(f);

            TabWidget tw = new TabWidget(getContextThemeWrapper());
            tw.setLayoutParams(new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.FILL_PARENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
            tw.setGravity(Gravity.BOTTOM);
            tw.setId(android.R.id.tabs);
            tabRoot.addView(tw);

            mTabHost.addView(tabRoot);

			// The local activity manager must get the saved state and be handed to setup() before
			// any tab is added. Intent-based tab content needs it.
			getLocalActivityManager().dispatchCreate(savedInstanceState);
			mTabHost.setup(getLocalActivityManager()); // TabHost will not function as expected if this is not called

			rebuildTabs();

			// lastActiveTab starts equal to the restored tab, so the first click's pause broadcast
			// names the tab that was really showing.
			mTabHost.setCurrentTab(curTab);
	        lastActiveTab = curTab;
			spinLayout.addView(mTabHost);
		}

		setContentView(spinLayout);

		LogUtil.sql(TAG, "MainTabsActivity::createTabs(" + (System.currentTimeMillis() - t0) + "ms)");
		return true;
	}

	/**
	 * Clears both maps and all tabs first; every tab and map entry is recreated from the layout
	 * definitions and the current user type.
	 */
	public void rebuildTabs() {
		tabIndexMap.clear();
		idTabMap.clear();
		mTabHost.clearAllTabs();

		int numLayoutItems = definesLayout.GetNumLayoutItems();

	    if (App.data().defines().EP_APP_TESTMODE) {
	        LogUtil.v(TAG, "Inserting test activity into tabs");
	        definesLayout.InsertTestItem();
            numLayoutItems++;
	    }

	    LogUtil.v(TAG, "----------- Create Tabs ------------");
        for (int x = 0; x < maxTabs; x++) {
         	LogUtil.v(TAG, "  tab(" + x + ") " + definesLayout.GetLayoutTitle(x));
        }
        LogUtil.v(TAG, "----------- More Tabs ------------");
        // Starts at maxTabs - 1 because that bar slot becomes the More tab when there are more
        // items than slots.
        for (int x = maxTabs-1; x < numLayoutItems; x++) {
            LogUtil.v(TAG, "  tab(" + x + ") " + definesLayout.GetLayoutTitle(x));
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

        int nTab = 0;
        for (int x = 0; x < numLayoutItems; x++) {

            String shortname; // used as tag for tab and tabwidget

            /* For readability create each condition (highlighted, appropriate image, tab title)
             * separately, then create tab afterward
             */
            if ( (nTab == maxTabs-1) && (maxTabs != numLayoutItems) ) {
                String img;
                if (bHighDensity) {
                    img = "images/tab_more_sta_w@2x.png";
                }
                else
                    img = "images/tab_more_sta_w.png";

                String title = EPLocal.getString(73);
                shortname = "more";
                buildTab(this, mTabHost, img, title, shortname, x, true);
            }
            else {
                 // Items hidden for this user type are skipped without using up a bar slot.
                 if (!definesLayout.ItemMatchesUserType(x, sUserType)) {
                     // Skip items that aren't for this usertype
                     continue;
                 }
                 String img = "images/" +
                                 definesLayout.GetLayoutImg(x) + "_sta_w.png";
                 if (bHighDensity)
                     img = "images/" +
                             definesLayout.GetLayoutImg(x) + "_sta_w@2x.png";
                 String title = definesLayout.GetLayoutTitle(x);
                 shortname = definesLayout.GetLayoutName(x);
                 buildTab(this, mTabHost, img, title, shortname, x, false);
            }
            // tabIndexMap turns a bar position into a layout index for switchToTab. idTabMap
            // records which layout ids are shown, for CheckTabsStatusRun.
            tabIndexMap.put(nTab, x);
            String sId = definesLayout.GetLayoutId(x);
            idTabMap.put(sId, x);

            ++nTab;
            // The bar is full, so maxTabIndex is set to the layout index of the last slot, which
            // MoreActivity uses as its start.
            if (nTab == maxTabs) {
                maxTabIndex = x;
                return;
            }

        }
        // The bar did not fill, so every layout item is checked again
        maxTabIndex = numLayoutItems - 1;
	}

	private void buildTab(Context context, TabHost th, String imgName, String sTitle, String shortname, int nIndex, boolean bMoreTab) {

        // Create drawable from asset file
		Bitmap bitmap = EPUtility.CreateBitmapFromAssets(imgName);
        if (bitmap != null) {
		    // Tab icons are always scaled to a 32dp square, whatever the asset's size.
		    Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, EPUtility.DP(32), EPUtility.DP(32), true);
		    Drawable tabIcon = new BitmapDrawable(getResources(), outBitmap);
            ((BitmapDrawable)tabIcon).setTargetDensity(EPUtility.getDensity());

            Intent intent;
            if (bMoreTab) {
            	intent = new Intent(context, MoreActivity.class);
            }
            else {
                intent = NorbeRaLaunchFactory.CreateLayoutIntent(this, nIndex);
            }
		    if (intent != null) {
		    	intent.putExtra("root", true);  //it is a root activity
		    	intent.putExtra(TAB_IDX, nIndex);
		    }
		    else {
                LogUtil.e(TAG, "Unable to create intent: " + nIndex);
                sTitle = EPLocal.getString(275);
	            tabIcon = null;
		    }

		    TabHost.TabSpec tSpec = th.newTabSpec(shortname).setIndicator(sTitle, tabIcon).setContent(intent);
		    try {
		    th.addTab(tSpec);
		    }
		    catch (Exception ex) {
		    	LogUtil.d(TAG, "Exception: " + ex.getLocalizedMessage());
		    }
        }
        else {
            // When the asset cannot be loaded, no tab is added for this item.
            LogUtil.e(TAG, "Unable to get drawable resource for: " + imgName);
        }

	    TabWidget tw = th.getTabWidget();
	    if (tw != null) {
		    int nTab = tw.getTabCount() - 1; // bar position of the indicator just added
		    View tabIndicator = tw.getChildAt(nTab);
		    if (tabIndicator != null) {
		        // For tab pause/resume notification to work within BaseActivity
		    	// we will use the id of the tabIndicator to distinguish which
		    	// tab is currently active. We'll start with the id (tab#) + 1.
		    	tabIndicator.setId(nTab+1);
		    	tabIndicator.setOnClickListener(this);

		    	if ( (sTitle.equals(EPLocal.getString(275))) ) {
	                tabIndicator.setTag(EPLocal.getString(275));
	            }
		    } else {
		        LogUtil.e(TAG, "getChildAt(" + nTab + ") invalid");
		    }
	    } else {
		      LogUtil.e(TAG, "getTabWidget() invalid");
	    }
	}

	/** Set the current tab
	 *
	 * @param index index of the tab to show >= 0
	 */
    public void setTab(int index) {
        if (mTabHost != null) {
            mTabHost.setCurrentTab(index);
        }
    }

	/** Switch to the tab with specified index
	 *
	 * @param idx index of the tab
	 */
    protected void switchToTab(int idx) {

    	// Indexes before the last bar slot are selected directly. Anything else is resolved
    	// through tabIndexMap to a layout index; indexes past the bar go on through the More
    	// list, whose first item sits in the last slot.
    	if (idx < maxTabs - 1) {
	    	setTab(idx);
    	} else {
            int layoutIdx = tabIndexMap.containsKey(idx) ? tabIndexMap.get(idx) : tabIndexMap.get(maxTabs - 1) + idx - (maxTabs - 1);
            // Beyond the tab bar: open a URL in the browser, otherwise create an app activity
            String url = definesLayout.GetLayoutURL(layoutIdx);
            // HTTP layout URLs open in an external viewer; other layouts start in-app with request
            // code 0, and the URL is added only when it is non-empty.
            if (EPUtility.IsHTTP(url)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
		    else {
				Intent intent = NorbeRaLaunchFactory.CreateLayoutIntent(MainTabsActivity.this,
                    	layoutIdx);
	            if (intent != null) {
	                LogUtil.v(TAG, "onOptionsItemSelected");
	                url = definesLayout.GetLayoutURL(layoutIdx);
	                if (url.length() > 0) {
	                	intent.putExtra("url", url);
	                }
	                startActivityForResult(intent, 0);
	            }
	        }
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 13 restarts the app. Codes of 100 and above carry a tab index offset by 100,
        // so 102 switches to index 2.
        if(resultCode == 13){
            restartApp(true);
        }
 		else if (resultCode >= 100){
 			// Set the current tab to the one specified in the result
 			switchToTab(resultCode - 100);
 		} else {
         super.onActivityResult(requestCode, resultCode, data);
 		}
    }
    
    @Override
   	protected void onResume() {
    	super.onResume();
    	// Tab contents are activities embedded through the LocalActivityManager, so they only get
    	// resume and pause when the host forwards them.
    	getLocalActivityManager().dispatchResume();
    	
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// isFinishing() tells the embedded activities whether this pause is followed by the host
    	// finishing.
    	getLocalActivityManager().dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	getLocalActivityManager().dispatchDestroy(isFinishing());
    	// Runs after super.onDestroy and shuts down the app-wide data.
    	App.data().exit();
    }

	@SuppressWarnings("deprecation")
	private synchronized LocalActivityManager getLocalActivityManager() {
		if (mLocalActivityManager == null) {
			// Created lazily, once per activity. false means multiple embedded activities may be
			// running at the same time.
			mLocalActivityManager = new LocalActivityManager(this, false);
		}

		return mLocalActivityManager;
	}

	private ContextThemeWrapper getContextThemeWrapper() {
		// A new wrapper is returned on every call, with the no-title theme for the TabHost and
		// TabWidget.
		return new ContextThemeWrapper(this, android.R.style.Theme_NoTitleBar);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards the change to the current tab's embedded activity, found by the tab tag given
		// as shortname in buildTab.
		// There is none when no tab was added or the current tab's activity has not started.
		Activity tabActivity = getLocalActivityManager().getActivity(mTabHost.getCurrentTabTag());
		if (tabActivity != null) {
			tabActivity.onConfigurationChanged(newConfig);
		}
	}
}
