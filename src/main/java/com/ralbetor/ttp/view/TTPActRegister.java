package com.ralbetor.ttp.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Register screen; REG_NAME and REG_EMAIL extras prefill the form when present and non-empty.
 */
public class TTPActRegister extends TTPActBase
{
	// Activity that allows user to register an account
    EditText nameInput;
    EditText emailInput;
    EditText passwordInput;
    EditText passwordConfirmInput;
    private String regName;
    private String regEmail;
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
        // pendingName is not reset here, unlike the other pending values.
        pendingCode = "";
        pendingPassword = "";
        pendingEmail = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            regName = bundle.getString("REG_NAME");
            regEmail = bundle.getString("REG_EMAIL");
        }
        try
        {
            nameInput = (EditText)findViewById(cTTPView.getViewId("ttp_et_name"));
            emailInput = (EditText)findViewById(cTTPView.getViewId("ttp_et_email"));
            passwordInput = (EditText)findViewById(cTTPView.getViewId("ttp_et_password"));
            passwordConfirmInput = (EditText)findViewById(cTTPView.getViewId("ttp_et_passwordc"));
            Button mAuth = (Button)findViewById(cTTPView.getViewId("ttp_btn_auth"));
            if (regName != null && !regName.equals(""))
                nameInput.setText(regName);
            if (regEmail != null && !regEmail.equals(""))
                emailInput.setText(regEmail);
            mAuth.setOnClickListener(new RegisterAuthClickListener(this));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResourceId("ttp_msg_error_set_data"), 0).show();
            finish();
            // Returning here keeps the auth dialog from opening over a screen that is already
            // finishing.
            return;
        }
        // Parameter TTPRegister "1" opens the auth dialog at once; getParam must not return null
        // here or this throws.
        if (coreLogic.getParam("TTPRegister").equals("1"))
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
        // The email field is not checked here; only name, password length and confirmation are.
        if (register.nameInput.getText().toString().length() == 0)
            messageId = register.cTTPView.getStringResourceId("ttp_msg_valid_empty_name");
        else
        if (register.passwordInput.getText().toString().length() != 4)
            messageId = register.cTTPView.getStringResourceId("ttp_msg_valid_wrong_password_length");
        else
        if (!register.passwordInput.getText().toString().equals(register.passwordConfirmInput.getText().toString()))
            messageId = register.cTTPView.getStringResourceId("ttp_msg_valid_confirm_password");
        else
            messageId = 0;
        if (messageId == 0)
            register.handler.sendEmptyMessage(70);
        else
            Toast.makeText(register.getApplicationContext(), messageId, 0).show();
    }

    final void showAuthDialog()
    {
        View view = cTTPView.createAuthView();
        // These fields belong to the dialog's own view, separate from the activity's password
        // fields with the same view ids.
        EditText password = (EditText)view.findViewById(cTTPView.getViewId("ttp_et_password"));
        EditText passwordConfirm = (EditText)view.findViewById(cTTPView.getViewId("ttp_et_passwordc"));
        AuthDialogBuilder authdialogbuilder = new AuthDialogBuilder(this, cTTPView);
        authdialogbuilder.withTitle(cTTPView.getStringResourceId("ttp_title_register_auth")).withView(view).withConfirmButton(cTTPView.getStringResourceId("ttp_btn_register_auth"), new RegisterAuthConfirmListener(this, password, passwordConfirm)).withNewButton(cTTPView.getStringResourceId("ttp_btn_register_new"), new RegisterAuthCancelListener());
        authdialogbuilder.build().show();
    }
}
