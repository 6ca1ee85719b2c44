/*
 * A dialog that asks the user to complete their profile with a picture, a birth date and a gender,
 * then saves the birth date and gender in a background task. onCreateView binds the views, loads
 * the stored gender and birth date, and wires the date picker. The @AfterViews methods then attach
 * the gender toggle, the image dialog and the close and save buttons. The hasImage and
 * hasBirthdate flags are shared state: the image dialog callbacks, the date picker and the initial
 * credential checks update them, and the save button reads them to decide whether to submit.
 */
package com.drabenex.gamescommon.dialog;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.drabenex.R;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.image.ChangeImageDialog;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.BaseDialogFragment;
import com.drabenex.tools.widgetv2.CustomFontButton;
import com.drabenex.tools.widgetv2.CustomImageButton;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class ExtraInfoDialog extends BaseDialogFragment implements
		ChangeImageDialog.OnChangeImageFinishListener {

	@Bean
	ErrorMapper errorMapper;
	@Bean
	protected ChangeImageDialog mChangeImageDialog;

	@Bean
	protected CredentialsManager mCredentialsManager;

	private UserIconPopulator mUserIconPopulator;
	@Bean
	LoginDataSource loginDataSource;

	public static ExtraInfoDialog newFragment() {
		return new ExtraInfoDialog_();
	}

	protected ViewSwitcher userIcon;
	protected CustomImageButton btnClose;
	protected CustomFontButton btnSave;
	protected ToggleButton tglGender;
	private LinearLayout rowBirthdate;
	private TextView mAgeTextView;
	/**
	 * Both flags must be true before Save submits anything; otherwise Save only shows a toast.
	 */
	boolean hasImage = false;
	boolean hasBirthdate = false;
	/**
	 * Stays null when no date is stored and none has been picked; the date picker relies on that
	 * to choose its default.
	 */
	Date birthDate;
	UserDTO.Gender gender;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.extra_info, container);
		userIcon = (ViewSwitcher) view.findViewById(R.id.userIcon);
		rowBirthdate = (LinearLayout)view.findViewById(R.id.rowBirthdate);
		mAgeTextView = (TextView)view.findViewById(R.id.input_age);
		btnClose = (CustomImageButton) view.findViewById(R.id.extra_close);
		btnSave = (CustomFontButton) view.findViewById(R.id.btnSave);
		tglGender = (ToggleButton) view.findViewById(R.id.tglGender);
		// Gender is read before the toggle listener exists. The toggle's checked state is not set
		// from it here, so the stored value is what gets saved unless the user flips the toggle.
		gender =mCredentialsManager.getGender();
		// Must run after mAgeTextView is bound, because it writes the formatted date into it.
		getBirthdate();
		setDatePicker();
		return view;
	}
	
	@AfterViews
	public void setGenderListeners(){
		tglGender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means FEMALE and unchecked means MALE; each change overwrites the gender
				// that will be sent on save.
				gender = (isChecked ? UserDTO.Gender.FEMALE: UserDTO.Gender.MALE);
				
			}
		});
	}
	
	@AfterViews
	public void afterViews() {
		mUserIconPopulator = new UserIconPopulator();
		// Every getter reads live from mCredentialsManager, so the icon reflects the stored
		// profile at display time.
		IUserPopulable user = new IUserPopulable() {

			private static final long serialVersionUID = -5491645684921240086L;

			@Override
			public boolean isFbShowPicture() {
				return mCredentialsManager.getFbShowPicture();
			}

			@Override
			public String getPhotoUrl() {
				return mCredentialsManager.getPhotoUrl();
			}

			@Override
			public String getName() {
				// Shows "@" plus the username unless a non-empty Facebook name exists and showing
				// it is enabled; e.g. username player1 with no Facebook name gives "@player1".
				String name = "@" + mCredentialsManager.getUsername();
				if (!TextUtils.isEmpty(mCredentialsManager.getFacebookName())
						&& mCredentialsManager.getFbShowName()) {
					name = mCredentialsManager.getFacebookName();
				}
				return name;
			}

			@Override
			public Long getId() {
				return mCredentialsManager.getUserId();
			}

			@Override
			public String getFacebookId() {
				return mCredentialsManager.getFacebookId();
			}
		};
		hasImage = false;
		
		mUserIconPopulator.displayIconImage(userIcon, user);
		
		// Counts as having an image if a photo URL is stored, or if a Facebook id is stored and
		// Facebook picture display is on.
		if(!TextUtils.isEmpty(mCredentialsManager.getPhotoUrl()) || 
				(!TextUtils.isEmpty(mCredentialsManager.getFacebookId()) && mCredentialsManager.getFbShowPicture())){
			hasImage = true;
		}

		// The change-image dialog is built once here, before the icon click can call show() on it.
		createChangeImagePopUp(this, this);
		userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChangeImageDialog.show();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
				
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The task is started and the dialog is dismissed at once, without waiting for the
				// update to finish.
				if(hasImage && hasBirthdate){
					changeUserInfoTask();	
					dismiss();	
				}else{
					Toast toast = Toast.makeText(getActivity(),getString(R.string.must_complete_information), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}

	private void createChangeImagePopUp(Fragment fragment, ChangeImageDialog.OnChangeImageFinishListener listener) {
		mChangeImageDialog.buildDialog(fragment,listener);
	}
	
	/**
	 * If reading or formatting the stored date throws, hasBirthdate is set false and the label
	 * keeps its layout text.
	 */
	private void getBirthdate(){
		try{
			birthDate = mCredentialsManager.getBirthDate();
			String date = SimpleDateFormat.getDateInstance(DateFormat.LONG).format(birthDate);
			mAgeTextView.setText(date);
			hasBirthdate = true;	
		}catch(Exception e){
			hasBirthdate = false;
		}
	}
	
	/**
	 * Both the age label and the whole row open the same picker.
	 */
	public void setDatePicker(){
		mAgeTextView.setOnClickListener(dateListener);
		rowBirthdate.setOnClickListener(dateListener);
	}
	
	/**
	 * Sends the username, the current gender and birthDate; the other two update parameters are
	 * passed as null. The overridden callbacks only call super, so error display and completion
	 * are handled by the base task.
	 */
	private void changeUserInfoTask() {
		String loadingText = getResources().getString(R.string.loading);
		new AuthDialogErrorManagedAsyncTask<ExtraInfoDialog, Void>(loadingText) {
			
			@Override
			public Void doInBackground() {
				loginDataSource.updateProfile(mCredentialsManager.getUsername(), null, gender, birthDate, null);
				return null;
			}

			@Override
			protected void onException(ExtraInfoDialog currentHost,
					Exception exception) {
				super.onException(currentHost, exception);
			}

			@Override
			protected void onPostExecute(ExtraInfoDialog currentHost,
					Void result) {
				super.onPostExecute(currentHost, result);
			}
		}.execute(this);
	}

	@Override
	public void onImageRecived(File image) {
	}

	/**
	 * Removing the picture blocks Save again until a new upload finishes.
	 */
	public void onFinishDelete() {
		hasImage = false;
	}
	
	/**
	 * Shows the just-uploaded URL directly instead of the stored photo URL, then marks the image
	 * as present.
	 */
	public void onFinishUpload(final String url) {
		IUserPopulable user = new IUserPopulable() {

			private static final long serialVersionUID = -5491645684921240086L;

			@Override
			public boolean isFbShowPicture() {
				return mCredentialsManager.getFbShowPicture();
			}

			@Override
			public String getPhotoUrl() {
				return url;
			}

			@Override
			public String getName() {
				String name = "@" + mCredentialsManager.getUsername();
				if (!TextUtils.isEmpty(mCredentialsManager.getFacebookName())
						&& mCredentialsManager.getFbShowName()) {
					name = mCredentialsManager.getFacebookName();
				}
				return name;
			}

			@Override
			public Long getId() {
				return mCredentialsManager.getUserId();
			}

			@Override
			public String getFacebookId() {
				return mCredentialsManager.getFacebookId();
			}
		};
		mUserIconPopulator.displayIconImage(userIcon, user);
		hasImage = true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to the image dialog first so it can handle the camera or gallery result it
		// started.
		mChangeImageDialog.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created during construction, so it already exists when setDatePicker runs from onCreateView.
	 */
	View.OnClickListener dateListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DatePickerDialog.OnDateSetListener oDateSetListener =
		  			new DatePickerDialog.OnDateSetListener() {
 			    public void onDateSet(DatePicker view, int year, int
 			            monthOfYear, int dayOfMonth) {
 			    	Calendar cal = Calendar.getInstance();
		            // Months are zero-based in both the picker and Calendar; e.g. choosing 5 March
		            // 1990 gives monthOfYear 2. The current time of day is kept in the date.
		            cal.set(year, monthOfYear, dayOfMonth);
		            birthDate = cal.getTime();
			    	String date = SimpleDateFormat.getDateInstance(DateFormat.LONG).format(birthDate);
			    	mAgeTextView.setText(date);
			    	hasBirthdate = true;

 			    	
 			    }
 			};
 			DatePickerDialog dateDialog;
 			// Falls back to a default date when no birth date is set yet
 			try {
 				Calendar cal = Calendar.getInstance();
 					cal.setTime(birthDate); 
 				dateDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, oDateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
 			} catch (NullPointerException e) {
 				// The NullPointerException comes from setTime on a null birthDate; the picker then
 				// opens on 1 January 2000.
 				dateDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme, oDateSetListener, 2000, Calendar.JANUARY, 1);
 			}
 			dateDialog.show();
		}
	};
}
