/*
 * Serves the about page of the web view: it handles the page's hidden actions and fills the page
 * template's placeholders before display. ActionSubmitDict keeps the calling EPWebView and the
 * action's urn, then posts mRunInUI to the activity's UI thread. That runnable either starts the
 * email-log flow or toggles the debug logging flags and recolours the page's log_debug element.
 * The mUrn and epWebView fields carry state from ActionSubmitDict to the runnable. ReplaceInPage
 * builds the title, description, system details, credits, debug text and onready script from
 * defines, assets, package info, the manifest and the user profile, then substitutes each ##NAME##
 * marker.
 */
package com.norbera.common.WebAction;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.norbera.common.App;
import com.norbera.common.Data.UserData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.EPWebView;
import com.norbera.common.EmailLog;
import com.norbera.common.Manifest.Defines;
import com.norbera.common.Manifest.ManifestParser;
import com.norbera.common.UserProfile;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPTime;
import com.norbera.common.Utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutWebAction extends EPWebActionHandler
{
    private static final String TAG = "AboutWebAction";
    public AboutWebAction(String urn)
    {
        super(urn);
    }
    
	/**
	 * Written by ActionSubmitDict and read by mRunInUI; while it is still null the runnable does
	 * nothing.
	 */
	private String mUrn = null;
	/**
	 * Runs on the UI thread because it calls into the activity and runs JavaScript in the web
	 * view.
	 */
	final Runnable mRunInUI = new Runnable()
	{
		@Override
		public void run()
		{	
		    if(mUrn == null)
		    	return;
		    
		    if(mUrn.equals("urn:norbera:all:webview:action:ep_email_log"))
		    {
		    	EmailLog.EmailLogHiddenClick(epWebView.activity);
		    }
		    else if(mUrn.equals("urn:norbera:all:webview:action:ep_log_debug"))
		    {
		    	// Flips four flags together so the logging switches and the defines stay in step,
		    	// e.g. enabled true makes all four false and colours log_debug red; a second tap
		    	// sets them true and green.
		    	if(App.data().defines().bWarningMessagesEnabled)
		    	{
		    		App.data().defines().bWarningMessagesEnabled = false;
		    		
		    		LogUtil.EP_DEBUG = false;
		    		LogUtil.EP_SQL_DEBUG = false;
		    		App.data().defines().EP_SQL_DEBUG = false;

		    		epWebView.RunJavascript("$('#log_debug').css('color','red')");
		    	}
		    	else
		    	{
		    		App.data().defines().bWarningMessagesEnabled = true;
		    		LogUtil.EP_DEBUG = true;
		    		LogUtil.EP_SQL_DEBUG = true;
		    		App.data().defines().EP_SQL_DEBUG = true;
		    		epWebView.RunJavascript("$('#log_debug').css('color','green')");
		    	}
		    }
		}
	};
	
	@Override
    public boolean ActionSubmitDict(JSONObject dict, EPWebView epWebView)
    {
    	// Stored so mRunInUI can reach the activity and run JavaScript later.
    	this.epWebView = epWebView;
    	
        try
        {
        	// If "urn" is missing, getString throws, the error is logged and mUrn keeps whatever
        	// value it held before.
        	mUrn = dict.getString("urn");
        }
        catch(JSONException e)
        {
        	LogUtil.e(TAG,"JSONException: " + e.getLocalizedMessage());

        }
        // runOnUiThread runs the task at once when already on the UI thread, otherwise it queues
        // it; this method returns false either way.
        epWebView.activity.runOnUiThread(mRunInUI);
        return false;
    }

	private String href(String link, String display)
	{
		// Link and display text are inserted as given, with no escaping.
		String href = "<a href=\"" + link + "\"/>";
		return href + display + "</a>";
	}
	
    @Override
    public String ReplaceInPage(EPWebView epWebView, String page)
    {  
    	// An empty define falls back to the logo image wrapped in a link to the about action urn.
    	String title = App.data().getDefine("EP_ABOUT_TITLE");
    	title = title.equals("")
    			? "<a onclick=\"javascript:return retrieve();\" href=\"urn:norbera:all:webview:action:ep_about\" style=\"text-decoration:none;\"/>"
    			+ "<img src=\"images/logo_ep.png\" width=\"200\">" + "</a>"
    			: title ;
        page = page.replace("##TITLE##", title);
        
    	String subtitle = App.data().getDefine("EP_ABOUT_SUB_TITLE");
    	// An empty define falls back to a localized string from EPLocal; the description below
    	// does the same.
    	subtitle = subtitle.equals("")
    			? EPLocal.getString(2)
    			: subtitle ;
        page = page.replace("##SUBTITLE##", subtitle);
        
        // Accumulates the HTML that replaces ##SYSTEM##, starting with the current config id.
        String version = App.data().getCurrentConfid() + "</br>";
        
    	// A manifest URL containing "proof" marks the build as a proof version.
    	if(App.data().getDefine("MANIFEST_URL_LOCATION").contains("proof"))
    		version += "<b>(PROOF VERSION), do not release!</b>";
    	else
    		version += "<b>(Release Version)</b>";
    	
    	String desc = App.data().getDefine("EP_ABOUT_DESC");
    	desc = desc.equals("")
    			? EPLocal.getString(0)
    			: desc ;
        page = page.replace("##DESC##", desc);
        
        String build = "";
        
        String buildDate = "";
        
        AssetManager assetManager = epWebView.activity.getAssets();
        try
		{
            // Each line is appended with a newline, so the text keeps a trailing newline; on
            // IOException build stays empty.
            InputStream is = assetManager.open("data/build.txt");

			if(is != null)
	        {    
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	            StringBuilder buf=new StringBuilder();
	            String str=null;
	            String delimiter = "\n";
	            while ( (str = reader.readLine()) != null ) 
	            {
	                buf.append(str).append(delimiter);
	            }
	            reader.close();
	            build = buf.toString();
	        }
			else
			{
				LogUtil.e(TAG,"open asset data/build.txt failed");
			}
           
        } 
        catch (IOException e) 
        {
        	LogUtil.e(TAG,"Unable to get build.txt from assets");
        }
		
        String app_version = "";
        try {
        	// versionName and versionCode are fetched separately; if the package is not found they
        	// stay "" and 0.
        	app_version = epWebView.activity.getPackageManager().getPackageInfo(epWebView.activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) { }
        
        int code = 0;
        try {
        	code = epWebView.activity.getPackageManager().getPackageInfo(epWebView.activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) { }
        
        // One-element arrays act as out-parameters for parseManifestLocalForVersion; only the
        // major version is shown below.
        String[] manifestMajorVersion = new String[1];
        int[] manifestMinorVersion = new int[1];
        int[] manifestAppVersion = new int[1];
        
        String confid = App.data().getCurrentConfid( );
        ManifestParser.parseManifestLocalForVersion(confid, manifestMajorVersion, manifestMinorVersion, manifestAppVersion);
        
        version = version + "<br/><b>App Version:</b> 9.1.0<br/>";
        
        version = version + "<b>Manifest App Version (last):</b> "
                + App.data().lastRemoteAppVersion + "</br>";	
        
        version = version + "<b>Manifest App Version (curr):</b> "
                + manifestMajorVersion[0] + "</br>";	
        
        version = version + "<b>Version Number: </b>" + app_version + "</br>";
        version = version + "<b>Version Code: </b>" + code + "</br>";
        
        // build.txt is expected as "<name>-<revision>-<date>"
        String[] build_part = build.split("-");
        // Example: "app-512-stamp\n" splits into three parts, giving revision "512" and date
        // "stamp\n"; text with fewer or extra hyphens adds neither line.
        if(build_part.length == 3)
        {
        	String revision_str = build_part[1];
        	buildDate = build_part[2];
        	
        	version = version + "<b>Revision: </b>" + revision_str + "</br>";
        	version = version + "<b>Build Date: </b>" + buildDate + "</br>";
        }
        
        String timezone = App.data().getDefine("TIMEZONE");
        version = version + "<b>Timezone: </b>" + timezone + "</br>";
        
        boolean logged = false;
        String username = App.data().getUsername("urn:norbera:udent:userprofile");
        
		// check if database has user data and what it is.
        UserData my_person_data = new UserData();	
		UserProfile up = App.data().getUserProfile();
	    String myId = up.GetMyId();
	    
	    // User info is added only when the profile holds data for the current id; if that data
	    // exists but no one is logged in, nothing is added, and a missing record shows a gray NA.
	    if(up.GetUserDataFromId(myId, my_person_data))
	    {
	    	logged = up.IsLoggedIn();
	    	if(logged)
	    	{
	    		version += "<b>User: </b><span style='color:green'>" + username + "</span></br>";
	    		version += "<b>User Type: </b>";
	    		UserProfileItem item = up.GetItem("user", "profile", "type");
	    		
	    		// A missing profile type item leaves the User Type value empty.
	    		if(item != null)
	    			version += item.GetVal();
	    		
	    		version += "</br>";
	    	}
	    }
	    else
	    {
	    	version += "<b>User: </b><span style='color:gray'>NA</span></br>";
	    }
		
	    String current_time = EPTime.GetDateTime(
		    	EPTime.LOC_CONF, EPTime.FORMAT_HH_MM);
	    version = version + "<b>Time: </b>" + current_time + "</br>";
	    
	    int lastManifestVersion = App.getManifestManager().currentManifestVersion();
        int currentManifestVersion = App.data().getManifestUpdateVersion();
	    
	    // Status checks run in priority order: insufficient space, then install error, then a
	    // queued update when the versions differ and the pending one isn't -1, e.g. current 5 and
	    // pending 7 gives "5 (Update Queued 7)".
	    if(App.data().bInsufficientSpace)
	    	version = version + "<b>Manifest: </b>" + lastManifestVersion + " (Error downloading update)</br>"; 
	    else if(App.data().manifestUpdateError())
	    	version = version + "<b>Manifest: </b>" + lastManifestVersion + " (Error installing update)</br>"; 
	    else if(lastManifestVersion != currentManifestVersion && currentManifestVersion != -1)
	    	version = version + "<b>Manifest: </b>" + lastManifestVersion + " (Update Queued " + currentManifestVersion + ")</br>"; 
	    else
	    	version = version + "<b>Manifest: </b>" + lastManifestVersion + "</br>"; 
	    	
	    page = page.replace("##SYSTEM##", version);
	   
		String showSystem = "";
    	// error is inherited; when non-empty it names a CSS class that the onready script reveals.
    	if(error.length() > 0)
    		showSystem = "$('." + error + "').show();";
    	
    	String COPYRIGHT = "";
    	COPYRIGHT += "<b>NorbeRa</b>, copyright (c) 2014, Example Software Co. All rights reserved.<br/>";
    	COPYRIGHT += "ZoomView, copyright (c) 2010, Sony Ericsson Mobile Communication AB. All rights reserved.<br/>";
    	COPYRIGHT += "Fonts, Digitized data copyright (c) 2007, Google Corporation. <a href='http://scripts.sil.org/OFL'>SIL Open Font License</a><br/>";
    	COPYRIGHT += href("https://dev.twitter.com/twitterkit/android/overview", "Twitter Kit for Android") + " copyright (c) 2017 Twitter, Inc. " + href("http://www.apache.org/licenses/LICENSE-2.0", "Apache License, Version 2.0") + "<br/>";
    	COPYRIGHT += href("https://github.com/zxing/zxing", "ZXing") + " copyright (c) 2007 ZXing authors. Apache License, Version 2.0<br/>";
		COPYRIGHT += href("http://greenrobot.org/", "greenrobot") + " copyright (c) 2012-2016 Markus Junginger. Apache License, Version 2.0<br/>";
		COPYRIGHT += href("https://github.com/googolmo/AndroidUn7z", "AndUn7z") + " Apache License, Version 2.0<br/>";
		COPYRIGHT += href("https://github.com/81813780/AVLoadingIndicatorView", "AVLoadingIndicatorView") + " copyright (c) 2015 Jack Wang. Apache License, Version 2.0<br/>";
		
		// The PDF viewer credit is listed only when that define is exactly "true".
		if(App.data().getDefine("EP_INT_PDF_VIEWER_ANDROID").equals("true"))
			COPYRIGHT += "Radaee, copyright (c) 2011-2012, 2012 GEAR.it - PDFViewer. All rights reserved.<br/>";

    	page = page.replace( "##COPYRIGHT##", COPYRIGHT);
    	
    	String debugcode = "";
    	// Uses the static Defines.EP_DEBUG, which the toggle in mRunInUI does not change, so the
    	// alarm dump is fixed per build.
    	if(Defines.EP_DEBUG)
    	{
	    	debugcode += App.data().getBackgroundMgr().getAlertDataManager().printCurrentAlarms();

	    	page = page.replace("##DEBUG##", debugcode);
    	}
    	else
    		page = page.replace("##DEBUG##", "");
    	
    	// With user profiles enabled, onready shows the error section when one is set and then the
    	// accept-policy block; otherwise it gets only showSystem, which is empty when there is no
    	// error.
    	if(App.data().getDefine("EP_USERPROFILE_ENABLED").equals("true"))
    	{
    		String showAgree = "$('.display_acceptpolicy').show();";
    		String onready = "";
    		if(error.length() > 0)
    			onready += showSystem;
    		if(App.data().getDefine("EP_USERPROFILE_ENABLED").equals("true"))
    			onready += showAgree;
    		page = page.replace("##ONREADY##", onready);
    	}
    	else
    	{
    		page = page.replace("##ONREADY##", showSystem);
    	}
        
        return page;
    }
}
