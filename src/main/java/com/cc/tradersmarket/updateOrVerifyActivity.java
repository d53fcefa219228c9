package com.cc.tradersmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;
import com.facebook.login.LoginManager;

import dataobject.UpdateDataObject;
import dataobject.UserDetails;

import synchers.BaseSyncher;
import synchers.UserSyncher;

/**
 * One screen serves five operations, picked by the "element" intent extra: 1 update mobile, 2
 * verify OTP, 3 update email, 4 delete profile, 5 change password. The extra sets both the labels
 * and the server call.
 */
public class updateOrVerifyActivity extends BaseActivity implements View.OnClickListener{
	
	// declaring components
	Button updateOrVerifyButton, resendOTP;
	EditText updateOrVerifyContent, passwordcontent, confirmPassword;
	TextView labelText, titleText, forMobileUpdate;
	LinearLayout changePasswordLayout;
	
	// selects the operation: 1 update mobile, 2 verify OTP, 3 update email, 4 delete profile, 5 change password
	int updateorVerifyElement = 0;
	/**
	 * Holds the latest password-validation result from element 5.
	 */
	String message;
	
	// creating DataObject instance 
	UpdateDataObject updateDataObject = new UpdateDataObject();
	
	//  creating instance for update Data Object for output object
	UpdateDataObject updateDataObjectOutPut = new UpdateDataObject();
	
	//creating instance of UserDetails data object
	UserDetails userDetails = new UserDetails(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// setting content view
		setContentView(R.layout.update_or_verify_layout);
		
		//Initializing components
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
		titleText = (TextView) findViewById(R.id.toolbar_title);
		
		// Loaded before updateLables, which reads the mobile number and email from it for elements
		// 1 and 3.
		userDetails = TradersMarketPreferences.getApplicationUserDetails();
		
		changePasswordLayout = (LinearLayout)findViewById(R.id.change_password_layout);
		
		
		passwordcontent = (EditText) findViewById(R.id.password_to_update_content);
		confirmPassword = (EditText) findViewById(R.id.confirm_password_to_update_content);
		
		//Initializing components
		forMobileUpdate = (TextView)findViewById(R.id.for_mobile_update);
		labelText = (TextView)findViewById(R.id.update_verify_label_name);
		updateOrVerifyContent = (EditText)findViewById(R.id.update_verify_content);
		
		//Initializing components
		updateOrVerifyButton = (Button)findViewById(R.id.update_or_verify_button);
		updateOrVerifyButton.setOnClickListener(this);
		
		resendOTP = (Button)findViewById(R.id.resend_otp_button);
		// The listener is always set, but the button is only made visible for element 2.
		resendOTP.setOnClickListener(this);
		
		//setting element value to update
		updateorVerifyElement = getIntent().getIntExtra("element", 0);
		
		// setting access token in base syncher 
		BaseSyncher.setAccessToken(TradersMarketPreferences.getAccessToken());
		
		//function called to update the labels for the selected element
		updateLables(updateorVerifyElement);
		
	}
	
	/**
	 * When the device is offline a click is ignored without any message.
	 */
	@Override
	public void onClick(View v) 
	{
		// checking internet availability
		if(TradersMarketUtils.isOnline(getApplicationContext()))
		{
			//setting text
			String toastText = labelText.getText().toString();
			
			// creating boolean variable for comment
			boolean isComment;
			
			// The label reads "Comment" only for element 4, so deleting the profile is the only
			// operation allowed with an empty field.
			if(toastText.equalsIgnoreCase("comment"))
			{
				isComment = true;
			}
			else
			{
				isComment = false;
			}
			// creating syncher object for user interaction with server
			final UserSyncher userSyncher = new UserSyncher();
			
			// checking if value is empty
			if(!isComment && updateOrVerifyContent.getText().toString().isEmpty() && (v.getId() != R.id.resend_otp_button))
			{
				
				Toast.makeText(getApplicationContext(), toastText + " can't be blank.", Toast.LENGTH_SHORT).show();
			}
			else if(v.getId() == R.id.resend_otp_button)
			{
				// creating Asysnc task to work
				TradersMarkerAsynctask myAsyncTask = new TradersMarkerAsynctask(updateOrVerifyActivity.this) 
				{
					
					@Override
					public void process() 
					{
						// setting output to updateDataObject and getting the value frm server using the syncher
						updateDataObject = userSyncher.sendOtp();
						
					}
					
					@Override
					public void afterPostExecute() 
					{
						// checking status
						if(updateDataObject.isStatus())
						{
							// toasting server message
							Toast.makeText(getApplicationContext(), updateDataObject.getErrorMessage(), Toast.LENGTH_SHORT).show();
							
						}
						else
						{
							// toasting error message
							Toast.makeText(getApplicationContext(),"Please click Resend OTP again", Toast.LENGTH_SHORT).show();
							
						}
					}
				};
				
				//excecuting Asynctask
			    myAsyncTask.execute();
			}
			else
			{
				// creating Asysnc task to work
				TradersMarkerAsynctask myAsyncTask = new TradersMarkerAsynctask(updateOrVerifyActivity.this) 
				{
					
					@Override
					public void process() 
					{
						// checking the mobile update or verification
						switch (updateorVerifyElement)
						{
						case 1:
								// getting mobile number
								updateDataObject.setMobile_number("+91" + updateOrVerifyContent.getText().toString());
								
								// setting output to updateDataObjectOutPut and getting the value frm server using the syncher
								updateDataObjectOutPut = userSyncher.updateMobileNUmber(updateDataObject);
							break;
						case 2:
								// getting verification code
								updateDataObject.setVerificationCode(updateOrVerifyContent.getText().toString().trim());
								
								// setting output to updateDataObjectOutPut and getting the value frm server using the syncher
								updateDataObjectOutPut = userSyncher.VerifyOtp(updateDataObject);
							break;
						case 3:
								//setting email
								updateDataObject.setEmail(updateOrVerifyContent.getText().toString());
								
								// setting output to updateDataObjectOutPut and getting the value frm server using the syncher
								updateDataObjectOutPut = userSyncher.updateEmail(updateDataObject);
								
							break;
						case 4:
								// setting comment
								updateDataObject.setComment(updateOrVerifyContent.getText().toString());
							
								// setting output to updateDataObjectOutPut and getting the value frm server using the syncher
								updateDataObjectOutPut = userSyncher.DeleteProfile(updateDataObject);
								
							break;
						case 5:
								// Validation runs inside the background step. On failure no
								// request is made and the error travels through the output object,
								// so afterPostExecute toasts it like a server error.
								message = ValidatePassword(updateOrVerifyContent.getText().toString(), passwordcontent.getText().toString(), confirmPassword.getText().toString());
						        
								// An empty message means every password rule passed.
								if (!message.trim().isEmpty())
								{
									updateDataObjectOutPut.setErrorMessage(message);
									// The output object is a field reused across clicks, so status
									// is forced false here. Otherwise an earlier success could be
									// acted on.
									updateDataObjectOutPut.setStatus(false);
						        } 
								else
								{
									//setting data
									updateDataObject.setCurrentPassword(updateOrVerifyContent.getText().toString());
									updateDataObject.setPassword(passwordcontent.getText().toString());
									updateDataObject.setConfirmPassword(confirmPassword.getText().toString());
									
									// setting output to updateDataObjectOutPut and getting the value frm server using the syncher
									updateDataObjectOutPut = userSyncher.changePassword(updateDataObject);
						        }
							break;
						}
					}
					
					@Override
					public void afterPostExecute() 
					{
						
						// checking status
						if(updateDataObjectOutPut.isStatus())
						{
							// An account deletion goes to logout instead of the profile screen,
							// whatever element was chosen.
							if(updateDataObjectOutPut.is_account_delete())
							{
								Intent intent = new Intent(updateOrVerifyActivity.this, SessionManagementActivityTabChanges.class);
								// emptying pref data of gcm  
								emptyGCMcode(intent);
								
								
								
							}
							else
							{
								// checking upadteOrVerfy and if id = 5 then finish to go back
								if(updateorVerifyElement == 5)
								{
									// A password change closes the screen with no toast and no
									// move to the profile.
									finish();
								}
								else
								{
									// toasting server message
									Toast.makeText(getApplicationContext(), updateDataObjectOutPut.getErrorMessage(), Toast.LENGTH_SHORT).show();
									// creating intent to call Userprofile Activity
									Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
									
									// starting activity
									startActivity(intent);
									
									// finsishing activity
									finish();
								}
							}
						}
						else
						{
							// toasting error message
							Toast.makeText(getApplicationContext(), updateDataObjectOutPut.getErrorMessage(), Toast.LENGTH_SHORT).show();
							
						}
					}
				};
				
				//excecuting Asynctask
			    myAsyncTask.execute();
				
			}
		}
	}

	public void updateLables(int element)
	{
		// checking the mobile update or verification
		switch (element)
		{
			case 1:	// updating values
					labelText.setText("Mobile Number");
					titleText.setText("Mobile Number");
					updateOrVerifyButton.setText("Update Mobile No.");
					// The stored number is shown without its first three characters, matching the
					// "+91" that case 1 prepends on save. For example, "+91" plus ten digits shows
					// only the ten digits. A stored value of one or two characters would make
					// substring throw.
					updateOrVerifyContent.setText(userDetails.getMobileNumber().isEmpty()?"":userDetails.getMobileNumber().substring(3));
					
					// setting layout weight of the updateOrVerifyContent
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)updateOrVerifyContent.getLayoutParams();
					params.weight = 9.0f;
					
					// setting input type for number
					updateOrVerifyContent.setInputType(InputType.TYPE_CLASS_NUMBER);
					updateOrVerifyContent.setLayoutParams(params);
					forMobileUpdate.setVisibility(View.VISIBLE);
				break;
			
			case 2:	// updating values
					labelText.setText("Enter OTP");
					titleText.setText("Mobile Number");
			
					// setting input type for number
					updateOrVerifyContent.setInputType(InputType.TYPE_CLASS_NUMBER);
					resendOTP.setVisibility(View.VISIBLE);
					updateOrVerifyButton.setText("Verify Mobile No.");
				
				break;
			
			case 3:	// updating values
					labelText.setText("Email");
					titleText.setText("Email");
					updateOrVerifyContent.setText(userDetails.getEmail().isEmpty()?"":userDetails.getEmail());
					updateOrVerifyButton.setText("Update email");
			
				break;

			case 4:	// updating values
					labelText.setText("Comment");
					titleText.setText("Delete Profile");
					updateOrVerifyButton.setText("Delete Profile");
				
					
				break;	
				
			case 5:	// updating values
					labelText.setText("Current Password");
					changePasswordLayout.setVisibility(View.VISIBLE);
					titleText.setText("Reset Password");
					updateOrVerifyButton.setText("Change Password");
					
					// setting input for passwords
					updateOrVerifyContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordcontent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					
				break;
	
			// A missing or unknown extra leaves the default labels, and process() then makes no
			// request.
			default :

				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
	    switch (item.getItemId())
	    {
	        case android.R.id.home:

	        	// The toolbar up arrow just closes the screen.
	        	finish();
	        	
	            return true;
	            
	       default :
	    	   return super.onOptionsItemSelected(item);  
	    }
	}
	// empty the gcm code
	@Override
	public void emptyGCMcode(final Intent intent)
	{
		//creating Asysnc task to work
		TradersMarkerAsynctask myAsyncTask = new TradersMarkerAsynctask(updateOrVerifyActivity.this) 
		{
			
			@Override
			public void process() 
			{
				// clearing the gcm code on the server
				UserSyncher userSyncher = new UserSyncher();
				// This runs before afterPostExecute clears the access token, so the request to
				// blank the GCM code still goes out authenticated.
				userSyncher.storeGcmCode("");
			}
			
			@Override
			public void afterPostExecute() 
			{
				// logout from facebook
				LoginManager.getInstance().logOut();

				// setting loggedIn to preference false
				TradersMarketPreferences.setLoggedIn(false);
				
				// setting access token to empty in preference as user has logged out
				TradersMarketPreferences.setAccessToken("");
				// BaseSyncher keeps its own copy of the token, set in onCreate, so it is cleared
				// as well as the preference.
				BaseSyncher.setAccessToken("");
				
				// resetting the variables of TradersMArketPReferences
				TradersMarketPreferences.reset();
				
				// toasting message
				Toast.makeText(getApplicationContext(), "Successfully account deleted and logout", Toast.LENGTH_SHORT).show();
				
				// These flags clear the back stack, so Back cannot return to screens from the
				// deleted session.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				// starting activity
				startActivity(intent);
			}
		};
		
		//excecuting Asynctask
	    myAsyncTask.execute();
	}
	  
	//checking and validating the passwords.
	public String ValidatePassword(String currentPassword, String password, String confirmPassword) 
	{
	    // Rules are checked in order and the first failure wins. An empty return means valid.
	    String message = "";
	    
	    if(currentPassword.trim().isEmpty()) 
	    {
	    	message = "Current password can't be blank.";
	    }
	    else if(password.trim().isEmpty())
	    {
	        message = "Password can't be blank.";
	    }
	    else if(password.trim().length() < 6)
	    {
	        // Length is measured after trimming, so at least six non-edge-whitespace characters
	        // are required.
	        message = "Password must be greather than or equals 6 characters.";
	    }
	    else if(confirmPassword.trim().isEmpty())
	    {
	        message = "Confirm password can't be blank.";
	    }
	    else if(!password.trim().isEmpty() && !confirmPassword.trim().isEmpty())
	    {
	        // The comparison uses the untrimmed strings and is case-sensitive, so differing
	        // surrounding spaces fail the match.
	        if(password.compareTo(confirmPassword) != 0)
	        {
	            message = "Password and confirm password must be same.";
	        }
	        else
	        {
	            message = "";
	        }
	    } 
	    
	    Log.d("passwordVALIDATE", message);
	    return message;
	}
}
