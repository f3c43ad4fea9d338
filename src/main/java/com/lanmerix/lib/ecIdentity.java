/*
 * Validates a person's name and an 18-character ID number, reporting each outcome through a
 * CheckIdentity listener. The name check must pass first, because it sets a static flag that
 * startCheckId reads before running the ID check. The ID check walks a fixed order: length, digit
 * format, a two-digit prefix, the embedded birth date, and a weighted check character. Each
 * failure reports a short reason code and stops. A passing number yields an age-band type of 1, 2
 * or 3.
 */
package com.lanmerix.lib;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ecIdentity {

    /**
     * Each entry point stores its listener in mListener before any of these callbacks fire.
     */
    public interface CheckIdentity
    {
        void CheckIdentitySuccess(int Type);
        void CheckIdentityDefeat();
        void CheckIdNumberWrong(String msg);

        void NetworkError();
    }

    private CheckIdentity mListener;
    /**
     * Static, so it is shared by all instances: a passing name check sets it true, a failing one
     * sets it false, and it gates startCheckId.
     */
    private static boolean m_checkName = false;

    /**
     * Runs the checks in order and stops at the first failure. Only a number that passes every
     * step reaches IdentitySuccess, with type 3 below the lower age band, 2 below the upper band,
     * and otherwise 1.
     */
    private void CheckIDCard18(String idcard,Date d,CheckIdentity listener){
        mListener = listener;
        int identityType = 1;
        idcard = idcard.trim();
        String Ai = idcard.toLowerCase();
        if(Ai.length() != 18) {
            IdNumberWrong("lessNumber");
            return;
        }

        // A trailing x or X is turned into 0 only in the working copy Ai, so the digit test
        // passes; the original character is still compared at the checksum step.
        if(idcard.charAt(Ai.length() - 1)=='x' || idcard.charAt(Ai.length() -1 )=='X') {
            Ai = Ai.substring(0, 17) + "0";
        }
        //判断是否全为数字
        Pattern p = Pattern.compile("^[-\\+]?[\\d]*$");
        // Accepts an optional leading sign followed by digits, so with the length fixed at 18 any
        // other character is rejected.
        Matcher mc = p.matcher(Ai);
        boolean m = mc.matches();
        if (!m) {
            IdNumberWrong("checkNumber");
            return;
        }
        String cityCode = "11x22x35x44x53x12x23x36x45x54x13x31x37x46x61x14x32x41x50x62x15x33x42x51x63x21x34x43x52x64x65x71x81x82x91";
        // The first two characters must occur in the x-separated code list. Because every code
        // there is two digits split by x, a two-digit prefix can only match a whole code.
        if (!cityCode.contains(Ai.substring(0, 2))) {
            IdNumberWrong("checkAera");
            return;
        }
        // Characters 7 to 14 are parsed strictly as yyyyMMdd, so a month of 13 or a day of 32
        // throws ParseException and is reported as birthWrong.
        String birthday = Ai.substring(6, 14);
        Date birthDate ;
        SimpleDateFormat   dateFormat=new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        dateFormat.setLenient(false);
        try {
            birthDate = dateFormat.parse(birthday);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(d);
            int time1 = cal1.get(Calendar.YEAR);

            // parse leaves the formatter's own calendar set to the birth date, so cal2 holds the
            // birth date's fields.
            Calendar cal2 = dateFormat.getCalendar();
            int time2 = cal2.get(Calendar.YEAR);

            // Age is counted in calendar years only. For example, a current year minus birth year
            // of 8 gives type 3 when today's day-of-year is at or before the birth day-of-year.
            int age = time1 - time2;

            if(birthDate.after(d)){
                IdNumberWrong("laterBirth");
                return;
            }else if(age == 8 && cal1.get(Calendar.DAY_OF_YEAR) <= cal2.get(Calendar.DAY_OF_YEAR)) {    // 只考虑了平年的情况
                identityType = 3;
            }else if(age < 8) {
                identityType = 3;
            }else if(age == 18) {
                if (cal1.get(Calendar.DAY_OF_YEAR) <= cal2.get(Calendar.DAY_OF_YEAR)) {   // 只考虑了平年的情况
                    identityType = 2;
                }
            }else if(age < 18) {
                identityType = 2;
            }
        } catch (ParseException e) {
            IdNumberWrong("birthWrong");
            return;
        }
        //判断最后一位的值
        int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String[] validate = { "1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2" };
        int totalMulAiWi = 0;
        char[] array = idcard.substring(0,18).toCharArray();
        for (int i = 0; i < 17; i++)
        {
            // Weighted sum of the first 17 digits; these equal Ai's digits, because the only
            // character changed in Ai is the last one.
            totalMulAiWi = totalMulAiWi + Integer.parseInt(String.valueOf(array[i]))  * weight[i];
        }
        // The remainder, from 0 to 10, indexes validate. For example, a sum of 200 gives 200 % 11
        // = 2 and the expected character "x", which matches a trailing x or X because of the
        // lowercasing.
        int modValue = totalMulAiWi % 11;
        String strVerifyCode = validate[modValue];
        if (!strVerifyCode.equals(idcard.substring(17).toLowerCase())) {
            IdNumberWrong("checkCodeWrong");
            return;
        }
        IdentitySuccess(identityType);
    }

    /**
     * The check date passed on is the device's current date cut to midnight. A connection to the
     * fixed URL must succeed first, or the ID check is not run.
     */
    private void getNetworkTime(final String idcard, final CheckIdentity listener) {
        mListener = listener;
        try {
            URL url = new URL("https://www.baidu.com");//取得资源对象
            URLConnection uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            uc.getDate(); //取得网站日期时间

            Date date = new Date();
            SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Formatting and re-parsing with a day-only pattern drops the time of day.
            Date d = sdft.parse(sdft.format(date));

            CheckIDCard18(idcard,d,listener);

        } catch (MalformedURLException | ParseException e) {
            // A parse failure is only printed, and the listener gets no callback.
            e.printStackTrace();
        } catch (IOException e) {
            // A failed connection is reported through NetworkError instead of an ID result.
            NetWorkError();
        }
    }

   /**
    * Does nothing, and calls no listener, unless an earlier startCheckName has passed.
    */
   public void startCheckId(String strId,CheckIdentity listener){
       if(m_checkName)
           getNetworkTime(strId,listener);
    }

    private void IdentitySuccess(int Type) {
        mListener.CheckIdentitySuccess(Type);
    }



    private void IdentityDefeat() {
        mListener.CheckIdentityDefeat();
    }

    private void IdNumberWrong(String msg){
        mListener.CheckIdNumberWrong(msg);
    }

    private void NetWorkError(){
        mListener.NetworkError();
    }

    /**
     * On failure the listener receives CheckIdNumberWrong("NameWrong") and then
     * CheckIdentityDefeat. On success it receives CheckIdentitySuccess with type 0.
     */
    private void checkName(String strName,CheckIdentity listener) {
        mListener = listener;
        Pattern r1 = Pattern
                .compile("[\\u4E00-\\u9FA5]*$");
        Matcher Chn = r1.matcher(strName);
        // The pattern's * also matches an empty string, so the empty case is rejected separately.
        if (!Chn.matches() || strName.equals("")) {
            IdNumberWrong("NameWrong");
            m_checkName = false;
            IdentityDefeat();
        } else {
            m_checkName = true;
            IdentitySuccess(0);
        }
    }

    public  void startCheckName(String strName , CheckIdentity listener) {
        checkName(strName,listener);
    }

    /**
     * Builds today's 08:00:00 and 22:00:00 from the current calendar and compares them with the
     * present moment.
     */
    public static boolean isHealthTime(){
        Date nowTime = new Date();
        Calendar nowCalendar = Calendar.getInstance();
        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        nowCalendar.setTime(nowTime);
        begin.set(Calendar.HOUR_OF_DAY, 8);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        end.set(Calendar.HOUR_OF_DAY, 22);
        end.set(Calendar.MINUTE, 00);
        end.set(Calendar.SECOND, 00);
        // Both bounds are strict, so a moment equal to either bound returns false.
        if (nowCalendar.after(begin) && nowCalendar.before(end)) {
            return true;
        }else{
            return false;
        }

    }
}
