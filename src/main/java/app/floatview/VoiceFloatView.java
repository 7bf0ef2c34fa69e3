/*
 * Voice dictation panel with three areas, recording, result and converting, of which
 * setPanelVisibility shows one at a time. The action button's label is the state: done moves to
 * converting, send delivers the trimmed result text to ServiceHolder.instance, and retry starts
 * recording again. startTimer creates a ProgressCountdownTimer only when none exists, and
 * resetTimer cancels it and zeroes the progress. The cancel button and a delivered send both end
 * in hide, which clears the text and returns the button to done.
 */
package app.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.voice.ResultListener;
import app.sdk.ResourceIds;
import app.util.ResourceIdMapper;
import app.util.ServiceHolder;

public class VoiceFloatView extends FloatView implements View.OnClickListener {
    /**
     * onClick compares the button's current text with these labels, so the three must stay
     * distinct.
     */
    private String doneText = "说完了";
    private String sendText = "发送";
    private String retryText = "重试";
    private String convertErrorText = "转换失败，请重试";
    /**
     * Both values are passed to ProgressCountdownTimer each time startTimer creates one.
     */
    private int recordDurationMs = 5500;
    private int progressStep = 50;
    /**
     * Zeroed by resetTimer along with the progress bar.
     */
    int elapsed = 0;
    ResultListener resultListener = new VoiceResultListener(this);
    private RelativeLayout recordingPanel;
    private LinearLayout resultPanel;
    private LinearLayout convertingPanel;
    ProgressBar progressBar;
    TextView resultText;
    private TextView actionButton;
    private TextView cancelButton;
    private ImageView micImage;
    TextView hintText;
    private CountDownTimer countDownTimer;

    /**
     * Keeps the done label but disables and greys the button, so taps are not delivered while
     * converting; it does nothing once the label reads retry.
     */
    private void setConvertingState() {
        Log.d("Bloc.VoiceFloatView", "setConvertingState");
        if (this.actionButton.getText().equals(this.retryText)) {
            return;
        }
        this.actionButton.setEnabled(false);
        this.actionButton.setTextColor(Color.GRAY);
        this.setPanelVisibility(View.GONE, View.GONE, View.VISIBLE);
        this.startMicAnimation();
    }

    /**
     * The button reads send, the result panel shows, and the countdown is stopped.
     */
    final void setSendState() {
        Log.d("Bloc.VoiceFloatView", "setSendState");
        this.actionButton.setText(this.sendText);
        this.actionButton.setEnabled(true);
        this.actionButton.setTextColor(Color.parseColor("#dbbc16"));
        this.setPanelVisibility(View.GONE, View.VISIBLE, View.GONE);
        this.resetTimer();
    }

    /**
     * Creates a timer only when none exists, so repeated show calls do not stack countdowns. If
     * creation throws, the field stays null and the next call tries again.
     */
    private void startTimer() {
        try {
            if (this.countDownTimer == null) {
                this.countDownTimer = new ProgressCountdownTimer(this, this.recordDurationMs, this.progressStep);
                this.countDownTimer.start();
            }
        } catch (Exception e) {
            this.countDownTimer = null;
        }

    }

    /**
     * Nulling the timer after cancel lets the next startTimer create a new one; an error also
     * leaves it null.
     */
    private void resetTimer() {
        try {
            Log.d("Bloc.VoiceFloatView", "resetTimer");
            this.elapsed = 0;
            this.progressBar.setProgress(0);
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }
        } catch (Exception ignored) {
            this.countDownTimer = null;
        }

    }

    /**
     * Each argument is a View visibility constant; a panel not yet found is skipped.
     */
    private void setPanelVisibility(int recordingVisibility, int resultVisibility, int convertingVisibility) {
        Log.d("Bloc.VoiceFloatView", "setLlytVisibility");
        if (this.recordingPanel != null) {
            this.recordingPanel.setVisibility(recordingVisibility);
        }

        if (this.resultPanel != null) {
            this.resultPanel.setVisibility(resultVisibility);
        }

        if (this.convertingPanel != null) {
            this.convertingPanel.setVisibility(convertingVisibility);
        }

    }

    /**
     * Back to the white done label, which onClick reads as the end of recording.
     */
    private void setIdleState() {
        this.actionButton.setTextColor(Color.parseColor("#ffffff"));
        this.actionButton.setText(this.doneText);
        this.actionButton.setEnabled(true);
    }

    /**
     * Shows the conversion error in the result panel with a retry label; a repeat call while
     * already in retry does nothing.
     */
    private void setRetryState() {
        Log.d("Bloc.VoiceFloatView", "setRetryState");
        if (this.actionButton.getText().equals(this.retryText)) {
            return;
        }
        this.actionButton.setText(this.retryText);
        this.actionButton.setEnabled(true);
        this.actionButton.setTextColor(Color.parseColor("#dbbc16"));
        this.resultText.setText(this.convertErrorText);
        this.setPanelVisibility(View.GONE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void initView() {
        Log.d("Bloc.VoiceFloatView", "initView");
        this.resultPanel = this.findView(ResourceIds.ViewIds.resultPanel);
        this.recordingPanel = this.findView(ResourceIds.ViewIds.recordingPanel);
        this.convertingPanel = this.findView(ResourceIds.ViewIds.convertingPanel);
        this.progressBar = this.findView(ResourceIds.ViewIds.progressBar);
        this.resultText = this.findView(ResourceIds.ViewIds.resultText);
        this.resultText.setText("");
        this.cancelButton = this.findView(ResourceIds.ViewIds.cancelButton);
        this.actionButton = this.findView(ResourceIds.ViewIds.actionButton);
        this.hintText = this.findView(ResourceIds.ViewIds.hintText);
        this.micImage = this.findView(ResourceIds.ViewIds.micImage);
        this.bindTouch(this.cancelButton, this);
        this.bindTouch(this.actionButton, this);
        this.setIdleState();
        super.initView();
    }

    /**
     * The countdown starts here, before initWindow. show will not start a second one while this
     * one exists.
     */
    public VoiceFloatView(Activity activity) {
        super(activity);
        Log.d("Bloc.VoiceFloatView", "VoiceDictateFloatView");
        this.startTimer();
    }

    @Override
    View createView() {
        Log.d("Bloc.VoiceFloatView", "getShowView");
        return View.inflate(this.activity, ResourceIdMapper.getResourceId(this.activity, ResourceIds.LayoutResIds.voiceFloatLayout), null);
    }

    /**
     * Every show resets to the recording panel with progress 0, even when super.show returned
     * early after dismiss.
     */
    @Override
    public void show() {
        Log.d("Bloc.VoiceFloatView", "show");
        super.show();
        this.setPanelVisibility(View.VISIBLE, View.GONE, View.GONE);
        this.progressBar.setProgress(0);
        this.startTimer();
    }

    @Override
    public void hide() {
        // Wrapped in try so a hide before initWindow, with resultText still null, fails quietly.
        // It clears the text, restores the done label and stops the countdown.
        try {
            super.hide();
            Log.d("Bloc.VoiceFloatView", "hide");
            this.resultText.setText("");
            this.setIdleState();
            this.resetTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        Log.d("Bloc.VoiceFloatView", "onClick");
        // Only the cancel and action buttons are handled. Cancel skips the inner block and falls
        // through to hide; the action button dispatches on its label.
        if (view.getId() != ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.cancelButton)) {
            if (view.getId() != ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.actionButton)) {
                return;
            }

            String text = this.actionButton.getText().toString();
            if (text.equals(this.doneText)) {
                this.resetTimer();
                this.setConvertingState();
                return;
            } else if (text.equals(this.sendText)) {
                String result;
                // Send with an empty result switches to retry instead of delivering.
                if (TextUtils.isEmpty(this.resultText.getText())) {
                    this.setRetryState();
                    return;
                }

                result = this.resultText.getText().toString().trim();
                // With no ServiceHolder instance the result is dropped, but the panel still hides
                // below.
                if (ServiceHolder.instance != null) {
                    ServiceHolder.instance.onResult(result);
                }
            } else if (text.equals(this.retryText)) {
                // Retry returns to a fresh recording: empty text, recording panel, progress 0, a
                // new countdown and the done label.
                this.resultText.setText("");
                this.setPanelVisibility(View.VISIBLE, View.GONE, View.GONE);
                this.progressBar.setProgress(0);
                this.startTimer();
                this.setIdleState();
                return;
            } else {
                return;
            }
        }

        // Reached from cancel and from a delivered send.
        this.hide();
    }

    public void startMicAnimation() {
        // Loads the animation on each call; the linear interpolator replaces any set in its
        // resource.
        Animation animation = AnimationUtils.loadAnimation(this.activity, ResourceIdMapper.getResourceId(this.activity, ResourceIds.AnimResIds.micAnimation));
        animation.setInterpolator(new LinearInterpolator());
        this.micImage.startAnimation(animation);
    }
}
