/*
 * Lets a user register a new account or, when the TTPRegister preference is "1", authenticate an
 * existing one through a dialog. Input from the form or the dialog is checked on the UI thread and
 * copied into the pending fields. A message then goes to RegisterHandler: 70 for full registration
 * or 71 for authentication. The handler makes the server call on a worker thread and posts the
 * outcome back to the UI thread.
 */
package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbetor.ttp.core.TTPView;
import com.ralbetor.ttp.data.PayInfo;

public class TTPActRegister extends TTPActBase
{
	// Activity that allows user to register an account
    EditText nameInput;
    EditText emailInput;
    EditText passwordInput;
    EditText passwordConfirmInput;
    private String regName;
    private String regEmail;
    /**
     * The values the handler sends to the server. They are set just before a message is sent and
     * read on the worker thread.
     */
    String pendingName;
    String pendingEmail;
    String pendingPassword;
    String pendingCode;
    Handler handler;

    public TTPActRegister()
    {
    	handler = new RegisterHandler(this);
    }

    @Override
	protected void StartTTPActivity()
    {
        super.StartTTPActivity();
        // Resets these pending values on each start. pendingName is filled by the click and dialog
        // listeners before any message is sent.
        pendingCode = "";
        pendingPassword = "";
        pendingEmail = "";
        Bundle bundle = getIntent().getExtras();
        // Extras are optional. A name or email passed in only prefills the form when it is
        // non-empty.
        if (bundle != null)
        {
            regName = bundle.getString("REG_NAME");
            regEmail = bundle.getString("REG_EMAIL");
        }
        try
        {
            nameInput = (EditText)findViewById(cTTPView.getIdResource("ttp_et_name"));
            emailInput = (EditText)findViewById(cTTPView.getIdResource("ttp_et_email"));
            passwordInput = (EditText)findViewById(cTTPView.getIdResource("ttp_et_password"));
            passwordConfirmInput = (EditText)findViewById(cTTPView.getIdResource("ttp_et_passwordc"));
            Button mAuth = (Button)findViewById(cTTPView.getIdResource("ttp_btn_auth"));
            if (regName != null && !regName.equals(""))
                nameInput.setText(regName);
            if (regEmail != null && !regEmail.equals(""))
                emailInput.setText(regEmail);
            mAuth.setOnClickListener(new RegisterAuthClickListener(this));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), 0).show();
            finish();
            return;
        }
        // When the TTPRegister preference is "1", the authentication dialog opens over the form.
        // It does not open when setup failed, because the catch returns first.
        if (coreLogic.getPref("TTPRegister").equals("1"))
            showAuthDialog();
    }

    @Override
	public void onBackPressed()
    {
        finish();
    }

    // Checks name, 4-digit password and its confirmation before registering
    static void validateRegistration(TTPActRegister register)
    {
        int messageId;
        // The checks stop at the first failure: an empty name, then a password that is not exactly
        // 4 characters, then a mismatched confirmation. For example, "123" fails the length check,
        // and "1234" with "1243" fails the confirmation. The email is not checked here.
        if (register.nameInput.getText().toString().length() == 0)
            messageId = register.cTTPView.getStringResource("ttp_msg_valid_empty_name");
        else
        if (register.passwordInput.getText().toString().length() != 4)
            messageId = register.cTTPView.getStringResource("ttp_msg_valid_wrong_password_length");
        else
        if (!register.passwordInput.getText().toString().equals(register.passwordConfirmInput.getText().toString()))
            messageId = register.cTTPView.getStringResource("ttp_msg_valid_confirm_password");
        else
            messageId = 0;
        if (messageId == 0)
            register.handler.sendEmptyMessage(70);
        else
            Toast.makeText(register.getApplicationContext(), messageId, 0).show();
    }

    final void showAuthDialog()
    {
        View view = cTTPView.createAuthDialog();
        // Looked up in the dialog's own view, not the form, so these are the dialog's password
        // fields even though the resource ids match the form's.
        EditText password = (EditText)view.findViewById(cTTPView.getIdResource("ttp_et_password"));
        EditText passwordConfirm = (EditText)view.findViewById(cTTPView.getIdResource("ttp_et_passwordc"));
        AuthDialogBuilder authdialogbuilder = new AuthDialogBuilder(this, cTTPView);
        // Confirm sends the authentication request after its own checks. The other button only
        // dismisses the dialog, leaving the form for a new registration.
        authdialogbuilder.withTitle(cTTPView.getStringResource("ttp_title_register_auth")).withView(view).withConfirmButton(cTTPView.getStringResource("ttp_btn_register_auth"), new RegisterAuthConfirmListener(this, password, passwordConfirm)).withNewButton(cTTPView.getStringResource("ttp_btn_register_new"), new RegisterAuthCancelListener());
        authdialogbuilder.build().show();
    }

    /**
     * 70 새로 가입, 71 가입한 사용자 인증 (기기 등록이 없으면 먼저 등록): 성공하면 RESULT_OK로 닫고, 아니면 서버 메시지
     */
    static class RegisterHandler extends Handler
    {
        private final TTPActRegister register;

        RegisterHandler(TTPActRegister register)
        {
            super(Looper.getMainLooper());
            this.register = register;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Copied before the thread starts because the Message is recycled once handleMessage
            // returns.
            int what = msg.what;
            new Thread(() -> {
                // When no app key exists, registerUser(0) runs first, before either call below.
                if (!register.coreLogic.hasAppKey())
                    register.coreLogic.registerUser(0);
                // Any code other than 70 calls registerAuth. In the shown senders that code is 71,
                // and it passes only the name and password.
                PayInfo res = what == 70
                        ? register.coreLogic.registerFullUser(register.pendingName, register.pendingCode, register.pendingEmail, register.pendingPassword)
                        : register.coreLogic.registerAuth(register.pendingName, register.pendingPassword);
                // Posted back because closing the activity and showing a toast belong on the UI
                // thread.
                post(() -> {
                    // Success needs a non-null response with code 100. A null response shows the
                    // localized generic error instead of a server message.
                    if (res != null && res.resultCode.equals("100"))
                    {
                        register.setResult(RESULT_OK);
                        register.finish();
                    } else
                        Toast.makeText(register.getApplicationContext(), res != null ? res.message : register.cTTPView.getLocalizedString("ttp_msg_error_data"), 0).show();
                });
            }).start();
        }
    }

    // 가입 버튼: 입력값을 받아 검사
    static class RegisterAuthClickListener implements View.OnClickListener
    {
        private final TTPActRegister register;

        RegisterAuthClickListener(TTPActRegister register)
        {
            this.register = register;
        }

        @Override
        public void onClick(View v)
        {
            // The name and email are trimmed, but the password is taken as typed.
            register.pendingName = register.nameInput.getText().toString().trim();
            register.pendingEmail = register.emailInput.getText().toString().trim();
            register.pendingPassword = register.passwordInput.getText().toString();
            validateRegistration(register);
        }
    }

    // 인증 대화상자 확인: 4자리 비밀번호가 확인값과 같으면 인증 요청
    static class RegisterAuthConfirmListener implements DialogInterface.OnClickListener
    {
        private final TTPActRegister register;
        private final EditText password;
        private final EditText passwordConfirm;

        RegisterAuthConfirmListener(TTPActRegister register, EditText password, EditText passwordConfirm)
        {
            this.register = register;
            this.password = password;
            this.passwordConfirm = passwordConfirm;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            String pwd = password.getText().toString();
            // The dialog uses the same length and confirmation rules as the form. On success, the
            // name comes from the form field, not from the dialog.
            if (pwd.length() != 4)
                Toast.makeText(register.getApplicationContext(), register.cTTPView.getStringResource("ttp_msg_valid_wrong_password_length"), 0).show();
            else if (!pwd.equals(passwordConfirm.getText().toString()))
                Toast.makeText(register.getApplicationContext(), register.cTTPView.getStringResource("ttp_msg_valid_confirm_password"), 0).show();
            else
            {
                register.pendingName = register.nameInput.getText().toString().trim();
                register.pendingPassword = pwd;
                register.handler.sendEmptyMessage(71);
            }
        }
    }

    // 새로 가입: 대화상자를 닫고 입력 화면으로
    static class RegisterAuthCancelListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }

    // 인증 대화상자
    static class AuthDialogBuilder extends AlertDialog.Builder
    {
        AuthDialogBuilder(TTPActRegister register, TTPView view)
        {
            super(register);
        }

        /**
         * Each with method returns the builder so calls can chain, and build creates the dialog
         * without showing it.
         */
        AuthDialogBuilder withTitle(int title)
        {
            setTitle(title);
            return this;
        }

        AuthDialogBuilder withView(View view)
        {
            setView(view);
            return this;
        }

        AuthDialogBuilder withConfirmButton(int text, DialogInterface.OnClickListener listener)
        {
            setPositiveButton(text, listener);
            return this;
        }

        AuthDialogBuilder withNewButton(int text, DialogInterface.OnClickListener listener)
        {
            setNegativeButton(text, listener);
            return this;
        }

        AlertDialog build()
        {
            return create();
        }
    }
}
