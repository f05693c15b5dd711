/*
 * Builds the app's bottom-sheet input dialogs and its Material date and time pickers, and turns
 * picker results into local Calendars. The two bottom-sheet methods read labels and validation
 * rules from an EditTextDialogData, switch the update button on or off as the text is edited, and
 * pass the typed text to a listener when update is pressed. The department variant also fetches
 * departments from the server and fills a spinner behind a disabled placeholder entry. It writes
 * the chosen id back into the same data object before handing it to the listener. The date pickers
 * turn the picker's UTC-midnight selection into local midnight, and the second also limits
 * choosable days through limitRange and RangeValidator.
 */
package com.zennenex.dailyupdate.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.model.Base;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no fields of its own; dialog state lives in the views
 * and in the EditTextDialogData passed in.
 */
public class DialogUtil {


    /**
     * Inflates dialog_edt_layout into a bottom sheet that opens fully expanded, and wires it from
     * data. Each call builds a fresh dialog and keeps no reference to it after show. The listener
     * may be null, in which case update only dismisses.
     */
    public static void showBottomSheetWithEdiText(
            Context context,
            EditTextDialogData data,
            final OnUpdateClickListener onUpdateClickListener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.AppTheme_BottomSheetStyle_EditText);

        BottomSheetBehavior<?> behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        View bottomSheetRootView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_edt_layout, null, false);

        MaterialButton updateButton = bottomSheetRootView.findViewById(R.id.bottom_sheet_button2);
        // Null or blank button texts leave the layout's own labels in place.
        if (!Util.isNullOrBlank(data.getPositiveButtonText())) {
            updateButton.setText(data.getPositiveButtonText());
        }
        // The button starts disabled. The prefilled text is set before the watcher is attached,
        // so prefilled text alone never enables it; the user has to edit the field first.
        updateButton.setEnabled(false);
        MaterialButton cancelBtn = bottomSheetRootView.findViewById(R.id.bottom_sheet_button1);
        if (!Util.isNullOrBlank(data.getNegativeButtonText())) {
            cancelBtn.setText(data.getNegativeButtonText());
        }
        TextView title = bottomSheetRootView.findViewById(R.id.titleTextView);
        title.setText(data.getTitle());
        TextView subtitle = bottomSheetRootView.findViewById(R.id.subtitleTextView);
        // The subtitle keeps its layout visibility unless a non-blank subtitle is given.
        if (!Util.isNullOrBlank(data.getSubtitle())) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(data.getSubtitle());
        }
        TextInputEditText edtUpdatedText = bottomSheetRootView.findViewById(R.id
                .edt_updated_text);
        if (data.getInputType() != -1) {
            edtUpdatedText.setInputType(data.getInputType());
        }
        final TextInputLayout updatedTextInputLayout = bottomSheetRootView.findViewById(R.id
                .inputLayout_updated_text);

        edtUpdatedText.requestFocus();
        edtUpdatedText.setText(data.getText());
        edtUpdatedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-null max switches to whole-number validation, and the regex is then
                // ignored. Example: with max 100, typing 150 shows errorText and disables update,
                // while 80 clears the error and enables it.
                if (data.getMaxNumberValidation() != null) {

                    String input = String.valueOf(s);
                    // An emptied field counts as 0, so clearing it passes any max of 0 or more and
                    // enables update.
                    if (Util.isNullOrBlank(input)) input = "0";
                    Integer number = 0;
                    try {
                        // Decimals such as 2.5, or values beyond the int range such as 3000000000,
                        // throw here and show the fixed "Not a number" error instead of errorText.
                        number = Integer.parseInt(input);
                    } catch (Exception e) {
                        updatedTextInputLayout.setError("Not a number");
                        updateButton.setEnabled(false);
                        return;
                    }

                    // The Integer is widened to float to compare with the Float max, so a number
                    // equal to the max passes.
                    if (data.getMaxNumberValidation() < number) {
                        updatedTextInputLayout.setError(data.getErrorText());
                        updateButton.setEnabled(false);
                    } else {
                        updateButton.setEnabled(true);
                        updatedTextInputLayout.setError(null);
                    }
                } else {
                    // The pattern must match the whole trimmed text, because String.matches is
                    // anchored. The update button's callback still receives the untrimmed text.
                    if (!Util.isNullOrBlank(data.getValidationPattern()) && !s.toString()
                            .trim()
                            .matches(data.getValidationPattern())) {
                        updatedTextInputLayout.setError(data.getErrorText());
                        updateButton.setEnabled(false);
                    } else {
                        updateButton.setEnabled(true);
                        updatedTextInputLayout.setError(null);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updatedTextInputLayout.setHint(data.getHint());

        // The dialog is dismissed after the callback returns, whether or not a listener was given.
        updateButton.setOnClickListener(view -> {
            if (onUpdateClickListener != null) {
                onUpdateClickListener.onClick(edtUpdatedText.getText().toString());
            }
            dialog.dismiss();
        });

        // Cancel closes the sheet without calling the listener.
        cancelBtn.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setContentView(bottomSheetRootView);
        dialog.show();
    }

    /**
     * Builds the same kind of sheet from dialog_dept_layout and adds a department spinner. The
     * chosen id is written into data.dept_id, so the caller's data object is changed, and a data
     * object that is reused keeps the last choice.
     */
    public static void showBottomSheetWithEdiTextDept(
            Context context,
            EditTextDialogData data,
            final OnUpdateClickListenerTwo onUpdateClickListener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.AppTheme_BottomSheetStyle_EditText);

        BottomSheetBehavior<?> behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        View bottomSheetRootView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_dept_layout, null, false);
        Spinner spinnerDept = bottomSheetRootView.findViewById(R.id.spinnerDept);
        // The spinner gets its items only when getDepartment's success callback calls addDept;
        // until then it has no adapter.
        getDepartment(context, spinnerDept);
        MaterialButton updateButton = bottomSheetRootView.findViewById(R.id.bottom_sheet_button2);
        if (!Util.isNullOrBlank(data.getPositiveButtonText())) {
            updateButton.setText(data.getPositiveButtonText());
        }
        // Starts disabled; it is first enabled by picking a department or by an edit that passes
        // the text rules with a department already stored.
        updateButton.setEnabled(false);
        MaterialButton cancelBtn = bottomSheetRootView.findViewById(R.id.bottom_sheet_button1);
        if (!Util.isNullOrBlank(data.getNegativeButtonText())) {
            cancelBtn.setText(data.getNegativeButtonText());
        }
        TextView title = bottomSheetRootView.findViewById(R.id.titleTextView);
        title.setText(data.getTitle());
        TextView subtitle = bottomSheetRootView.findViewById(R.id.subtitleTextView);
        if (!Util.isNullOrBlank(data.getSubtitle())) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(data.getSubtitle());
        }
        TextInputEditText edtUpdatedText = bottomSheetRootView.findViewById(R.id
                .edt_updated_text);
        if (data.getInputType() != -1) {
            edtUpdatedText.setInputType(data.getInputType());
        }

        spinnerDept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the selection event raised when the adapter is
                // set stores no id. Picking a real department enables update at once, without
                // rechecking the current text.
                if (position != 0) {
                    Base base = (Base) parent.getSelectedItem();
                    data.dept_id = base.getId();
                    updateButton.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {

            }
        });


        final TextInputLayout updatedTextInputLayout = bottomSheetRootView.findViewById(R.id
                .inputLayout_updated_text);
        edtUpdatedText.requestFocus();
        edtUpdatedText.setText(data.getText());
        edtUpdatedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (data.getMaxNumberValidation() != null) {

                    String input = String.valueOf(s);
                    if (Util.isNullOrBlank(input)) input = "0";
                    Integer number = 0;
                    try {
                        number = Integer.parseInt(input);
                    } catch (Exception e) {
                        updatedTextInputLayout.setError("Not a number");
                        updateButton.setEnabled(false);
                        return;
                    }

                    if (data.getMaxNumberValidation() < number) {
                        updatedTextInputLayout.setError(data.getErrorText());
                        updateButton.setEnabled(false);
                    } else {
                        updateButton.setEnabled(!Util.isNullOrBlank(data.dept_id));
                        updatedTextInputLayout.setError(null);
                    }
                    // In the numeric branch the method returns here, so the department check below
                    // runs only when no max value is set; a number enables the button only once a
                    // department is chosen.
                    return;
                } else {
                    // Same pattern check as the first dialog; an enable here can be undone by the
                    // department check that follows.
                    if (!Util.isNullOrBlank(data.getValidationPattern()) && !s.toString()
                            .trim()
                            .matches(data.getValidationPattern())) {
                        updatedTextInputLayout.setError(data.getErrorText());
                        updateButton.setEnabled(false);
                    } else {
                        updateButton.setEnabled(true);
                        updatedTextInputLayout.setError(null);
                    }
                }

                // Reached only in the regex branch. With no department stored, the button goes off
                // again after the pattern check, and the prompt appears on the spinner's selected
                // item rather than on the text field.
                if(data.dept_id == null || data.dept_id.equalsIgnoreCase("") || data.dept_id.equalsIgnoreCase(null)){
                    updateButton.setEnabled(false);
                    updatedTextInputLayout.setError(null);
                    // The spinner has no selected view until the departments are loaded
                    TextView selectedDeptView = (TextView) spinnerDept.getSelectedView();
                    if (selectedDeptView != null) {
                        selectedDeptView.setError("Select Department");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updatedTextInputLayout.setHint(data.getHint());

        // Passes the typed text together with whatever dept id data holds at the moment of the
        // click.
        updateButton.setOnClickListener(view -> {
            if (onUpdateClickListener != null) {
                onUpdateClickListener.onClick(edtUpdatedText.getText().toString(),
                        data.dept_id);
            }
            dialog.dismiss();
        });

        cancelBtn.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setContentView(bottomSheetRootView);
        dialog.show();
    }

    /**
     * Requests the department list. On a response whose CODE equals the string 200, it builds one
     * Base per DATA entry from its id and name strings and hands the list to addDept. Any other
     * CODE shows the server's MESSAGE as a toast. A missing key or malformed JSON throws
     * JSONException and shows a generic toast instead.
     */
    private static void getDepartment(Context c, Spinner spinnerDept) {
        String finalUrl = EndPoint.BASE_URL + EndPoint.GET_DEPARTMENTS;
        ApiRequest apiRequest = new ApiRequest(c);
        apiRequest.get(finalUrl, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("CODE").equals("200")) {
                        List<Base> bases = new ArrayList<>();
                        JSONArray deptArray = object.getJSONArray("DATA");
                        for (int i = 0; i < deptArray.length(); i++) {

                            Base base = new Base();
                            base.setId(deptArray.getJSONObject(i).getString("id"));
                            base.setName(deptArray.getJSONObject(i).getString("name"));
                            bases.add(base);
                        }
                        addDept(c, bases, spinnerDept);
                    } else {
                        Toast.makeText(c, object.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    Toast.makeText(c, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(String errorMessage, String errorCode) {

            }

        });


    }

    /**
     * Inserts a placeholder Base with an empty id at index 0 of the given list, which changes the
     * caller's list, then binds the list to the spinner. Real departments therefore sit at
     * positions 1 and up, which the dialog's position != 0 check relies on.
     */
    private static void addDept(Context context, List<Base> deptList, Spinner spinnerDept) {

        // Initializing an ArrayAdapter
        deptList.add(0,new Base("", "Choose Department"));
        ArrayAdapter<Base> spinnerArrayAdapter = new ArrayAdapter<Base>(context, android.R.layout.simple_spinner_item, deptList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            // Colours only the dropdown rows; the collapsed spinner view comes from the base
            // adapter unchanged.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };


        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDept.setAdapter(spinnerArrayAdapter);
        // Starts on the placeholder without animation. The spinner's item listener ignores the
        // selection event this can raise.
        spinnerDept.setSelection(0, false);

    }


    /**
     * Delegates construction to TimePicker.createPicker and attaches the listener before
     * returning; showing the picker is left to the caller.
     */
    public static TimePicker createTimePicker(String title, Calendar calendar, TimePicker.OnTimeSelectListener
            onTimeSelectListener) {
        TimePicker timePicker = TimePicker.createPicker(title, calendar);
        timePicker.setOnTimeSelectListener(onTimeSelectListener);
        return timePicker;
    }

    /**
     * A null date preselects today. The selection is the picker's millisecond value for the chosen
     * day, midnight UTC. It is turned into that day's midnight in the default time zone.
     */
    public static MaterialDatePicker createDatePicker(String title, Calendar selectedDate, OnDateSelectListener onDateSelectListener) {
        if (selectedDate == null) selectedDate = Calendar.getInstance();

        // The picker is only built here; the caller shows it as a dialog fragment.
        MaterialDatePicker datePicker = MaterialDatePicker.Builder.datePicker()
                .setSelection(selectedDate.getTimeInMillis())
                .setTitleText(title).build();

        datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                if (onDateSelectListener != null) {
                    Calendar pickedDate = Calendar.getInstance();
                    // Example: in a zone at UTC+05:30 the offset is 19,800,000 ms, so a selection
                    // of 00:00 UTC on 5 March becomes 18:30 UTC on 4 March, which is 00:00 on 5
                    // March locally. The offset is taken at the selected instant, so daylight
                    // saving at that date is applied.
                    pickedDate.setTimeInMillis(selection - TimeZone.getDefault().getOffset(selection));
                    onDateSelectListener.onDateSelect(pickedDate);
                }
            }
        });
        // Cancelling only closes the picker; the date listener is not called.
        datePicker.addOnCancelListener(dialog -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        return datePicker;
    }

    /**
     * Same as createDatePicker, except that limitRange confines paging and selectable days to 1
     * January 1990 through the moment the picker is built.
     */
    public static MaterialDatePicker createDatePicker2(String title, Calendar selectedDate, OnDateSelectListener onDateSelectListener) {
        if (selectedDate == null){
            selectedDate = Calendar.getInstance();

        }

        MaterialDatePicker datePicker2 = MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(limitRange().build())
                .setSelection(selectedDate.getTimeInMillis())
                .setTitleText(title).build();

        datePicker2.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                if (onDateSelectListener != null) {
                    Calendar pickedDate = Calendar.getInstance();
                    // Same UTC-midnight to local-midnight conversion as in createDatePicker.
                    pickedDate.setTimeInMillis(selection - TimeZone.getDefault().getOffset(selection));
                    onDateSelectListener.onDateSelect(pickedDate);
                }
            }
        });
        datePicker2.addOnCancelListener(dialog -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        return datePicker2;
    }

    /**
     * Returns the builder rather than built constraints, so the caller calls build. The range ends
     * at the current instant, not at the end of today.
     */
    private static CalendarConstraints.Builder limitRange() {
        CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();

        // minDate is created in UTC so that, once cleared and set, its fields give midnight UTC;
        // maxDate keeps the default zone and the current time.
        Calendar minDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar maxDate = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so March reads as 2 and is logged as 3. The month - 1 in
        // maxDate.set undoes this, which leaves maxDate at the current date and time.
        int month = maxDate.get(Calendar.MONTH) + 1;
        int date = maxDate.get(Calendar.DATE);
        int year = maxDate.get(Calendar.YEAR);
        // Debug logging only; it does not affect the range.
        Log.d("DDDD", "limitRange: Month - " + month);
        Log.d("DDDD", "limitRange: Date - " + date);

        // minDate is the picker's value for 1 January 1990: midnight UTC.
        minDate.clear();
        minDate.set(1990, 0, 1);
        maxDate.set(year, month - 1, date);

//        minimum Date
        long minDateRange = minDate.getTimeInMillis();
//        maximum Date
        long maxDateRange = maxDate.getTimeInMillis();

        // setStart and setEnd bound the months the picker can page to, and the validator set below
        // disables days inside those months that fall outside the range.
        constraintsBuilderRange.setStart(minDateRange);
        constraintsBuilderRange.setEnd(maxDateRange);

//        Validators
        RangeValidator rangeValidator = new RangeValidator(minDateRange, maxDateRange);

        constraintsBuilderRange.setValidator(rangeValidator);
        return constraintsBuilderRange;
    }


    /**
     * Labels read by both bottom sheets; it has no validation fields. It is package-private, so
     * code outside the package reaches these setters through the public EditTextDialogData
     * subclass.
     */
    static class DialogData {
        private String positiveButtonText;
        private String negativeButtonText;
        private String subtitle;
        /**
         * The title is set unconditionally, so a null title shows as empty text.
         */
        private String title;

        public String getPositiveButtonText() {
            return positiveButtonText;
        }

        public void setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
        }

        public String getNegativeButtonText() {
            return negativeButtonText;
        }

        public void setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Labels, prefilled text and validation rules for the bottom sheets. The dialogs read it while
     * building and on every text change, so changing it after show affects later validation.
     */
    public static class EditTextDialogData extends DialogData {
        /**
         * -1 means keep the layout's input type; any other value is passed to setInputType.
         */
        private int inputType = -1;
        private String hint;
        /**
         * Prefilled into the field before the watcher is attached.
         */
        private String text;
        /**
         * A regex that must match the whole trimmed text. Null or blank turns the check off, and
         * it is ignored whenever maxNumberValidation is set.
         */
        private String validationPattern;
        /**
         * Shown for a failed regex or a number above the max; non-numeric input shows "Not a
         * number" instead.
         */
        private String errorText;
        private Float minNumberValidation;
        /**
         * When non-null, the input must parse as an int no greater than this value.
         */
        private Float maxNumberValidation;

        /**
         * Has no accessors. The department dialog writes it from the spinner and reads it in its
         * text watcher and update callback. It starts null.
         */
        private String dept_id;


        public Float getMinNumberValidation() {
            return minNumberValidation;
        }

        public void setMinNumberValidation(Float minNumberValidation) {
            this.minNumberValidation = minNumberValidation;
        }

        public Float getMaxNumberValidation() {
            return maxNumberValidation;
        }

        public void setMaxNumberValidation(Float maxNumberValidation) {
            this.maxNumberValidation = maxNumberValidation;
        }


        public int getInputType() {
            return inputType;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValidationPattern() {
            return validationPattern;
        }

        public void setValidationPattern(String validationPattern) {
            this.validationPattern = validationPattern;
        }

        public String getErrorText() {
            return errorText;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }
    }

    /**
     * Called once per update click, with the untrimmed text, before the dialog closes.
     */
    public interface OnUpdateClickListener {
        void onClick(String updatedText);
    }

    /**
     * The second argument is the department id held in the data object at click time.
     */
    public interface OnUpdateClickListenerTwo {
        void onClick(String updatedText, String dept_id);
    }

    /**
     * The calendar is a new instance at local midnight of the picked day.
     */
    public interface OnDateSelectListener {
        void onDateSelect(Calendar calendar);
    }




    /**
     * Accepts a day when its picker value lies between minDate and maxDate. It is Parcelable
     * because CalendarConstraints is saved and restored with the picker; writeToParcel and the
     * Parcel constructor both use the order min then max, and the two must stay in step.
     */
    static class RangeValidator implements CalendarConstraints.DateValidator {
        long minDate;
        long maxDate;

        RangeValidator(long minDate, long maxDate) {
            this.minDate = minDate;
            this.maxDate = maxDate;
        }

        RangeValidator(Parcel parcel) {
            minDate = parcel.readLong();
            maxDate = parcel.readLong();
        }

        /**
         * The Parcelable mechanism uses this to rebuild the validator through the Parcel
         * constructor.
         */
        public static final Creator<RangeValidator> CREATOR = new Creator<RangeValidator>() {
            @Override
            public RangeValidator createFromParcel(Parcel in) {
                return new RangeValidator(in);
            }

            @Override
            public RangeValidator[] newArray(int size) {
                return new RangeValidator[size];
            }
        };

        @Override
        public boolean isValid(long date) {
            // Both bounds are inclusive, so a value equal to minDate or to maxDate passes.
            return ((minDate <= date) && (maxDate >= date));
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(minDate);
            dest.writeLong(maxDate);
        }
    }
}
