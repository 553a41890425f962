/*
 * Holds the string constants shared by the fragments. channelKey names the shared-preferences
 * entry that stores the chosen channel, and the ch01 to ch23 codes are the values
 * HomeFragment.makeAuthorQuery compares that entry with to pick a channel id. A stored value
 * matching none of them, including a missing one read as "", leads to the general search.
 */
package com.bradarel.failhilarious.entities;

public class Utils {

    //For Sharedpreferances
    public static final String channelKey = "channelId";
    public static final String packageName = "failhilarious";

    /**
     * Each code is a case label in HomeFragment's switch, so every value here must stay distinct,
     * and each maps to exactly one channel id there.
     */
    public static final String channelOne = "ch01";
    public static final String channelTwo = "ch02";
    public static final String channelThree = "ch03";
    public static final String channelFour = "ch04";
    public static final String channelFive = "ch05";
    public static final String channelSix = "ch06";
    public static final String channelSeven = "ch07";
    public static final String channelEight = "ch08";
    public static final String channelNine = "ch09";
    public static final String channelTen = "ch10";
    public static final String channelEleven = "ch11";
    public static final String channelTwelve = "ch12";
    public static final String channelThirteen = "ch13";
    public static final String channelFourteen = "ch14";
    public static final String channelFifteen = "ch15";
    public static final String channelSixteen = "ch16";
    public static final String channelSeventeen = "ch17";
    public static final String channelEighteen = "ch18";
    public static final String channelNineteen = "ch19";
    public static final String channelTwenty = "ch20";
    public static final String channelTwentyOne = "ch21";
    public static final String channelTwentyTwo = "ch22";
    public static final String channelTwentyThree = "ch23";
}
