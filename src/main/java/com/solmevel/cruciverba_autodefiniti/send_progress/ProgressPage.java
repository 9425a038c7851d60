/*
 * Hosts the progress screen in one of two layouts chosen by the MODE intent extra: "RECEIVE" shows
 * a code row and digit keypad, and any other value, or none, shows the send layout with back and
 * retry buttons. Clicks go to PageClickListener instances built from this page and a small number,
 * and the keypad reaches back to the page through its page field. Error dialogs are created on
 * demand, while handleResponse and acceptCode reduce a reply or a typed code to a short status
 * string, adding an event-log timestamp on success.
 */
package com.solmevel.cruciverba_autodefiniti.send_progress;

import app.startup.StartupState;

import app.theme.ThemeHelper;

import gamestate.GamePreferences;

import progress.EventLog;
import progress.InputCallbacks;
import progress.KeyTouchListener;
import progress.PageClickListener;
import progress.ProgressCallbacks;
import progress.ReceiveErrorDialog;
import progress.SendErrorDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.internal.ads.bi0;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;
import com.solmevel.cruciverba_autodefiniti.R;

import base.ActivityHost;

import time.TimeUtil;

import fallback.FallbackHandler;

/**
 * Page for sending or receiving the progress
 */
public class ProgressPage extends ActivityHost implements ProgressCallbacks,
        InputCallbacks
{
    /**
     * Holds this initial value until onCreate stores the result of ThemeHelper.applyTheme.
     */
    public int savedTheme = -13331;
    public StartupState repository = null;
    public GamePreferences settings = null;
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

    public final PageClickListener backListener = new PageClickListener(this, 0);

    public final Runnable receiveErrorListener =
            () -> finish();

    public final Runnable sendErrorListener =
            () -> KeyTouchListener.clear(this);

    public final PageClickListener retryListener = new PageClickListener(this, 1);

    public void OnGoBack(View view) {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views inflated later pick it up, and
        // the returned value is kept for the check in onResume.
        savedTheme = ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        GlobalApp globalApp = null;
        // A ClassCastException leaves globalApp null, which sends control to the fallback branch
        // below.
        try {
            globalApp = (GlobalApp) getApplication();
        }
        catch (ClassCastException ignored) {}

        // When the application is not a GlobalApp, the error page is the content view and every
        // view field stays null.
        if (globalApp == null)
            FallbackHandler.handle(this);
        else {
            repository = globalApp.state;
            settings = GamePreferences.getInstance(this);

            final Intent intent = getIntent();
            final String mode = intent.getStringExtra("MODE");
            // Exact, case-sensitive match; a missing extra counts as send mode.
            if ((mode != null) && mode.equals("RECEIVE")) {
                setContentView(2131427406);

                receiveRow = findViewById(R.id.RowViewTransactionCode);
                inputView = findViewById(R.id.InputView);
                // The keypad calls back into this page through this field.
                inputView.page = ProgressPage.this;

                final View cancel = findViewById(R.id.ButtonGoBack);
                cancel.setOnClickListener(new PageClickListener(this, 2));
            } else // send mode
            {
                setContentView(2131427407);

                sendRow = findViewById(R.id.send_progress_graphic);

                final View back = findViewById(R.id.send_progress_icon);
                back.setOnClickListener(new PageClickListener(this, 0));

                final View repeat = findViewById(R.id.send_progress_footer);
                repeat.setOnClickListener(new PageClickListener(this, 1));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        bi0.a();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A theme changed while away recreates the page.
        bi0.a();
        ThemeHelper.recreateIfChanged(savedTheme, this);
    }

    public final void showReceiveError(final int errorType) {
        // An earlier receive-error dialog is dismissed before the field is replaced. Only the
        // newest dialog is kept.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Back closes the page through finish, and retry runs KeyTouchListener.clear on this page.
        dialog = new ReceiveErrorDialog();
        dialog.backListener = receiveErrorListener;
        dialog.retryListener = sendErrorListener;
        // Zero or negative types skip setErrorCode, so the dialog keeps whatever code it holds by
        // itself.
        if (errorType > 0) {
            dialog.setErrorCode(errorType);
        }
        dialog.show(getSupportFragmentManager(), "ReceiveError");
    }

    public final void showSendError(final String message) {
        SendErrorDialog dialog = new SendErrorDialog();
        dialog.message = message;
        dialog.show(getSupportFragmentManager(), "SendError");
    }

    public final void handleResponse(final byte[] data) {
        // Replies are ignored until showReceiveError has run at least once, because that is the
        // only place dialog is set.
        if (dialog == null) {
            return;
        }

        // Status comes from the first byte: 7 gives "NO", keeps the whole array in payload and
        // logs a timestamp, 8 gives "CODE", and null, empty or any other first byte gives "ERR";
        // payload is left untouched unless the status is "NO".
        if ((data != null) && (data.length > 0) && (data[0] == 7)) {
            status = "NO";
            payload = data;

            //log the time
            EventLog.entries.add(TimeUtil.currentTime());
        }
        else if ((data != null) && (data.length > 0) && (data[0] == 8)) {
            status = "CODE";
        }
        else {
            status = "ERR";
        }
    }

    public final void acceptCode(final String code) {
        // Only exactly six characters that Character.isDigit accepts pass, and that includes
        // digits of non-Latin scripts; "012345" is stored, while "12345", "01234a" or null set
        // enteredCode to "ERR".
        boolean valid = ((code != null) && (code.length() == 6));
        if (valid) {
            for (int k = 0; k < 6; ++k) {
                char c = code.charAt(k);
                if (!Character.isDigit(c)) {
                    valid = false;
                    break;
                }
            }
        }

        if (valid) {
            enteredCode = code;
            EventLog.entries.add(TimeUtil.currentTime());
        }
        else {
            enteredCode = "ERR";
        }
    }
}
