/*
 * Shows one contact, kept as an encoded MECard string in the user profile, as an editable form,
 * and saves or deletes it. The "id" intent extra picks the mode: "0" is the user's own card, "new"
 * is a blank card, and any other value is a stored contact. BeforeActivityCreated loads and
 * decodes the card before any view exists. SetHandler then builds the header and wraps the basic
 * view, which calls back DefinesBasicViewItemView to build the tagged input fields from the
 * decoded card. SaveContact later finds those fields by tag and stores the re-encoded card,
 * onClick routes the button taps, and the delete dialog removes the row using the tid and idx kept
 * from loading.
 */
package com.norbera.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbera.common.Defines.DefinesBasicView;
import com.norbera.common.Defines.DefinesLinearView;
import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Defines.DefinesView;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

public class ContactActivity extends NorbeRaDefinesActivity  implements DefinesBasicView.DefinesBasicViewHandler, View.OnClickListener
{
	/**
	 * id chooses the mode for every later method, and all of them call id.equals, so the activity
	 * needs an "id" extra. tid and idx are only set when a stored contact loads, and the delete
	 * dialog passes them to Remove.
	 */
	String id, meCardStr, tid, idx;
	MECard meCard;
	/**
	 * True only for a stored contact that loaded, which adds both the header delete image and the
	 * red delete button.
	 */
	boolean deleteButtonExists = false;
	/**
	 * Set true for "0" and "new", and false once a stored contact loads.
	 */
	boolean bEditMode = true;
	/**
	 * Kept from SetHandler so that SaveContact can search its view tree for the tagged fields.
	 */
	DefinesBasicView definesBasicView = null;

	public ContactActivity()
	{
	}

	@Override
	protected boolean HasHandler() 
	{
		return true;
	}

	/**
	 * Runs before the views are built, so the card is decoded before DefinesBasicViewItemView
	 * reads its getters. It returns true on every path, including when there are no extras.
	 */
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			id = extras.getString("id");
			LogUtil.i("ContactActivity", "BeforeActivityCreated: " + id);

			// A fresh card is created for every mode, so the form has an object to read even when
			// nothing is found below.
			meCard = new MECard();

			ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
			// if "0" then show user's contact info
			UserProfile userProfile = App.data().getUserProfile();
			// GetMyContactInfo fills list, and only a return value of 1 counts as found. On any
			// other result, meCard stays undecoded and the form shows what a new MECard returns.
			if(id.equals("0"))
			{
				// If the current user's info is in the DB
				if(userProfile.GetMyContactInfo(list) == 1)
				{
					// The "val" column of the first row holds the encoded card string.
					meCardStr = list.get(0).get("val");
					meCard.Decode(meCardStr);
					bEditMode = true;
				}
			}
			else if (id.equals("new"))
			{
				// create a blank contact
				deleteButtonExists = false;
				bEditMode = true;
			}
			else 
			{
				// Same rule as the own-card branch: the row is used only when GetContact returns
				// 1. If it doesn't, no delete button is shown and tid and idx stay unset.
				if(userProfile.GetContact(id, list) == 1)
				{
					meCardStr = list.get(0).get("val");
					// tid and idx identify the stored row, and the delete dialog passes them back
					// to Remove.
					tid = list.get(0).get("tid");
					idx = list.get(0).get("idx");
					
					meCard.Decode(meCardStr);
					deleteButtonExists = true;
					// Only a stored contact that loaded gets the delete button and loses edit
					// mode.
					bEditMode = false;
				}
			}
		}
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() 
	{
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesBasicView)  
	{
		// Get the background color
		int backColor = Color.parseColor(App.data().defines().EP_BACKGROUND_COLOR);

		// Create linear layout for the whole page
		DefinesLinearView pageLayout = new DefinesLinearView(false);
		// The page background uses the banner color, while the content view below gets
		// EP_BACKGROUND_COLOR.
		pageLayout.SetBackgroundColor(App.data().defines().BANNER_COLOR);

		// Create linear layout for the header. Header has the title buttons.
		DefinesLinearView headerLinearView = new DefinesLinearView(true);
		headerLinearView.SetBackgroundColor(App.data().defines().BANNER_COLOR);
		headerLinearView.SetGravity(Gravity.CENTER);

		// Set up the title of the page
		mDefinesTitleButtonHeaderView = new DefinesTitleButtonHeaderView(this, isRoot());
		// The title uses string 137 for the user's own card and string 192 for any other contact.
		if(id.equals("0")) mDefinesTitleButtonHeaderView.SetTitle(EPLocal.getString(137));
		else mDefinesTitleButtonHeaderView.SetTitle(EPLocal.getString(192));

		// Do we need the delete button?
		if( deleteButtonExists == true)
		{
			// The delete image goes in the first right-hand slot. DefinesBasicViewItemView later
			// turns that slot red, so this header must exist before that method runs.
			mDefinesTitleButtonHeaderView.SetButtonImg("delete", "sp_tb_donexml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		}

		// Add to headerview (Title and buttons)
		headerLinearView.AddDefinesView(mDefinesTitleButtonHeaderView);

		// Set up the view
		this.definesBasicView = ((DefinesBasicView) definesBasicView);
		// Registering this activity as the handler is what makes the basic view call
		// DefinesBasicViewItemView for its content.
		this.definesBasicView.SetHandler(this);
		this.definesBasicView.SetBackgroundColor(backColor);

		// Add header view and basic view to page layout
		pageLayout.AddDefinesView(headerLinearView);
		// The header is added first, so it sits above the form.
		pageLayout.AddDefinesView(definesBasicView);

		// Return result completed
		return pageLayout;
	}

	/**
	 * Builds the form inside a white scroll view: a header hint, two name fields side by side,
	 * then title, organization, phone, email, URL and note, followed by OK and Cancel and, for a
	 * stored contact, a delete button. Each input carries a tag string that SaveContact looks up,
	 * so any tag change must be made in both places.
	 */
	@Override
	public View DefinesBasicViewItemView() 
	{
		// Padding is given in dp and converted by EPUtility.DP, so it scales with screen density.
		final int smallPadding = EPUtility.DP(5);
		final int padding = EPUtility.DP(10);
		final int leftPadding = EPUtility.DP(20);
		final int rightPadding = EPUtility.DP(25);


		// The values are read once from the card decoded in BeforeActivityCreated and copied into
		// the fields.
		final String firstName = meCard.GetFirstName();
		final String lastName = meCard.GetLastName();
		final String title = meCard.GetTitle();
		final String org = meCard.GetOrg();
		final String phone = meCard.GetPhone();
		final String email = meCard.GetEmail();
		final String url = meCard.GetURL();
		final String note = meCard.GetNote();



		// This is the entire scroll view
		ScrollView scrollView = new ScrollView(this);
		ViewGroup.LayoutParams scrollViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(scrollViewLayoutParams);
		scrollView.setBackgroundColor(Color.WHITE);

		// This is to hold the entire layout of the view
		LinearLayout layoutView = new LinearLayout(this);
		ViewGroup.LayoutParams layoutViewParms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutView.setLayoutParams(layoutViewParms);
		layoutView.setOrientation(LinearLayout.VERTICAL);
		layoutView.setGravity(Gravity.LEFT);
		layoutView.setBackgroundColor(Color.WHITE);

		// Container for the contact fields
		LinearLayout fieldsLayout = new LinearLayout(this);
		fieldsLayout.setOrientation(LinearLayout.VERTICAL);
		fieldsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		//======================================================================================
		// Container for header text
		//======================================================================================
		// Container for the text
		LinearLayout headerTextView = new LinearLayout(this);

		// Center the text
		headerTextView.setGravity(Gravity.CENTER);

		// Set up the TextView and add it to the headerTextView
		TextView textViewHeader = new TextView(this);
		// The header tag isn't looked up by SaveContact. Its text is never set, so only its hint
		// shows: string 158 for the user's own card, string 193 otherwise.
		textViewHeader.setTag("header");
		LinearLayout.LayoutParams paramsHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewHeader.setLayoutParams(paramsHeader);
		textViewHeader.setBackgroundColor(Color.TRANSPARENT);
		textViewHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		textViewHeader.setPadding(leftPadding, padding, rightPadding, padding);
		textViewHeader.setTextColor(Color.BLACK);
		if(id.equals("0")) textViewHeader.setHint(EPLocal.getString(158));
		else textViewHeader.setHint(EPLocal.getString(193));
		headerTextView.addView(textViewHeader);

		// Now add to the fields container
		fieldsLayout.addView(headerTextView);

		//======================================================================================
		// Container for First Name and Last Name
		//======================================================================================
		// Container for the text
		LinearLayout nameTextView = new LinearLayout(this);

		// Align the text left
		nameTextView.setGravity(Gravity.LEFT);

		// Set up the edit text field for First Name
		EditText editTextFirstName = new EditText(this);
		// The tag "first" must match the lookup in SaveContact.
		editTextFirstName.setTag("first");
		editTextFirstName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		// Both name fields have weight 1 in a row with LinearLayout's default horizontal
		// orientation, so they split its width evenly.
		LinearLayout.LayoutParams paramsFirstName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		editTextFirstName.setLayoutParams(paramsFirstName);
		editTextFirstName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editTextFirstName.setPadding(leftPadding, smallPadding, rightPadding, padding);
		editTextFirstName.setTextColor(Color.BLACK);
		editTextFirstName.setHint(EPLocal.getString(138));
		editTextFirstName.setText(firstName);

		// Set up the edit text field for Last Name
		EditText editTextLastName = new EditText(this);
		editTextLastName.setTag("last");
		editTextLastName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		LinearLayout.LayoutParams paramsLastName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		editTextLastName.setLayoutParams(paramsLastName);
		editTextLastName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editTextLastName.setPadding(leftPadding, smallPadding, rightPadding, padding);
		editTextLastName.setTextColor(Color.BLACK);
		editTextLastName.setHint(EPLocal.getString(139));
		editTextLastName.setText(lastName);

		// For a stored contact, the names can't be focused or typed into. SaveContact then reads
		// back the loaded names, so the "last:first" key it builds comes from the stored card.
		if( (id.equals("new") == false) && (id.equals("0") == false ))
		{
			editTextFirstName.setFocusable(false);
			editTextLastName.setFocusable(false);			
		}

		nameTextView.addView(editTextFirstName);
		nameTextView.addView(editTextLastName);


		// Now add to the fields container
		fieldsLayout.addView(nameTextView);

		//======================================================================================
		// Container for Title
		//======================================================================================
		// Container for the text
		LinearLayout layoutTitleView = new LinearLayout(this);
		ViewGroup.LayoutParams layoutTitleViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutTitleView.setLayoutParams(layoutTitleViewParams);
		layoutTitleView.setGravity(Gravity.LEFT);

		// Set up the edit text field for Title
		EditText editTextTitle = new EditText(this);
		editTextTitle.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		editTextTitle.setLayoutParams(paramsTitle);
		editTextTitle.setTag("title");
		// This blank text is replaced by the card value set a few lines below, so the field always
		// shows the decoded title.
		editTextTitle.setText("");
		editTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editTextTitle.setPadding(leftPadding, smallPadding, rightPadding, padding);
		editTextTitle.setTextColor(Color.BLACK);
		editTextTitle.setHint(EPLocal.getString(140));
		editTextTitle.setText(title);

		// Now add to the fields container
		layoutTitleView.addView(editTextTitle);
		fieldsLayout.addView(layoutTitleView);

		//======================================================================================
		// Container for Org
		//======================================================================================
		// Container for the text
		LinearLayout layoutOrgView = new LinearLayout(this);
		ViewGroup.LayoutParams layoutOrgViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutOrgView.setLayoutParams(layoutOrgViewParams);
		layoutOrgView.setGravity(Gravity.LEFT);

		// Set up the edit text field for Org
		EditText editTextOrg = new EditText(this);
		// The tag "org" is what SaveContact reads into SetOrg.
		editTextOrg.setTag("org");
		editTextOrg.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		LinearLayout.LayoutParams paramsOrg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		editTextOrg.setLayoutParams(paramsOrg);
		editTextOrg.setText("");
		editTextOrg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editTextOrg.setPadding(leftPadding, smallPadding, rightPadding, padding);
		editTextOrg.setTextColor(Color.BLACK);
		editTextOrg.setHint(EPLocal.getString(142));
		editTextOrg.setText(org);

		// Now add to the fields container
		layoutOrgView.addView(editTextOrg);
		fieldsLayout.addView(layoutOrgView);

		//======================================================================================
		// Container for Phone
		//======================================================================================
		// Container for the text
		LinearLayout layoutPhoneView = new LinearLayout(this);
		ViewGroup.LayoutParams layoutPhoneViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutPhoneView.setLayoutParams(layoutPhoneViewParams);
		layoutPhoneView.setGravity(Gravity.LEFT);

		// Set up the edit text field for Phone
		EditText editTextPhone = new EditText(this);
		editTextPhone.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The tag "phone" links this field to SetPhone in SaveContact. Unlike the name fields, no
		// input type is set here.
		editTextPhone.setTag("phone");
		editTextPhone.setText("");
		editTextPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editTextPhone.setPadding(leftPadding, smallPadding, rightPadding, padding);
		editTextPhone.setTextColor(Color.BLACK);
		editTextPhone.setHint(EPLocal.getString(141));
		editTextPhone.setText(phone);

		// Now add to the fields container
		layoutPhoneView.addView(editTextPhone);
		fieldsLayout.addView(layoutPhoneView);

		//======================================================================================
		// Container for Email
		//======================================================================================
		// Container for the text
		LinearLayout layoutEmailView = new LinearLayout(this);
		ViewGroup.LayoutParams layoutEmailViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutEmailView.setLayoutParams(layoutEmailViewParams);
		layoutEmailView.setGravity(Gravity.LEFT);

		// Set up the edit text field for Email
		EditText editTextEmail = new EditText(this);
		editTextEmail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The tag "email" matches the lookup in SaveContact.
		editTextEmail.setTag("email");
		editTextEmail.setText("");
		editTextEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editTextEmail.setPadding(leftPadding, smallPadding, rightPadding, padding);
		editTextEmail.setTextColor(Color.BLACK);
		editTextEmail.setHint(EPLocal.getString(143));
		editTextEmail.setText(email);

		// Now add to the fields container
		layoutEmailView.addView(editTextEmail);
		fieldsLayout.addView(layoutEmailView);

		//======================================================================================
		// Container for URL
		//======================================================================================
		// Container for the text
		LinearLayout layoutURLView = new LinearLayout(this);
		ViewGroup.LayoutParams layoutURLViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutURLView.setLayoutParams(layoutURLViewParams);
		layoutURLView.setGravity(Gravity.LEFT);

		// Set up the edit text field for URL
		EditText editTextURL = new EditText(this);
		editTextURL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The tag "url" matches the lookup in SaveContact.
		editTextURL.setTag("url");
		editTextURL.setText("");
		editTextURL.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editTextURL.setPadding(leftPadding, smallPadding, rightPadding, padding);
		editTextURL.setTextColor(Color.BLACK);
		editTextURL.setHint(EPLocal.getString(144));
		editTextURL.setText(url);

		// Now add to the fields container
		layoutURLView.addView(editTextURL);
		fieldsLayout.addView(layoutURLView);

		//======================================================================================
		// Container for Note
		//======================================================================================
		// Container for the text
		LinearLayout layoutNoteView = new LinearLayout(this);
		ViewGroup.LayoutParams layoutNoteViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutNoteView.setLayoutParams(layoutNoteViewParams);
		layoutNoteView.setGravity(Gravity.LEFT);

		// Set up the edit text field for Note
		EditText editTextNote = new EditText(this);
		// The minimum height keeps the note box 80dp tall even though setSingleLine below holds it
		// to one line of text.
		editTextNote.setMinimumHeight(EPUtility.DP(80));
		editTextNote.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		editTextNote.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editTextNote.setTag("note");
		editTextNote.setText("");
		editTextNote.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		// The bottom padding is zero here, while the other fields use the regular padding value.
		editTextNote.setPadding(leftPadding, smallPadding, rightPadding, 0);
		editTextNote.setTextColor(Color.BLACK);
		editTextNote.setHint(EPLocal.getString(268));
		editTextNote.setText(note);
		editTextNote.setSingleLine();

		// Now add to the fields container
		layoutNoteView.addView(editTextNote);
		fieldsLayout.addView(layoutNoteView);

		// An empty layout added after the note, which holds no views.
		LinearLayout spaceEdit = new LinearLayout(this);
		spaceEdit.setGravity(Gravity.CENTER_VERTICAL);

		fieldsLayout.addView(spaceEdit);

		//======================================================================================
		layoutView.addView(fieldsLayout);

		// This is the outer container for OK and Cancel
		LinearLayout outerLayout = new LinearLayout(this);
		ViewGroup.LayoutParams layoutOuterParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		outerLayout.setLayoutParams(layoutOuterParams);
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		// This is the inner container for OK and Cancel
		LinearLayout linearLayout = new LinearLayout(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		// Bottom gravity pushes the OK and Cancel row to the bottom of its container.
		linearLayout.setGravity(Gravity.BOTTOM);
		linearLayout.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);

		// Set up the OK button
		Button buttonSave = new Button(this);
		// OK and Cancel each have weight 1, so they split the row's width evenly.
		LinearLayout.LayoutParams buttonSaveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttonSave.setLayoutParams(buttonSaveParams);
		buttonSave.setText(EPLocal.getString(82));
		// onClick routes taps by tag: "ok" saves and then closes.
		buttonSave.setTag("ok");
		buttonSave.setOnClickListener(this);
		linearLayout.addView(buttonSave);

		// Set up the Cancel button
		Button buttonCancel = new Button(this);
		LinearLayout.LayoutParams buttonCancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttonCancel.setLayoutParams(buttonCancelParams);
		buttonCancel.setText(EPLocal.getString(13));
		// The tag "cancel" closes the page without saving.
		buttonCancel.setTag("cancel");
		buttonCancel.setOnClickListener(this);
		linearLayout.addView(buttonCancel);

		// Add inner container for OK and Cancel to the outer container
		outerLayout.addView(linearLayout);
		layoutView.addView(outerLayout);

		//======================================================================================

        if( deleteButtonExists == true )
        {

	        //////////////////////////////////////
	        //		Setup Delete Button			//
	        //////////////////////////////////////
	        LinearLayout linearLayoutDeleteButton = new LinearLayout(this);
			linearLayoutDeleteButton.setGravity(Gravity.CENTER);
			linearLayoutDeleteButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        Button buttonDelete = new Button(this);
	        // The delete button has a fixed size of 200 by 50 dp and is centered in its own
	        // full-width row.
	        buttonDelete.setLayoutParams(new ViewGroup.LayoutParams(EPUtility.DP(200), EPUtility.DP(50)));
	        buttonDelete.setGravity(Gravity.CENTER);
	        buttonDelete.setText(EPLocal.getString(171));
	        buttonDelete.setTextColor(Color.WHITE);
	        buttonDelete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	        buttonDelete.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
	        buttonDelete.setBackgroundColor(Color.RED);
	        // The tag "delete" makes onClick open the confirmation dialog instead of deleting
	        // right away.
	        buttonDelete.setTag("delete");
	        buttonDelete.setOnClickListener(this);
	        linearLayoutDeleteButton.addView(buttonDelete);
	        // Added after the OK and Cancel row, so it appears below them in the scroll view.
	        layoutView.addView(linearLayoutDeleteButton);

	        // Change color
	        mDefinesTitleButtonHeaderView.SetImgColor(DefinesTitleButtonHeaderView.BUTTON_RIGHT_1, Color.RED);
        }

		// Set scroll view layout
		scrollView.addView(layoutView);

		// The scroll view becomes the body that the basic view shows under the header.
		return scrollView;


	}


	/**
	 * Copies the form back into meCard, builds the duplicate key and stores the encoded card.
	 * Where it goes depends on id: the user's own-card slot for "0", a new row for "new", or the
	 * existing row for any other id.
	 */
	public void SaveContact()
	{
		// The lookup searches the view built by DefinesBasicViewItemView, so it only works after
		// that view exists.
		EditText editTextFirstName = (EditText) definesBasicView.GetView().findViewWithTag("first");
		EditText editTextLastName = (EditText) definesBasicView.GetView().findViewWithTag("last");
		EditText editTextTitle = (EditText) definesBasicView.GetView().findViewWithTag("title");
		EditText editTextOrg = (EditText) definesBasicView.GetView().findViewWithTag("org");
		EditText editTextPhone = (EditText) definesBasicView.GetView().findViewWithTag("phone");
		EditText editTextEmail = (EditText) definesBasicView.GetView().findViewWithTag("email");
		EditText editTextURL = (EditText) definesBasicView.GetView().findViewWithTag("url");
		EditText editTextNote = (EditText) definesBasicView.GetView().findViewWithTag("note");

		// All eight fields must be found, or nothing is saved at all. onClick still closes the
		// page in that case.
		if((editTextFirstName != null) &&
		   (editTextLastName != null) &&
		   (editTextTitle != null) &&
		   (editTextOrg != null) &&
		   (editTextPhone != null) &&
		   (editTextEmail != null) &&
		   (editTextURL != null) &&
		   (editTextNote != null))
		{
			// The typed text overwrites the decoded values in the same meCard object, so fields
			// with no input keep whatever the user left in them, including empty strings.
			meCard.SetFirstName(editTextFirstName.getText().toString());
			meCard.SetLastName(editTextLastName.getText().toString());
			meCard.SetTitle(editTextTitle.getText().toString());
			meCard.SetOrg(editTextOrg.getText().toString());
			meCard.SetPhone(editTextPhone.getText().toString());
			meCard.SetEmail(editTextEmail.getText().toString());
			meCard.SetURL(editTextURL.getText().toString());
			meCard.SetNote(editTextNote.getText().toString());

			// Check if this entry exists
			String mecardKey;
			// The duplicate key is last name, a colon, then first name. For example, last name "L"
			// and first name "F" give "L:F". An empty first name still leaves the trailing colon,
			// as in "L:". The key is cut to 20 bytes of UTF-8.
			mecardKey = meCard.GetLastName() + ":";
			mecardKey = mecardKey + meCard.GetFirstName();
			mecardKey = EPUtility.truncateWhenUTF8(mecardKey, 20);
			UserProfile userProfile = App.data().getUserProfile();

			// The duplicate check applies only to new contacts. For example, with "L:F" already
			// stored, a new card with last name "L" and first name "F" shows a toast and stores
			// nothing. Edits to "0" or to an existing id always overwrite.
			if(id.equals("new") && (userProfile.ItemExists("contact", "mecard", mecardKey) == true))
			{
				// The message joins the first name, "'s " and string 15. The page still closes
				// afterwards, because onClick calls finish regardless.
				Toast.makeText(this, meCard.GetFirstName() + "'s " + EPLocal.getString(15), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The card is encoded once, and the same string is written by every branch below.
				String val = meCard.Encode(-1);
				String currentTime = UserProfile.GetTime();

				if( id.equals("0") == true )
				{
					// The user's own card is stored by AddMyContactInfo with no "last:first" key.
					userProfile.AddMyContactInfo(val);
				}
				else
				{
					if(id.equals("new"))
					{
						// A new contact passes the current time in the position where an existing
						// contact passes its id.
						userProfile.AddWithPrivate("contact", "mecard", mecardKey, currentTime, val);	
					}
					else
					{
						// An existing contact is written again under its own id with the new
						// value.
						userProfile.AddWithPrivate("contact", "mecard", mecardKey, id, val);
						// This branch only runs for ids other than "0" and "new", so the same key,
						// id and value are also written under the "scanned" type.
						if( id.equals("0") == false ) userProfile.AddWithPrivate("contact", "scanned", mecardKey, id, val);
					}
				}
			}
		}
	}

	/**
	 * Routes taps by the view's tag string. The OK, Cancel and delete tags come from
	 * DefinesBasicViewItemView, and "HomeButton" is passed to the base class before this page
	 * closes.
	 */
	@Override
	public void onClick(View v) 
	{
		if(v.getTag().equals("ok"))
		{
			// Saving runs before finish, so the field lookups still find the live views.
			SaveContact();
			finish();
		}
		else if(v.getTag().equals("cancel"))
		{
			finish();
		}
		else if(v.getTag().equals("HomeButton"))
		{
			// The base class handles the home tap first, and then this page closes.
			super.onClick(v);
			finish();
		}
		else if(v.getTag().equals("delete"))
		{
			// Delete Contact
			CreateDeleteContactDialog();
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void CallDidYouKnow(Context context, int dyknExists)
	{
		// Do nothing
	}

	// Dialog for deleting a contact
	protected void CreateDeleteContactDialog()
	{
		// Setup dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, App.data().GetDialogTheme());
        // The dialog title is string 160 followed by a question mark.
        dialogBuilder.setTitle(EPLocal.getString(160) + "?");
        
        // Set up positive and negative button listeners
        dialogBuilder.setPositiveButton(EPLocal.getString(82), new DialogInterface.OnClickListener() 
        {
		    // Confirming deletes the row using the tid and idx saved when the contact loaded. The
		    // page closes only if Remove returns true; otherwise string 196 shows as a toast and
		    // the page stays open.
		    @Override
		    public void onClick(DialogInterface dialog, int id) 
		    {
		    	// Delete it
				UserProfile userProfile = App.data().getUserProfile();
				if(userProfile.Remove("contact", "mecard", tid, idx))
				{
					finish();
				}
				else
				{
					Toast.makeText(ContactActivity.this, EPLocal.getString(196), Toast.LENGTH_SHORT).show();
				}
		    }
        });
        // The negative button reuses string 13, the same label as Cancel. Its listener does
        // nothing, so the tap only closes the dialog and the contact stays.
        dialogBuilder.setNegativeButton(EPLocal.getString(13), new DialogInterface.OnClickListener() 
        {
		    @Override
		    public void onClick(DialogInterface dialog, int id) 
		    {
		        // User cancelled the dialog
		    }
        });
        
	    // Show dialog
	    dialogBuilder.show();
	}

}
