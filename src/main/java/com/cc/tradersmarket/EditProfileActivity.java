/*
 * Lets a signed-in user edit their profile on a form backed by one user details object loaded from
 * preferences. onCreate fills the widgets from that object, and the checkbox, radio and spinner
 * handlers then write each change straight back into it. Text fields are copied in only when
 * update is tapped; the paid-subscription fields are checked, and the object is sent by
 * UserSyncher on a background task that returns to the user profile screen on success. A camera or
 * gallery pick turns the image into a string stored in preferences, and the update step attaches
 * that string. Image deletion uses the same background-task pattern, and a static helper crops a
 * bitmap to a circle.
 */
package com.cc.tradersmarket;

import adapters.ImageDialogAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.utils.HttpUtils;
import com.cc.utils.TradersMarkerAsynctask;
import com.cc.utils.TradersMarketPreferences;
import com.cc.utils.TradersMarketUtils;
import com.squareup.picasso.Picasso;

import dataobject.UpdateDataObject;
import dataobject.UserDetails;

import java.util.ArrayList;
import java.util.List;

import synchers.BaseSyncher;
import synchers.UserSyncher;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Text inputs whose contents reach userDetailsUpdate only when update is tapped, unlike the
     * checkboxes, which write on every change.
     */
    EditText name, nickName, location, description, biography, charges, trialPeriod;
    CheckBox showDetails, acceptMessagesTraders, showCallHistory,
            allowMessagesOthetSubscribers, profitLossReport;
    Spinner subscriptionTypesSpinner;
    RadioButton enableRadio, disableRadio;
    Button updateProfile, editImageButton,deleteImage;
    UserDetails userDetailsUpdate;
    /**
     * Default spinner order; onCreate may replace it so that the stored type sits at position 0
     * and is the spinner's first selection.
     */
    String subscriptionTypes[] = {"Paid", "Free"};
    /**
     * Set by ValidatePaidSubscription and shown as a toast when it reports an error; it holds the
     * message of the last check that failed.
     */
    String errorMessage = "";
    LinearLayout subscriptionLayout, analystSection, editImageLayout;
    /**
     * Result of the latest server call, written in process() and read in afterPostExecute() by
     * both the update task and the delete task.
     */
    UpdateDataObject updateDataObject;
    ImageView editImage;
    /**
     * String form of the image picked in this session, from HttpUtils.BitMapToString; a non-empty
     * value tells onClick to attach the stored picture.
     */
    String customerImageBitmapToString;
    TextView imageApprovalText;

    /**
     * Request codes that tell camera results from gallery results in onActivityResult; the camera
     * code is also reused for one permission request.
     */
    private final static int GALLERY_REQUET_CODE = 11111;
    private final static int CAMERA_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_profile_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);
        // The single object edited by every handler below; when it is null the fill block is
        // skipped and the widgets keep their layout defaults.
        userDetailsUpdate = TradersMarketPreferences.getApplicationUserDetails();
        name = (EditText) findViewById(R.id.name_content);
        nickName = (EditText) findViewById(R.id.nick_name_content);
        showDetails = (CheckBox) findViewById(R.id.show_details_to_others_content);
        acceptMessagesTraders = (CheckBox) findViewById(R.id.accept_messages_from_fellow_traders_content);
        location = (EditText) findViewById(R.id.location_content);
        description = (EditText) findViewById(R.id.description_content);
        biography = (EditText) findViewById(R.id.biography_content);
        showCallHistory = (CheckBox) findViewById(R.id.show_call_history_content);
        allowMessagesOthetSubscribers = (CheckBox) findViewById(R.id.allow_messaging_content);
        subscriptionTypesSpinner = (Spinner) findViewById(R.id.subscription_type_content);
        charges = (EditText) findViewById(R.id.charges_data);
        trialPeriod = (EditText) findViewById(R.id.trial_period_data);
        subscriptionLayout = (LinearLayout) findViewById(R.id.subscription_type_layout);
        profitLossReport = (CheckBox) findViewById(R.id.profit_loss_report_enabled_data);
        disableRadio = (RadioButton) findViewById(R.id.radio_disable);
        enableRadio = (RadioButton) findViewById(R.id.radio_enable);
        updateProfile = (Button) findViewById(R.id.update_profile);
        analystSection = (LinearLayout) findViewById(R.id.analyst_section_details_details);
        editImageLayout = (LinearLayout) findViewById(R.id.edit_image_layout);
        editImage = (ImageView) findViewById(R.id.edit_image);
        editImageButton = (Button) findViewById(R.id.edit_image_button);
        imageApprovalText =(TextView) findViewById(R.id.image_approval_request);
        deleteImage=(Button) findViewById(R.id.delete_image_button);
        // Listeners are attached before the setChecked calls below, so loading a checked state
        // fires onCheckedChanged, which writes the same value back.
        updateProfile.setOnClickListener(this);
        showDetails.setOnCheckedChangeListener(this);
        acceptMessagesTraders.setOnCheckedChangeListener(this);
        showCallHistory.setOnCheckedChangeListener(this);
        allowMessagesOthetSubscribers.setOnCheckedChangeListener(this);
        profitLossReport.setOnCheckedChangeListener(this);

        if (userDetailsUpdate != null) {

           if(userDetailsUpdate.isAnalyst()) analystSection.setVisibility(View.VISIBLE);
            name.setText(userDetailsUpdate.getName());
            nickName.setText(userDetailsUpdate.getNickName());
            // This checkbox mirrors the anonymous flag, and onCheckedChanged writes it back to
            // setAnonymous.
            showDetails.setChecked(userDetailsUpdate.isAnonymous());
            acceptMessagesTraders.setChecked(userDetailsUpdate.isAcceptMessages());
            location.setText(userDetailsUpdate.getLocation());
            description.setText(userDetailsUpdate.getDescription());
            biography.setText(userDetailsUpdate.getBiography());
            showCallHistory.setChecked(userDetailsUpdate.isShowTradeHistoryToAll());
            // Puts the stored type first: a stored "FREE" gives {"Free","Paid"}, and any other
            // value gives {"Paid","Free"}.
            subscriptionTypes = userDetailsUpdate.getSubscriptionType().equalsIgnoreCase("free") ?
                    new String[]{"Free",
                            "Paid"} : new String[]{"Paid", "Free"};
            allowMessagesOthetSubscribers.setChecked(userDetailsUpdate.isSubscribersCommunicate());
            profitLossReport.setChecked(userDetailsUpdate.isProfitLossReportEnabled());
            // Free users get a single space here. If they switch to Paid and leave it, isEmpty is
            // false, the trimmed "" parses to 0, and validation rejects it.
            charges.setText(userDetailsUpdate.getSubscriptionType().equalsIgnoreCase("free") ? " " :
                    userDetailsUpdate.getSubscriptionAmount() + "");
            // Trial state mirrors onRadioButtonClicked: when enabled the days show in an editable
            // white field, and otherwise the field is cleared, disabled and dimmed.
            if (userDetailsUpdate.isTrailPeriodEnabled()) {
                trialPeriod.setText(userDetailsUpdate.getTrialPeriodDays() + "");
                enableRadio.setChecked(true);
                disableRadio.setChecked(false);
                trialPeriod.setEnabled(true);
                trialPeriod.setBackgroundResource(R.color.white);
            } else {
                trialPeriod.setText("");
                enableRadio.setChecked(false);
                disableRadio.setChecked(true);
                trialPeriod.setEnabled(false);
                trialPeriod.setBackgroundResource(R.color.colorPrimarywithmoreOpacity);
            }
            // A pending image is checked before an approved one, and both need a photo id above
            // zero. Only the pending branch shows the delete button.
            if(userDetailsUpdate.isImagePending() && userDetailsUpdate.getProfilePhotoId()>0){
                editImageButton.setText("Change Image");
                imageApprovalText.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.VISIBLE);
                // URL has the form BASE_URL + "profile_images/<fileId>/small/<fileName>"; Picasso
                // loads it into editImage asynchronously.
                imageApprovalText.setText("Approval Pending");  String url =BaseSyncher.BASE_URL + "profile_images"+"/"+userDetailsUpdate.getImagePendingfileId()+"/"+"small" +"/"+userDetailsUpdate.getImagePendingFileName() ;
                Picasso.with(getApplicationContext()).load(url).into(editImage);
            }
            else if(userDetailsUpdate.isImageApproved() && userDetailsUpdate.getProfilePhotoId()>0){editImageButton.setText("Change Image");
                imageApprovalText.setVisibility(View.VISIBLE);
                String url =BaseSyncher.BASE_URL + "profile_images"+"/"+userDetailsUpdate. getImageApprovedfileId()+"/"+"small" +"/"+userDetailsUpdate.getImageApprovedFileName() ;
                Picasso.with(getApplicationContext()).load(url).into(editImage);
                imageApprovalText.setText("Approved");
            }
        }
        // Hides the charges and trial section when Free is first; onItemSelected toggles it again
        // on later selections.
        if (subscriptionTypes[0].equalsIgnoreCase("free"))
            subscriptionLayout.setVisibility(View.GONE);
        // The adapter wraps the possibly reordered array, so the first entry shown is the stored
        // type.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text_view, subscriptionTypes);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        subscriptionTypesSpinner.setAdapter(arrayAdapter);
        subscriptionTypesSpinner.setOnItemSelectedListener(this);

    }
    @Override
    public void onClick(View v) {
        // When offline the whole handler does nothing and shows no message.
        if (TradersMarketUtils.isOnline(getApplicationContext())) {
            if (v.getId() == R.id.update_profile) {
                    // Only the text fields are copied here, because checkbox, radio and spinner
                    // state is already in the object through their listeners.
                    userDetailsUpdate.setLocation(location.getText().toString());
                    userDetailsUpdate.setDescription(description.getText().toString());
                    userDetailsUpdate.setBiography(biography.getText().toString());
                    userDetailsUpdate.setNickName(nickName.getText().toString());
                    userDetailsUpdate.setName(name.getText().toString());
                    // When an image was picked, the picture comes from preferences, where
                    // onActivityResult stored it, and is sent under a fixed file name.
                    if(customerImageBitmapToString!=null && !customerImageBitmapToString.isEmpty()){
                        userDetailsUpdate.setPicture(TradersMarketPreferences.getDummyAccountImage());
                        userDetailsUpdate.setImageFileName("TradecitramTradersMarket");
                    }
                    // ValidatePaidSubscription returns true on error, so the toast path means the
                    // update is not sent.
                    if (ValidatePaidSubscription())
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    else {
                        // Amount and trial days are parsed only for Paid; for Free the object
                        // keeps whatever amount it already had.
                        if (subscriptionTypesSpinner.getSelectedItem().toString().equalsIgnoreCase("Paid")) {
                            userDetailsUpdate.setSubscriptionType("Paid");
                            userDetailsUpdate.setSubscriptionAmount(convertStringToInteger(charges.getText().toString().trim()));
                            userDetailsUpdate.setTrialPeriodDays(convertStringToInteger(trialPeriod.getText().toString().trim()));
                        }
                        // process() calls the server and stores the result in updateDataObject,
                        // and afterPostExecute() reads that field, so it relies on process()
                        // having run first.
                        new TradersMarkerAsynctask(EditProfileActivity.this) {

                            @Override
                            public void process() {
                                UserSyncher userSyncher = new UserSyncher();
                                 updateDataObject = userSyncher.updateProfile(userDetailsUpdate);
                            }

                            @Override
                            public void afterPostExecute() {
                                // On success the server's message is shown and UserProfileActivity
                                // is started with CLEAR_TOP, which removes activities above an
                                // existing instance of it in the task.
                                if (updateDataObject.isStatus()) {
                                    Toast.makeText(getApplicationContext(),updateDataObject.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    Intent userProfileIntent = new Intent(EditProfileActivity.this, UserProfileActivity.class);
                                    userProfileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(userProfileIntent);
                                } else
                                    Toast.makeText(getApplicationContext(), " Sorry, Profile didn't updated Successfully", Toast.LENGTH_SHORT).show();
                            }

                        }.execute();
                    }
            }

        }
    }
    /**
     * The toolbar home arrow closes this screen, and all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
                default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return (returnValue);
    }

    /**
     * Enables or disables trial entry and sets the flag that ValidatePaidSubscription reads. The
     * background changes whether or not the button ends up checked, and disabling also clears the
     * typed days.
     */
    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_disable:
                if (checked) {
                    trialPeriod.setEnabled(false);
                }
                trialPeriod.setBackgroundResource(R.color.colorPrimarywithmoreOpacity);
                userDetailsUpdate.setIsTrailPeriodEnabled(false);
                trialPeriod.setText("");
                break;
            case R.id.radio_enable:
                if (checked) {
                    trialPeriod.setEnabled(true);
                }
                trialPeriod.setBackgroundResource(R.color.white);
                userDetailsUpdate.setIsTrailPeriodEnabled(true);
                break;

        }

    }

    /**
     * Writes each checkbox straight into userDetailsUpdate by view id, and ignores any other id.
     */
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.show_details_to_others_content:
                userDetailsUpdate.setAnonymous(isChecked);
                break;
            case R.id.accept_messages_from_fellow_traders_content:
                userDetailsUpdate.setAcceptMessages(isChecked);
                break;
            case R.id.show_call_history_content:
                userDetailsUpdate.setShowTradeHistoryToAll(isChecked);
                break;
            case R.id.allow_messaging_content:
                userDetailsUpdate.setIsSubscribersCommunicate(isChecked);
                break;
            case R.id.profit_loss_report_enabled_data:
                userDetailsUpdate.setIsProfitLossReportEnabled(isChecked);
                break;
        }

    }

    /**
     * Reads the selected item's text rather than the position, because the array order depends on
     * the stored type.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (subscriptionTypesSpinner.getSelectedItem().toString().equalsIgnoreCase("free")) {
            userDetailsUpdate.setSubscriptionType("Free");
            subscriptionLayout.setVisibility(View.GONE);
        } else {
            userDetailsUpdate.setSubscriptionType("Paid");
            subscriptionLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns true when the form is invalid, and only Paid is checked. Both checks run, so with
     * charges "0" and trial enabled with "abc", both fail and errorMessage holds the trial
     * message, since it is assigned last.
     */
    public boolean ValidatePaidSubscription() {
        boolean error = false;
        if (subscriptionTypesSpinner.getSelectedItem().toString().equalsIgnoreCase("Paid")) {
            if (charges.getText().toString().isEmpty() || convertStringToInteger(charges.getText().toString().trim())<=0) {
                errorMessage = "Subscription charges must be greather than zero in paid mode.";
                error = true;
            }
            if (userDetailsUpdate.isTrailPeriodEnabled()) {
                if (trialPeriod.getText().toString().isEmpty()||convertStringToInteger(trialPeriod.getText().toString().trim())<=0){
                    errorMessage = "Trail period must be greather than zero days in trail period enable mode.";
                    error = true;
                }
            }

        }
        return error;
    }

    /**
     * Any parse exception gives 0: "12" gives 12, "" gives 0, and "99999999999" overflows int and
     * gives 0. "-3" gives -3, which the <=0 checks then reject.
     */
    public int convertStringToInteger(String val) {
        int value = 0;
        try {

            value = Integer.parseInt(val);
        } catch (Exception e) {

        }
        return value;
    }


    /**
     * Shows a titleless dialog with two choices. An item containing "Take Photo" starts the
     * camera, and any other item opens the gallery picker.
     */
    public void onChangesImageClick(View v) {
        Log.d("EDITIMAGE",  "INsIDE");
        final Dialog dialog = new Dialog(EditProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_image_dialog);
        ListView listView = (ListView) dialog
                .findViewById(R.id.dialogListView);
        List<String> galleryList = new ArrayList<String>();
        galleryList.add("Take Photo");
        galleryList.add("Choose From Gallery");
        final ImageDialogAdapter dialogAdapter = new ImageDialogAdapter(EditProfileActivity.this, R.layout.gallery_title, galleryList);
        listView.setAdapter(dialogAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialogAdapter.getItem(position).contains("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    startActivityForResult(takePicture, CAMERA_REQUEST_CODE);
                } else {

                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, GALLERY_REQUET_CODE);
                }

                // The dialog is cancelled after the intent is started, so the picker result
                // arrives in onActivityResult.
                dialog.cancel();

            }
        });
        Log.d("EDITIMAGE", "ATLAST");
        dialog.show();
    }

    /**
     * Acts only on the camera and gallery request codes with RESULT_OK, and only when both storage
     * permissions are already granted. Otherwise the returned image is discarded and permissions
     * are requested.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST_CODE
                || requestCode == GALLERY_REQUET_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                boolean permissionsNeeded = false;

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded = true;
                }

                if (!permissionsNeeded) {

                    if (data != null) {
                        if (requestCode == CAMERA_REQUEST_CODE
                                && resultCode == Activity.RESULT_OK) {
                            // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in
                            // the "data" extra.
                            Bitmap photo = (Bitmap) data.getExtras().get("data");

                            // Shows the image, encodes it, marks it pending and stores the string
                            // in preferences, where onClick reads it on update.
                            editImage.setImageBitmap(photo);
                            customerImageBitmapToString = HttpUtils
                                    .BitMapToString(photo);
                            imageApprovalText.setText("Approval Pending");
                            imageApprovalText.setVisibility(View.VISIBLE);
                            TradersMarketPreferences.setDummyAccountImage(customerImageBitmapToString);

                        }

                        if (requestCode == GALLERY_REQUET_CODE
                                && resultCode == Activity.RESULT_OK) {
                            // Gallery results are decoded by HttpUtils.getBitmapFromCameraData,
                            // then handled the same way as camera results.
                            Bitmap proImage = HttpUtils.getBitmapFromCameraData(data,
                                    this);
                            editImage.setImageBitmap(proImage);
                            customerImageBitmapToString = HttpUtils
                                    .BitMapToString(proImage);
                            imageApprovalText.setText("Approval Pending");
                            imageApprovalText.setVisibility(View.VISIBLE);
                            TradersMarketPreferences.setDummyAccountImage(customerImageBitmapToString);

                        }

                    }

                } else {

                    // Storage access is missing: ask for it, and for the camera if that is missing
                    // too, in one request, as a second request at once is dropped
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                            .CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        // The camera request code is reused here as the permission request code;
                        // the storage-only request uses 2.
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                CAMERA_REQUEST_CODE);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}
                                , 2);
                    }
                }

            }
        }
    }

    /**
     * Asks the server to delete the profile image, with the same result handling as the update
     * task. No online check or confirmation is made first.
     */
    public void onImageDeleteClick(View v){
        new TradersMarkerAsynctask(EditProfileActivity.this) {

            @Override
            public void process() {
                UserSyncher userSyncher = new UserSyncher();
                updateDataObject = userSyncher.deleteImage();
            }

            @Override
            public void afterPostExecute() {
                if (updateDataObject.isStatus()) {
                    Toast.makeText(getApplicationContext(),updateDataObject.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    Intent userProfileIntent = new Intent(EditProfileActivity.this, UserProfileActivity.class);
                    userProfileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(userProfileIntent);
                } else
                    Toast.makeText(getApplicationContext(), " Sorry, Profile didn't updated Successfully", Toast.LENGTH_SHORT).show();
            }

        }.execute();

    }
  /**
   * Returns a circular crop. The output side is the shorter source side.
   * For a 400x300 bitmap, the side is 300, the crop starts at x=50, y=0, and the circle has radius
   * 150 centred at (150,150). Pixels outside the circle are left as newly created.
   */
  public static Bitmap getCircularBitmap(Bitmap bitmap) {
        // The shorter side sets the square: 400x300 gives 300.
        int squareBitmapWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());

        // Initializing a new Bitmap object
        Bitmap output = Bitmap.createBitmap(
                squareBitmapWidth, // Width
                squareBitmapWidth, // Height
                bitmap.getConfig() // Config
        );

        // Center-crop the source to a square
        Bitmap squaredImage = Bitmap.createBitmap(
                bitmap,
                (bitmap.getWidth() - squareBitmapWidth) / 2,
                (bitmap.getHeight() - squareBitmapWidth) / 2,
                squareBitmapWidth,
                squareBitmapWidth
        );

        // Initializing a new Canvas to get a passed instance of the Bitmap and draw on
        // it.
        Canvas canvas = new Canvas(output);
        // The shader draws the square crop in the output's coordinates, because both are the same
        // size and start at the origin.
        final Paint paint = new Paint();

        // CLAMP only affects drawing beyond the crop's edges, which the inscribed circle never
        // reaches.
        BitmapShader shader = new BitmapShader(
                squaredImage,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
        );
        paint.setShader(shader);
        // Anti-aliasing smooths the circle's edge pixels.
        paint.setAntiAlias(true);

        // Calculating the radius of the Bitmap
        float r = squareBitmapWidth / 2f;

        // Allocating values for centerX, centerY, Radius, and Paint objects
        canvas.drawCircle(r, r, r, paint);

        return output;
    }
}
