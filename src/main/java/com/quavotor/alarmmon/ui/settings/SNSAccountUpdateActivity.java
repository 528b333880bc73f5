/*
 * Collects the extra profile fields needed to register an account that arrives from a social
 * login, then submits them through AccountManager.signUp. onCreate reads the social id and type
 * from the launching Intent, attaches one click listener to every button and prepares a date
 * picker. The listener stores each choice as a button's selected state, and the confirm branch
 * reads those states back as form data. Terms acceptance comes back from
 * TermsAndConditionsActivity through onActivityResult.
 */
package com.quavotor.alarmmon.ui.settings;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.StatisticsManager;
import com.quavotor.alarmmon.util.CommonUtil;

public class SNSAccountUpdateActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise the result coming back from the terms screen.
     */
    private static final int REQUEST_CODE = 1000;

    private EditText mEditId;
    private Button mBtnBirthDay;
    private Button mBtnGenderMale;
    private Button mBtnGenderFemale;
    private Button mBtnAgreementEmail;
    private Button mBtnAgreementConfirm;
    private Button mBtnBack;
    private Button mBtnConfirm;

    private DatePickerDialog mDatePickerDialog;
    
    /**
     * Social account id and type, both read from the launching Intent in onCreate and used to
     * build the credentials sent on sign-up.
     */
    private String mId;
    private String mSnsType;
    private boolean mIsGooglePlus;

    /**
     * Writes the picked date into the birthday button and marks it selected. The confirm check
     * treats the selected flag, not the text, as "birthday chosen". DatePicker months are
     * zero-based, so year 2013, month 0, day 1 becomes "2013/1/1", with no zero padding.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            mBtnBirthDay.setText(String.format("%d/%d/%d", year, month + 1, day));
            mBtnBirthDay.setSelected(true);
		}
	};

    /**
     * Shared by every button, which it tells apart by reference comparison with the fields
     * assigned in onCreate.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			if (view == mBtnBirthDay) {
				mDatePickerDialog.show();
			} else if (view == mBtnGenderMale || view == mBtnGenderFemale) {
                // Selecting one gender button always clears the other, so at most one is selected.
                mBtnGenderMale.setSelected(view == mBtnGenderMale);
				mBtnGenderFemale.setSelected(view == mBtnGenderFemale);
			} else if (view == mBtnAgreementEmail) {
				mBtnAgreementEmail.setSelected(!mBtnAgreementEmail.isSelected());
			} else if (view == mBtnAgreementConfirm) {
				Intent intent = new Intent(SNSAccountUpdateActivity.this, TermsAndConditionsActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			} else if (view == mBtnBack) {
				finish();
			} else if (view == mBtnConfirm) {
				String idText = mEditId.getText().toString();
				String birthDayText = mBtnBirthDay.getText().toString();
                // Defaults to "F" whenever male is not selected. The gender check below blocks
                // submission until one of the two is selected, so the value sent matches the
                // user's choice.
                String genderText = mBtnGenderMale.isSelected() ? "M" : "F";
				String agreementText = mBtnAgreementEmail.isSelected() ? "Y" : "N";

                // Checks run in order, and only the first failing one shows its message; sign-up
                // is attempted only when all of them pass. When mIsGooglePlus is false, the typed
                // id must pass CommonUtil.isEmail.
                if (!mIsGooglePlus && !CommonUtil.isEmail(idText)) {
                    CommonUtil.showToast(SNSAccountUpdateActivity.this, CommonUtil.getStringResource(SNSAccountUpdateActivity.this, R.string.signup_id_confirm));
                } else if (!mBtnBirthDay.isSelected()) {
					CommonUtil.showToast(SNSAccountUpdateActivity.this, CommonUtil.getStringResource(SNSAccountUpdateActivity.this, R.string.signup_birth_confirm));
				} else if (!mBtnGenderMale.isSelected() && !mBtnGenderFemale.isSelected()) {
					CommonUtil.showToast(SNSAccountUpdateActivity.this, CommonUtil.getStringResource(SNSAccountUpdateActivity.this, R.string.signup_gender_confirm));
				} else if (!mBtnAgreementConfirm.isSelected()) {
					CommonUtil.showToast(SNSAccountUpdateActivity.this, CommonUtil.getStringResource(SNSAccountUpdateActivity.this, R.string.signup_terms_confirm));
				} else {
					// Id and password come from the social id and type via CommonUtil instead of
					// from typed input. The email argument is the social id when mIsGooglePlus is
					// true, otherwise the typed id.
					AccountManager.signUp(
                            SNSAccountUpdateActivity.this,
                            CommonUtil.getSNSId(mSnsType, mId),
                            CommonUtil.getSNSPassword(mId),
                            (mIsGooglePlus ? mId : idText),
                            birthDayText,
                            genderText,
                            agreementText,
                            new AccountManager.OnAccountListener() {
                                @Override
                                public void onSuccess() {
                                    StatisticsManager.trackSignUpEvent(true, mSnsType);
                                    CommonUtil.showToast(SNSAccountUpdateActivity.this, CommonUtil.getStringResource(SNSAccountUpdateActivity.this, R.string.signup_success));
                                    // Returns to the parent activity declared for this one and
                                    // finishes this screen.
                                    NavUtils.navigateUpFromSameTask(SNSAccountUpdateActivity.this);
                                }

                                @Override
                                public void onFailure(long error) {
                                    // Error code 913 gets the signup_failure_already_exist
                                    // message; any other code falls back to the generic
                                    // signup_failure message.
                                    if (error == 913) {
                                        CommonUtil.showToast(SNSAccountUpdateActivity.this, CommonUtil.getStringResource(SNSAccountUpdateActivity.this, R.string.signup_failure_already_exist));
                                    } else {
                                        CommonUtil.showToast(SNSAccountUpdateActivity.this, CommonUtil.getStringResource(SNSAccountUpdateActivity.this, R.string.signup_failure));
                                    }
                                }
                            });
				}
			}
		}
	};
		

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alarm_menu_sns_account_update);

        // In night mode the dark gradient replaces the background and the cloud and ground images
        // are hidden. INVISIBLE keeps their layout space, so other views do not shift.
        if (CommonUtil.isNight(this)) {
            findViewById(R.id.rootView).setBackgroundResource(R.drawable.background_alarm_gradient_dark);

            View imageViewCloud = findViewById(R.id.imageViewCloud);
            View imageViewGround = findViewById(R.id.imageViewGround);

            imageViewCloud.setVisibility(View.INVISIBLE);
            imageViewGround.setVisibility(View.INVISIBLE);
        }

		mEditId = (EditText) findViewById(R.id.edit_id);
		mBtnBirthDay = (Button) findViewById(R.id.button_birthday);
		mBtnGenderMale = (Button) findViewById(R.id.button_gender_male);
		mBtnGenderFemale = (Button) findViewById(R.id.button_gender_female);
		mBtnAgreementEmail = (Button) findViewById(R.id.button_agreement_email);
		mBtnAgreementConfirm = (Button) findViewById(R.id.button_agreement_confirm);
		mBtnBack = (Button) findViewById(R.id.button_back);
		mBtnConfirm = (Button) findViewById(R.id.button_confirm);

        // The picker opens on 1 January 2013 (month index 0) until the user picks another date.
        mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, 2013, 0, 1);

        // Email agreement starts selected, so "Y" is sent unless the user toggles it off.
        mBtnAgreementEmail.setSelected(true);
		
		mBtnBirthDay.setOnClickListener(mClickListener);
		mBtnGenderMale.setOnClickListener(mClickListener);
		mBtnGenderFemale.setOnClickListener(mClickListener);
		mBtnAgreementEmail.setOnClickListener(mClickListener);
		mBtnAgreementConfirm.setOnClickListener(mClickListener);
		mBtnBack.setOnClickListener(mClickListener);
		mBtnConfirm.setOnClickListener(mClickListener);

        mId = getIntent().getStringExtra("ExtraSNSAccountId");
        mSnsType = getIntent().getStringExtra("ExtraSNSType");

        StatisticsManager.trackSNSLoginEvent(mSnsType);

        // Google+ accounts prefill the id field with the social id and lock it against editing.
        // The SNS type extra must be present, because equals is called on it directly and a
        // missing extra throws NullPointerException.
        if (mSnsType.equals("Google+")) {
            mEditId.setText(mId);
            mEditId.setEnabled(false);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the terms screen marks the terms as accepted. The button is then
		// disabled, so the acceptance cannot be undone from here.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			mBtnAgreementConfirm.setSelected(true);
			mBtnAgreementConfirm.setEnabled(false);
		}
	}
}
