/*
 * Starts a password reset for an account identified by email. The send button is enabled only
 * while the field has text. A click checks the email format, shows a loading dialog and looks up
 * the account. Accounts registered by email get a reset request and move on to a completion
 * screen. Accounts registered through a social provider go straight to a separate screen that
 * receives the provider type and id. Every outcome dismisses the loading dialog before it shows a
 * toast or starts the next screen, and each path that leaves the screen finishes this activity.
 */
package com.quavotor.alarmmon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.util.CommonUtil;

public class ResetPasswordActivity extends BaseActivity {

    private EditText mIDEditText;
    private View mSendButton;
    private LoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        mIDEditText = findViewById(R.id.idEditText);
        mSendButton = findViewById(R.id.sendButton);

        mProgressDialog = new LoadingDialog(this);

        // Starts disabled because the field is empty; the watcher below keeps the button in step
        // with whether any text is present.
        mSendButton.setEnabled(false);

        mIDEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSendButton.setEnabled(s.length() > 0);
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mIDEditText.getText().toString();

                // Non-empty text is not enough: this format check rejects a bad address with a
                // toast before any network call.
                if(!CommonUtil.isEmail(email)) {
                    CommonUtil.showToast(ResetPasswordActivity.this, CommonUtil.getStringResource(ResetPasswordActivity.this, R.string.login_id_confirm));

                    return;
                }

                mProgressDialog.show();

                AccountManager.getUserIDByEmail(ResetPasswordActivity.this, email, new AccountManager.OnGetUserDataListener() {
                    @Override
                    public void onSuccess(String email, String id, String snstype) {
                        // An empty snstype marks an email-registered account, the only kind whose
                        // password is reset through the API here.
                        if(TextUtils.isEmpty(snstype)) {
                            // Email Register.
                            MalangAPI.resetPassword(ResetPasswordActivity.this, email, new MalangCallback<Boolean>() {
                                @Override
                                public void onException(int exceptionCode, Exception exception) {
                                    dismissProgressDialog();

                                    CommonUtil.showToast(ResetPasswordActivity.this, CommonUtil.getStringResource(ResetPasswordActivity.this, R.string.signdrop_fail));
                                }

                                @Override
                                public void onResponse(Boolean isSuccess) {
                                    dismissProgressDialog();

                                    // A false response gets the same failure text as an exception,
                                    // shown as a long toast.
                                    if(isSuccess) {
                                        // The entered email is passed on as extra_id for the
                                        // completion screen.
                                        startActivity(new Intent(ResetPasswordActivity.this, ResetPasswordCompleteActivity.class).putExtra("extra_id", email));

                                        finish();
                                    } else {
                                        Toast.makeText(ResetPasswordActivity.this, R.string.signdrop_fail, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            // This path makes no API call, so the loading dialog is dismissed at
                            // once.
                            dismissProgressDialog();

                            // SNS Register.
                            startActivity(new Intent(ResetPasswordActivity.this, ResetPasswordCompleteSNSActivity.class).putExtra("extra_sns_type", snstype).putExtra("extra_id", CommonUtil.getSNSOriginalId(id)));

                            finish();
                        }
                    }

                    @Override
                    public void onFailure(long errorCode) {
                        dismissProgressDialog();

                        // A 404 gets the not-signed-email message; any other code falls back to
                        // the generic failure text.
                        if(errorCode == 404) {
                            CommonUtil.showToast(ResetPasswordActivity.this, CommonUtil.getStringResource(ResetPasswordActivity.this, R.string.login_find_password_not_signed_email));
                        } else {
                            Toast.makeText(ResetPasswordActivity.this, R.string.signdrop_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Checked before dismissing, so a dialog that is already hidden is left alone.
     */
    private void dismissProgressDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
