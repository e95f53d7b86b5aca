package com.brabenia.lyzbstore.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the app shows and stores them ("yyyy-MM-dd HH:mm:ss").
 */
public class TimeUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * Seconds from begin to end; 0 when either time can't be read.
     */
    public static long getDifTime(String begin, String end) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            return (format.parse(end).getTime() - format.parse(begin).getTime()) / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Shows a countdown of time seconds: days (hidden when none), hours, minutes and seconds, with the
     * caption (txt_one), the sale state (txt_two) and the seconds unit (txt_three). isStart: the sale
     * has begun and the countdown runs to its end; isOver: the countdown has run out.
     */
    public static void toFormatTime(int time, TextView txt_one, TextView txt_two, TextView txt_three,
                                    TextView txt_day, TextView txt_hour, TextView txt_minute,
                                    TextView txt_day_number, TextView txt_hour_number,
                                    TextView txt_minute_number, TextView txt_second_number,
                                    FragmentActivity activity, boolean isOver, boolean isStart) {
        if (isOver) {
            time = 0;
        }
        int day = time / (24 * 3600);
        int hour = time % (24 * 3600) / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;

        txt_one.setText(isOver ? "本场" : (isStart ? "距结束" : "距开始"));
        txt_two.setText(isOver ? "已结束" : (isStart ? "抢购中" : "即将开抢"));
        txt_three.setText("秒");

        int visibility = day > 0 ? View.VISIBLE : View.GONE;
        txt_day_number.setVisibility(visibility);
        txt_day.setVisibility(visibility);
        txt_day_number.setText(String.valueOf(day));
        txt_day.setText("天");
        txt_hour_number.setText(twoDigits(hour));
        txt_hour.setText("时");
        txt_minute_number.setText(twoDigits(minute));
        txt_minute.setText("分");
        txt_second_number.setText(twoDigits(second));

        int color = activity.getResources().getColor(isOver ? R.color.gray : R.color.red);
        txt_hour_number.setTextColor(color);
        txt_minute_number.setTextColor(color);
        txt_second_number.setTextColor(color);
        txt_day_number.setTextColor(color);
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
