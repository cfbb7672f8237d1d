/*
 * Counts how many months begin on each of the seven weekdays over N years starting with 2017, then
 * prints the seven totals. calc() resets the shared tallies and the weekday offset, then walks
 * each year with the common-year or leap-year month table.
 */
package com.jalnolia.stickman.test;

import java.util.HashMap;

public class Bishi {

    private static HashMap<Integer,Integer>output=new HashMap<Integer, Integer>();
    private static final int year[][]={{1,31,},{2,28},{3,31},{4,30},{5,31},{6,30},
            {7,31},{8,31},{9,30},{10,31},{11,30},{12,31}};
    private static final int runyear[][]={{1,31,},{2,29},{3,31},{4,30},{5,31},{6,30},
            {7,31},{8,31},{9,30},{10,31},{11,30},{12,31}};
    /**
     * Weekday offset of the current month's first day; calc() resets it to 6 on every call.
     */
    private static int start=6;

    public static void calc(int N){
        // Only 1 to 400 years are accepted; anything else prints an error and leaves the tallies
        // untouched.
        if(N<1||N>400){
            System.out.println("N取值非法");
            return;
        }
        //初始化输出
        for(int i=0;i<7;i++)output.put(i,0);
        start=6;
        for(int i=0;i<N;i++){
            if(judgeRunYear(i+2017)){
                tallyRunYear();
            }else{
                tallyYear();
            }
        }
        for(int i=0;i<output.size();i++){
            System.out.println("周"+(i+1)+"共有"+output.get(i)+"天");
        }
    }
    private static void tallyYear(){
        for(int i=0;i<12;i++){
            // The bucket is (start+2)%7; with start 6 that is 1, printed as 周2. January's 31 days
            // add 31%7=3, so start becomes (6+3)%7=2.
            output.put((start+2)%7,output.get((start+2)%7)+1);
            start=(start+year[i][1]%7)%7;
        }
    }
    private static void tallyRunYear(){
        for(int i=0;i<12;i++){
            output.put((start+2)%7,output.get((start+2)%7)+1);
            start=(start+runyear[i][1]%7)%7;
        }
    }
    private static boolean judgeRunYear(int y){
        // Gregorian leap rule: 2000 is a leap year, 2100 is not, 2020 is.
        if(y%400==0){
            return true;
        }else if(y%4==0&&y%100!=0){
            return true;
        }else{
            return false;
        }
    }
}
