/*
 * Registers a new email-and-password account from a form with an email, a password, a birthday, a
 * gender and two agreement buttons. The confirm button validates the form and calls
 * AccountManager.signUp. One click listener drives every button and stores choices as each
 * button's selected state, which the confirm branch reads back. The birthday picker rejects dates
 * later than the moment recorded in mCalendar during onCreate. Terms acceptance comes back from
 * TermsAndConditionsActivity through onActivityResult.
 */
package com.quavotor.alarmmon.ui.settings;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.StatisticsManager;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SignUpActivity extends BaseActivity {

	/**
	 * Matched in onActivityResult to recognise the result coming back from the terms screen.
	 */
	private static final int REQUEST_CODE = 1000;

    private EditText mEditId;
    private EditText mEditPassword;
    private Button mBtnBirthDay;
    private Button mBtnGenderMale;
    private Button mBtnGenderFemale;
    private Button mBtnAgreementEmail;
    private Button mBtnAgreementConfirm;
    private Button mBtnBack;
    private Button mBtnConfirm;

    /**
     * The moment the screen was created, used as the upper limit for the birthday.
     */
    private Calendar mCalendar;
    private DatePickerDialog mDatePickerDialog;

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Builds the picked date on a calendar that still holds the current time of day.
            // getTime forces the fields to be recomputed before the comparison.
            Calendar currentCalendar = GregorianCalendar.getInstance();
            currentCalendar.set(Calendar.YEAR, year);
            currentCalendar.set(Calendar.MONTH, month);
            currentCalendar.set(Calendar.DAY_OF_MONTH, day);
            currentCalendar.getTime();

            // A date later than mCalendar is silently ignored, leaving the button text and
            // selection unchanged. The picked calendar keeps the time of day at the moment of
            // picking, which is later than the time stored in onCreate, so today's date also
            // counts as later and is ignored.
            if (mCalendar.before(currentCalendar)) {
                return;
            }

            // Months from the picker are zero-based, so year 1990, month 4, day 7 is shown as
            // "1990/5/7".
            mBtnBirthDay.setText(String.format("%d/%d/%d", year, month + 1, day));
            mBtnBirthDay.setSelected(true);
		}
	};

    /**
     * Shared by every button, which it tells apart by reference comparison with the fields set in
     * onCreate.
     */
    private View.OnClickListener  mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			if (view == mBtnBirthDay) {
				mDatePickerDialog.show();
			} else if (view == mBtnGenderMale || view == mBtnGenderFemale) {
                // Keeps the two gender buttons mutually exclusive.
                mBtnGenderMale.setSelected(view == mBtnGenderMale);
				mBtnGenderFemale.setSelected(view == mBtnGenderFemale);
			} else if (view == mBtnAgreementEmail) {
				mBtnAgreementEmail.setSelected(!mBtnAgreementEmail.isSelected());
			} else if (view == mBtnAgreementConfirm) {
				Intent intent = new Intent(SignUpActivity.this, TermsAndConditionsActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			} else if (view == mBtnBack) {
				finish();
			} else if (view == mBtnConfirm) {
				String idText = mEditId.getText().toString();
				String passwordText = mEditPassword.getText().toString();
				String birthDayText = mBtnBirthDay.getText().toString();
                // "F" is only a default. The gender check below blocks submission until one gender
                // button is selected.
                String genderText = mBtnGenderMale.isSelected() ? "M" : "F";
				String agreementText = mBtnAgreementEmail.isSelected() ? "Y" : "N";

				// Checks run in order, and only the first failure is reported; sign-up runs only
				// when every check passes.
				if (!CommonUtil.isEmail(idText)) {
                    CommonUtil.showToast(SignUpActivity.this, CommonUtil.getStringResource(SignUpActivity.this, R.string.signup_id_confirm));
				} else if (TextUtils.isEmpty(passwordText.trim()) || passwordText.trim().length() < 6) {
					CommonUtil.showToast(SignUpActivity.this, CommonUtil.getStringResource(SignUpActivity.this, R.string.signup_password_confirm));
				} else if (!mBtnBirthDay.isSelected()) {
					CommonUtil.showToast(SignUpActivity.this, CommonUtil.getStringResource(SignUpActivity.this, R.string.signup_birth_confirm));
                } else if (!mBtnGenderMale.isSelected() && !mBtnGenderFemale.isSelected()) {
					CommonUtil.showToast(SignUpActivity.this, CommonUtil.getStringResource(SignUpActivity.this, R.string.signup_gender_confirm));
				} else if (!mBtnAgreementConfirm.isSelected()) {
					CommonUtil.showToast(SignUpActivity.this, CommonUtil.getStringResource(SignUpActivity.this, R.string.signup_terms_confirm));
				} else { 
					// The typed id is passed both as the account id and as the email argument.
					AccountManager.signUp(
                            SignUpActivity.this,
                            idText,
                            passwordText,
                            idText,
                            birthDayText,
                            genderText,
                            agreementText,
                            new AccountManager.OnAccountListener() {
                                @Override
                                public void onSuccess() {
                                    // false and null mark a non-social sign-up for statistics,
                                    // while SNSAccountUpdateActivity passes true and its SNS type.
                                    StatisticsManager.trackSignUpEvent(false, null);
                                    CommonUtil.showToast(SignUpActivity.this, CommonUtil.getStringResource(SignUpActivity.this, R.string.signup_success));
                                    NavUtils.navigateUpFromSameTask(SignUpActivity.this);
                                }

                                @Override
                                public void onFailure(long error) {
                                    // Error code 913 shows the signup_failure_already_exist
                                    // message; any other code shows signup_failure.
                                    if (error == 913) {
                                        CommonUtil.showToast(SignUpActivity.this, CommonUtil.getStringResource(SignUpActivity.this, R.string.signup_failure_already_exist));
                                    } else {
                                        CommonUtil.showToast(SignUpActivity.this, CommonUtil.getStringResource(SignUpActivity.this, R.string.signup_failure));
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
        setContentView(R.layout.layout_alarm_menu_signup);

        // Night mode swaps in the dark background and hides the cloud and ground images while
        // keeping their space in the layout.
        if (CommonUtil.isNight(SignUpActivity.this)) {
            findViewById(R.id.rootView).setBackgroundResource(R.drawable.background_alarm_gradient_dark);

            View imageViewCloud = findViewById(R.id.imageViewCloud);
            View imageViewGround = findViewById(R.id.imageViewGround);

            imageViewCloud.setVisibility(View.INVISIBLE);
            imageViewGround.setVisibility(View.INVISIBLE);
        }

		mEditId = (EditText) findViewById(R.id.edit_id);
		mEditPassword = (EditText) findViewById(R.id.edit_password);
		mBtnBirthDay = (Button) findViewById(R.id.button_birthday);
		mBtnGenderMale = (Button) findViewById(R.id.button_gender_male);
		mBtnGenderFemale = (Button) findViewById(R.id.button_gender_female);
		mBtnAgreementEmail = (Button) findViewById(R.id.button_agreement_email);
		mBtnAgreementConfirm = (Button) findViewById(R.id.button_agreement_confirm);
		mBtnBack = (Button) findViewById(R.id.button_back);
		mBtnConfirm = (Button) findViewById(R.id.button_confirm);

        // The picker opens on 1 January 2013 (month index 0) until a date is picked.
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

        // Assigned before onCreate returns, and clicks are handled only after that, so onDateSet
        // always finds mCalendar set.
        mCalendar = GregorianCalendar.getInstance();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result marks the terms as accepted. Disabling the button then prevents the
		// terms screen from being reopened.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			mBtnAgreementConfirm.setSelected(true);
			mBtnAgreementConfirm.setEnabled(false);
		}
	}
}
