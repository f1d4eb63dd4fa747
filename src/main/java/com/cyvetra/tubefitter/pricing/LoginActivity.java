/*
 * Sends the typed username and password to the shared pricingWebServices on a background task. The
 * screen finishes only when sessionActive reports a session afterwards, and otherwise it stays
 * open.
 */
package com.cyvetra.tubefitter.pricing;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvetra.tubefitter.ParkerActivity;
import com.cyvetra.tubefitter.R;

/**
 * Signs the user in to the pricing service, then closes. Reached from Get Pricing while no session
 * is active.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	EditText usernameField;
	EditText passwordField;
	Button btnLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		usernameField = (EditText) findViewById(R.id.usernameField);
		passwordField = (EditText) findViewById(R.id.passwordField);
		btnLogin = (Button) findViewById(R.id.buttonLogin);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin)
			new loginTask().execute(usernameField.getText().toString(), passwordField.getText().toString());
	}

	private class loginTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread. Success is judged by sessionActive, not by anything
			// authenticateUser returns.
			ParkerActivity.pricingWebServices.authenticateUser(params[0], params[1]);
			return ParkerActivity.pricingWebServices.sessionActive();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the screen stays open with the fields still filled in, so the user can
			// correct them and try again.
			if (result)
				finish();
			else
				Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_LONG).show();
		}
	}
}
