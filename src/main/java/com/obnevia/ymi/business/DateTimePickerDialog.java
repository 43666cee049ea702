/*
 * Shows a dialog with a date picker and a 24-hour time picker, then writes the chosen moment into
 * an EditText as yyyy年MM月dd日 HH:mm. showDialog inflates the layout and seeds both pickers from
 * title, or from the current time when title is null or empty. After the dialog is shown, every
 * date or time change goes through onDateChanged, which rebuilds dateText and mirrors it into the
 * dialog title. Confirm copies dateText into the EditText and cancel empties it; parseDateTime and
 * substringAround read a title in the same format back into a Calendar.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.obnevia.ymi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 带日期的时间选择Dialog
 */

public class DateTimePickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Assigned only in showDialog; onDateChanged dereferences it, so no change event may run
     * before the dialog exists.
     */
    private AlertDialog dialog;
    private Activity activity;  // 调用该类的活动
    private String dateText;
    /**
     * Doubles as the starting value: a non-empty title must be parseable by parseDateTime, and an
     * empty one is replaced with the current time.
     */
    private String title;

    public DateTimePickerDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void initPickers(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        // A non-empty title that lacks the 年, 月, 日 or : markers, or that has non-digit parts,
        // makes parseDateTime throw NumberFormatException.
        if (title != null && !"".equals(title)) {
            calendar = parseDateTime(title);
        } else {
            // Built without zero padding, so minute 5 shows as :5; onDateChanged later replaces
            // the dialog title with the padded form.
            title = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" +
                    calendar.get(Calendar.DAY_OF_MONTH) + "日" + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public AlertDialog showDialog(final EditText editText) {
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        initPickers(datePicker, timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);

        dialog = new AlertDialog.Builder(activity).setTitle(title)
                .setView(dateTimeLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText(dateText);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText("");
                    }
                }).show();
        // Runs after show() so that dialog is assigned; the arguments are ignored because
        // onDateChanged reads both pickers directly.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    @Override
    public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
        // A time change reuses the date handler, which rebuilds the full text from both pickers.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute()
        );

        // The output is zero-padded, so hour 9 and minute 5 become 09:05; parseDateTime can read
        // this back because Integer.valueOf accepts leading zeros.
        dateText = (new SimpleDateFormat("yyyy年MM月dd日 HH:mm")).format(calendar.getTime());
        dialog.setTitle(dateText);
    }

    private Calendar parseDateTime(String title) {
        Calendar calendar = Calendar.getInstance();
        // 对传递进来的日期进行截取
        String strDate = substringAround(title, "日", "index", "front");  // 日期
        // The text after the first 日 is the time part and still starts with a space, which trim
        // removes before parsing.
        String strTime = substringAround(title, "日", "index", "back");   // 时间
        String year = substringAround(strDate, "年", "index", "front");
        String month = substringAround(strDate, "年", "index", "back");
        String strMonth = substringAround(month, "月", "index", "front");
        String day = substringAround(month, "月", "index", "back");
        String hour = substringAround(strTime, ":", "index", "front");
        String minute = substringAround(strTime, ":", "index", "back");
        // 把时、分、天、月、年转换成整数
        int year1 = Integer.valueOf(year.trim());
        // Subtracts one because Calendar months start at 0, so a month text of 5 becomes 4.
        int month1 = Integer.valueOf(strMonth.trim()) - 1;
        int day1 = Integer.valueOf(day.trim());
        int hour1 = Integer.valueOf(hour.trim());
        int minute1 = Integer.valueOf(minute.trim());
        // 赋值
        calendar.set(year1, month1, day1, hour1, minute1);
        return calendar;
    }

    /**
     * Splits source at tag: type "index" uses the first occurrence and any other type the last;
     * style "front" returns the text before the tag and any other style the text after it. A
     * missing tag yields "". For example ("ab:cd", ":", "index", "front") gives "ab", and "back"
     * gives "cd".
     */
    public static String substringAround(String source, String tag, String type, String style) {
        String subSource;
        int index = -1;
        if (type.equalsIgnoreCase("index")) {  // 返回第一次出现的下标
            index = source.indexOf(tag);
        } else {  // 返回最后一次出现的下标
            index = source.lastIndexOf(tag);
        }
        if (style.equalsIgnoreCase("front")) {  // 截取前部分
            if (index != -1) {  // 字符串含有该标记
                subSource = source.substring(0, index);
            } else {  // 标记不存在
                subSource = "";
            }
        } else {  // 截取后部分
            if (index != -1) {
                // The back part starts one character past the tag's start, so it skips the whole
                // tag only for single-character tags, as every call here passes.
                subSource = source.substring(index + 1, source.length());
            } else {
                subSource = "";
            }
        }
        return subSource;
    }
}
