/*
 * Receives SMS Retriever broadcasts and turns them into calls on an optional TextCallback. On a
 * success status it takes the five characters that follow a fixed prefix in the message and passes
 * them to onTextChanged. On a timeout status it calls onClose. Other actions and status codes are
 * ignored. The listener must be set through setListener before the broadcast arrives, or the
 * result is dropped.
 */
package norrovan.pki.ParhamKish.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import norrovan.pki.ParhamKish.callbacks.TextCallback;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    TextCallback listener = null;

    public void setListener(final TextCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {

            Bundle extras = intent.getExtras();
            assert extras != null;
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            assert status != null;

            switch (status.getStatusCode()) {

                case CommonStatusCodes.SUCCESS:

                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                    // Extract the five-digit one-time code and pass it to the listener
                    if (listener != null && message != null) {

                        try {

                            String[] split = message.split("رمز عبور شما: ");
                            // Text before the first prefix is discarded, so a message with the
                            // prefix followed by "48213 ..." yields "48213". A missing prefix, or
                            // fewer than five characters after it, throws; the exception is caught
                            // and the listener is not called.
                            String code = split[1].substring(0, 5);
                            listener.onTextChanged(code);

                        } catch (Exception e) {
                        }

                    }
                    break;
                case CommonStatusCodes.TIMEOUT:

                    // Waiting for SMS timed out

                    if (listener != null) {
                        listener.onClose();
                    }

                    break;
            }
        }
    }
}
