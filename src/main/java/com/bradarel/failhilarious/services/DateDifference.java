/*
 * Splits the span between two dates into whole days, hours, minutes and seconds and hands them to
 * a Difference callback; leftover milliseconds are dropped.
 */
package com.bradarel.failhilarious.services;

import com.bradarel.failhilarious.interfaces.Difference;

import java.util.Date;

public class DateDifference {
    public static void getDifference(Date startDate, Date endDate, Difference difference) {
        try{
            // An end before the start gives a negative span, and every part then comes out zero or
            // negative.
            long differenceInMilliSeconds = endDate.getTime() - startDate.getTime();
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Each step divides out one unit and keeps the remainder: 90061000 ms gives 1 day, 1
            // hour, 1 minute and 1 second.
            long elapsedDays = differenceInMilliSeconds / daysInMilli;
            differenceInMilliSeconds = differenceInMilliSeconds % daysInMilli;

            long elapsedHours = differenceInMilliSeconds / hoursInMilli;
            differenceInMilliSeconds = differenceInMilliSeconds % hoursInMilli;

            long elapsedMinutes = differenceInMilliSeconds / minutesInMilli;
            differenceInMilliSeconds = differenceInMilliSeconds % minutesInMilli;

            long elapsedSeconds = differenceInMilliSeconds / secondsInMilli;
            difference.get(elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
        }catch(Exception e){

        }
    }
}
