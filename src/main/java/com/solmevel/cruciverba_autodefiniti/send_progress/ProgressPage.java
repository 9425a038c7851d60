package com.solmevel.cruciverba_autodefiniti.send_progress;

import data.Repository;

import util.AppUtils;

import settings.Settings;

import progress.EventLog;
import progress.InputCallbacks;
import progress.PageActionListener;
import progress.PageClickListener;
import progress.ProgressCallbacks;
import progress.ReceiveErrorDialog;
import progress.SendErrorDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.b_2;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;
import com.solmevel.cruciverba_autodefiniti.R;

import e.m_2;

import time.Clock;

import errors.ErrorReporter;

/**
 * Page for sending or receiving the progress
 */
public class ProgressPage extends m_2 implements ProgressCallbacks,
        InputCallbacks
{
    /**
     * Holds this initial value until onCreate stores the result of AppUtils.register.
     */
    public int requestCode = -13331;
    public Repository repository = null;
    public Settings settings = null;
    public final Handler handler = new Handler();

    public DigitRowView sendRow = null;

    public String enteredCode = null;

    public boolean sending = false;

    public boolean receiving = false;

    public int errorCode = 0;

    public DigitRowView receiveRow = null;
    public DigitInputView inputView = null;
    public final String[] codeDigits = new String[6];
    public ReceiveErrorDialog dialog = null;

    public boolean awaitingReply = false;
    public String status = null;
    public byte[] payload = null;

     /* shared button listeners */

    public final PageActionListener backListener = new PageActionListener(this, 0);

    public final b_2 receiveErrorListener =
            new b_2(12, this);

    public final androidx.activity.m_2 sendErrorListener =
            new androidx.activity.m_2(1, this);

    public final PageActionListener retryListener = new PageActionListener(this, 1);

    public void OnGoBack(View view) {
        super.onBackPressed();
    };

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        requestCode = AppUtils.register(this);
        super.onCreate(savedInstanceState);

        GlobalApp globalApp = null;
        try {
            globalApp = (GlobalApp) getApplication();
        }
        catch (ClassCastException ignored) {}

        // When the application is not a GlobalApp, no content view is set and every view field
        // stays null.
        if (globalApp == null)
            ErrorReporter.report(1, this);
        else {
            repository = globalApp.repository;
            settings = Settings.load(this);

            final Intent intent = getIntent();
            final String mode = intent.getStringExtra("MODE");
            // Only the exact extra "RECEIVE" selects the receive layout. A missing or other value
            // falls to send mode.
            if ((mode != null) && mode.equals("RECEIVE")) {
                setContentView(2131427406);

                receiveRow = findViewById(R.id.RowViewTransactionCode);
                inputView = findViewById(R.id.InputView);
                inputView.page = ProgressPage.this;

                final View cancel = findViewById(R.id.ButtonGoBack);
                cancel.setOnClickListener(new PageClickListener(this, 2));
            } else // send mode
            {
                setContentView(2131427407);

                sendRow = findViewById(R.id.SendRowViewTransactionCode);

                final View back = findViewById(R.id.SendButtonGoBack);
                back.setOnClickListener(new PageClickListener(this, 0));

                final View repeat = findViewById(R.id.ButtonRepeatSend);
                repeat.setOnClickListener(new PageClickListener(this, 1));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the unbind/bind in onResume, so no binding is held while paused.
        AppUtils.unbind();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Unbinds before binding, so repeated resumes leave a single binding.
        AppUtils.unbind();
        AppUtils.bind(requestCode, this);
    }

    public final void showReceiveError(final int errorType) {
        // An earlier receive-error dialog is passed to O before the field is replaced. Only the
        // newest dialog is kept.
        if (dialog != null) {
            dialog.O(false, false);
        }
        dialog = new ReceiveErrorDialog();
        dialog.backListener = receiveErrorListener;
        dialog.retryListener = sendErrorListener;
        // Zero or negative types leave the dialog's own error code.
        if (errorType > 0) {
            dialog.setErrorCode(errorType);
        }
        dialog.S(E.c(), "ReceiveError");
    }

    public final void showSendError(final String message) {
        // This dialog stays local and is never stored in the dialog field.
        SendErrorDialog dialog = new SendErrorDialog();
        dialog.message = message;
        dialog.S(E.c(), "SendError");
    }

    public final void handleResponse(final byte[] data) {
        // Replies are dropped unless showReceiveError has set dialog.
        if (dialog == null) {
            return;
        }

        // The first byte selects the status: 7 gives "NO" and keeps the data, 8 gives "CODE".
        // Null, empty or any other data gives "ERR".
        if ((data != null) && (data.length > 0) && (data[0] == 7)) {
            status = "NO";
            payload = data;

            //log the time
            EventLog.entries.add(Clock.now());
        }
        else if ((data != null) && (data.length > 0) && (data[0] == 8)) {
            status = "CODE";
        }
        else {
            status = "ERR";
        }
    }

    public final void acceptCode(final String code) {
        // Exactly six characters, all passing Character.isDigit, which also accepts non-ASCII
        // Unicode digits.
        boolean valid = ((code != null) && (code.length() == 6));
        if (valid) {
            final int lim = 6;
            for (int k = 0; k < lim; ++k) {
                char c = code.charAt(k);
                if (!Character.isDigit(c)) {
                    valid = false;
                    break;
                }
            }
        }

        if (valid) {
            enteredCode = code;
            EventLog.entries.add(Clock.now());
        }
        else {
            // Invalid input stores "ERR" instead of null and logs no time.
            enteredCode = "ERR";
        }
    }
}
