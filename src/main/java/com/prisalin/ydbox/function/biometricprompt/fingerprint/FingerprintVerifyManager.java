/*
 * The constructor does all the work: it picks a path by API level, checks through
 * FingerprintManager for a sensor and enrolled fingers, then starts authentication with one shared
 * CancellationSignal. Success, a rejected finger, cancellation, the password button and hardware
 * problems each call their own callback method. On both paths, errors are mapped in onError(). On
 * Android 6 to 8 the code shows its own AlertDialog holding a tip text and keeps it in step with
 * the result.
 */
package com.prisalin.ydbox.function.biometricprompt.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Runs one fingerprint check as soon as it is built: the system BiometricPrompt from Android 9,
 * a FingerprintManager check with a small dialog on Android 6 to 8. Each outcome goes to the
 * FingerprintCallback; below Android 6 the hardware counts as unavailable.
 */
@SuppressWarnings("deprecation")
public class FingerprintVerifyManager {

    private final Activity activity;
    private final FingerprintCallback callback;
    private final int fingerprintColor;
    /**
     * There is one signal per manager, so each manager runs a single check; once cancelled, it
     * stays cancelled.
     */
    private final CancellationSignal cancellationSignal = new CancellationSignal();

    private FingerprintVerifyManager(Builder builder) {
        activity = builder.activity;
        callback = builder.callback;
        fingerprintColor = builder.fingerprintColor;
        // The callback is used at once, so it must be set on the Builder before build().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            verifyByPrompt();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyByManager();
        } else {
            callback.onHwUnavailable();
        }
    }

    /** False (after telling the callback) when there is no usable sensor or no enrolled finger. */
    private boolean checkReady() {
        // Both paths check enrolment through FingerprintManager, so on Android 9 and later only
        // enrolled fingerprints count.
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onHwUnavailable();
            return false;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return false;
        }
        return true;
    }

    private void verifyByPrompt() {
        if (!checkReady()) {
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle("指纹验证")
                .setDescription("请验证已有指纹")
                .setNegativeButton("使用密码", activity.getMainExecutor(), (dialog, which) -> callback.onUsepwd())
                .build();
        prompt.authenticate(cancellationSignal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                onError(errorCode);
            }
        });
    }

    private void verifyByManager() {
        if (!checkReady()) {
            return;
        }
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        TextView tip = new TextView(activity);
        tip.setText("请验证已有指纹");
        tip.setTextColor(fingerprintColor);
        tip.setGravity(Gravity.CENTER);
        // 24 dp of padding converted by screen density; at density 3 this gives 72 px.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("指纹验证")
                .setView(tip)
                .setNegativeButton("使用密码", (d, which) -> {
                    // Cancelling before reporting lets the error callback see isCanceled() and
                    // stay silent, so the choice is reported once.
                    cancellationSignal.cancel();
                    callback.onUsepwd();
                })
                .setOnCancelListener(d -> {
                    cancellationSignal.cancel();
                    callback.onCancel();
                })
                .show();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // The dialog stays open after a mismatch so the user can retry.
                tip.setText("指纹不匹配，请重试");
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED && cancellationSignal.isCanceled()) {
                    // Cancelled by the dialog's own buttons, already reported.
                    return;
                }
                // Any other error closes the dialog before it is mapped.
                dialog.dismiss();
                onError(errorCode);
            }
        }, null);
    }

    /** The error codes of both APIs share their values. */
    private void onError(int errorCode) {
        // Each code leads to exactly one callback method.
        switch (errorCode) {
            case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
            case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
                callback.onCancel();
                break;
            case BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT:
                callback.onHwUnavailable();
                break;
            case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
                callback.onNoneEnrolled();
                break;
            default:
                // Lockout, timeout and the rest count as a failed check.
                callback.onFailed();
                break;
        }
    }

    /**
     * Defaults are no callback and a black tip colour; build() starts the check immediately.
     */
    public static class Builder {
        private final Activity activity;
        private FingerprintCallback callback;
        private int fingerprintColor = Color.BLACK;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder callback(FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Colour of the fingerprint tip on the pre-Android 9 dialog. */
        public Builder fingerprintColor(int color) {
            this.fingerprintColor = color;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
