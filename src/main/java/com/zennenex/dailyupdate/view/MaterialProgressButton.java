/*
 * Builds a button that can swap its label for a small spinning progress indicator. A FrameLayout
 * holds a full-width MaterialButton with a centred indeterminate ProgressBar above it. The
 * constructor reads the mpb_* XML attributes into fields before building the two children, because
 * createButton styles the button from those fields. showProgress and hideProgress switch between
 * spinner and label and disable or re-enable both this frame and the inner button. The remaining
 * public setters change colours or text after construction.
 */
package com.zennenex.dailyupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.helper.Util;
import com.google.android.material.button.MaterialButton;

public class MaterialProgressButton extends FrameLayout {
    private MaterialButton materialButton;
    private ProgressBar progressBar;
    private String buttonText;
    private boolean showProgress, enabled;
    private int backgroundResId;
    private int colorResId;
    private int iconResId;
    private int customHeight;
    private float customTextSize;

    public MaterialProgressButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The fields must be filled from these attributes before createButton runs, since it reads
        // colorResId, iconResId, customHeight and customTextSize.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaterialProgressButton, 0, 0);

        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonText = attributes.getString(R.styleable.MaterialProgressButton_mpb_text);
        showProgress = attributes.getBoolean(R.styleable.MaterialProgressButton_mpb_showProgress, false);
        enabled = attributes.getBoolean(R.styleable.MaterialProgressButton_mpb_enabled, true);
        // -1 marks an unset resource, and later code checks for it before applying a colour,
        // background or icon.
        colorResId = attributes.getResourceId(R.styleable.MaterialProgressButton_mpb_color, -1);
        backgroundResId = attributes.getResourceId(R.styleable.MaterialProgressButton_mpb_background, -1);
        iconResId = attributes.getResourceId(R.styleable.MaterialProgressButton_mpb_icon, -1);
        // 0 means no override for both height and text size.
        customHeight = attributes.getDimensionPixelSize(R.styleable.MaterialProgressButton_mpb_height, 0);
        // The size is already in pixels, which is why createButton applies it with COMPLEX_UNIT_PX
        // so it is not scaled a second time.
        customTextSize = attributes.getDimensionPixelSize(R.styleable.MaterialProgressButton_mpb_textSize, 0);
        attributes.recycle();

        // FrameLayout draws children in the order they are added, so the progress bar, added
        // second, draws over the button.
        createButton();
        createProgressBar();
        // buttonText may be null when mpb_text is absent. It is also the label that hideProgress
        // puts back.
        materialButton.setText(buttonText);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        setEnabled(enabled);

        if (backgroundResId != -1) {
            setBackground(ContextCompat.getDrawable(getContext(), backgroundResId));
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        }
        invalidate();
    }

    private void createButton() {
        materialButton = new MaterialButton(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        materialButton.setLayoutParams(layoutParams);
        materialButton.setClickable(false);
        materialButton.setSingleLine(true);
        if (colorResId != -1) {
            materialButton.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), colorResId));
        }
        if (iconResId != -1) {
            materialButton.setIconResource(iconResId);
        }
        // Setting height, minimum and maximum to the same value pins the button at exactly that
        // many pixels.
        if (customHeight != 0) {
            materialButton.setHeight(customHeight);
            materialButton.setMaxHeight(customHeight);
            materialButton.setMinHeight(customHeight);
        }
        if (customTextSize != 0) {
            materialButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, customTextSize);
        }
        addView(materialButton);
    }

    public void setButtonBackgroundColor(int color) {
        // -1 is skipped. As an ARGB int it is opaque white, so that colour cannot be applied
        // through this method.
        if (color != -1) {
            materialButton.setBackgroundColor(color);
            invalidate();
        }
    }

    public void createProgressBar() {
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        // SRC_IN replaces the spinner's colours with colorPrimaryDark and keeps the drawable's
        // alpha.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        progressBar.setClickable(false);
        // The values 20 and 10 passed through Util.getValueInDP give the spinner's square size and
        // its margin on every side.
        int size = Util.getValueInDP(getContext(), 20);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        int margin = Util.getValueInDP(getContext(), 10);
        layoutParams.setMargins(margin, margin, margin, margin);
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);
    }

    public void setProgressBarColor(int color) {
        // Here color is a colour resource id that gets resolved, not an ARGB value as in
        // setButtonBackgroundColor.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN);
    }

    public void setText(String text) {
        // buttonText is not updated, so a later hideProgress or showProgress(false) brings back
        // the original label, not this text.
        materialButton.setText(text);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The override passes the state on to the inner button, so it greys out together with the
        // frame.
        super.setEnabled(enabled);
        materialButton.setEnabled(enabled);
    }

    /**
     * true clears the label so only the spinner shows and disables the button. false restores
     * buttonText and always re-enables it, even if it was disabled before.
     */
    public void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            materialButton.setText(null);
            setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            materialButton.setText(buttonText);
            setEnabled(true);
        }
        invalidate();
    }

    /**
     * Has the same effect as showProgress(true).
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        materialButton.setText(null);
        setEnabled(false);
        invalidate();
    }

    /**
     * Has the same effect as showProgress(false), including forcing the button back to enabled.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        materialButton.setText(buttonText);
        setEnabled(true);
        invalidate();
    }

    public void setTextColor(int color) {
        // Takes an ARGB colour directly, unlike setProgressBarColor, which takes a resource id.
        materialButton.setTextColor(color);
    }
}
