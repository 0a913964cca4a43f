/*
 * Static helpers for an Android app that convert units, format counts and dates, and read device,
 * network and package information. They also load images and video frames, and set icons, spans,
 * grids and input limits on views. Two pairs of methods mirror each other. parseWorkData reads the
 * pipe-delimited work-history string that WorkListDataToString writes. The show*SpanContent
 * methods read the id-to-name JSON that toHeavyNoticeJson builds. The only shared state is the
 * static thread pool and the camera directory path, both fixed when the class loads; every method
 * otherwise works only on its arguments.
 */
package com.torbeto.dianniu.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.NoScrollGridAdapter;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.HtmlTextView;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.AnswerUserInfo;
import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.data.ScreenSize;
import com.torbeto.dianniu.data.SortByIndex;
import com.torbeto.dianniu.data.SpanData;
import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.viewpager.MyViewPager;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {

    /**
     * Regex that separates the five fields of one work record: any single character, three literal
     * pipes, then any single character. It matches the ".|||." that WorkListDataToString writes
     * between fields.
     */
    private static final String DATASPLIT = ".\\|\\|\\|.";
    /**
     * Regex that separates whole work records: a pipe, any character, three pipes, any character,
     * then a pipe. It matches the "|.|||.|" that WorkListDataToString writes between records, so
     * it must be split on before DATASPLIT.
     */
    private static final String WORKSPLIT = "\\|.\\|\\|\\|.\\|";

    /**
     * Process-wide cached pool for background work: it starts threads on demand and reuses idle
     * ones. It is static and final, so every caller shares the same instance.
     */
    public final static ExecutorService SERVICE = Executors.newCachedThreadPool();

    /**
     * Grabs one frame from a video, read from url when it is non-null and from fd otherwise;
     * timeus is the frame time in microseconds. Any failure, including a bad source, is swallowed
     * and yields null. The retriever is released in finally, so native resources are freed on both
     * paths.
     */
    public static Bitmap createVideoThumbnail(String url, FileDescriptor fd, long timeus) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url != null) {
                retriever.setDataSource(url);
            } else {
                retriever.setDataSource(fd);
            }
            bitmap = retriever.getFrameAtTime(timeus);
        } catch (Throwable ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }

    /**
     * Reads the default display's width and height in pixels and copies them into a new
     * ScreenSize.
     */
    public static ScreenSize getMetrics(WindowManager windowmanager) {

        DisplayMetrics metric = new DisplayMetrics();
        windowmanager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 宽度（PX）
        int height = metric.heightPixels; // 高度（PX）
        ScreenSize screenSize = new ScreenSize();
        screenSize.setWidth(width);
        screenSize.setHeight(height);
        return screenSize;

    }

    /**
     * Converts density-independent pixels to pixels; adding 0.5 before truncation rounds to the
     * nearest whole pixel for positive values. For example, density 2.0 and 80 dp give 160.5,
     * which truncates to 160; density 1.5 and 5 dp give 8.0 and then 8.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, rounded the same way: 160 px at density 2.0 gives 80.5, which truncates
     * to 80.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Blocking HTTP download decoded straight into a Bitmap, with a 6000 ms connect timeout and
     * caching off. It does network I/O on the calling thread, so on Android it must run off the
     * main thread. Any exception, including a malformed url, is printed and gives null; an
     * undecodable body also gives null.
     */
    public Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 验证手机号
     *
     * @param mobile
     * @return
     */
    public boolean isMobile(String mobile) {
        // Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18, anchored at both
        // ends. A null argument throws NullPointerException.
        return mobile.matches("^(13|15|18|14|17)\\d{9}$");
    }

    /**
     * Md5加密
     *
     * @param input
     * @return
     */
    public static String Md5(String input) {
        byte[] mdBytes;
        try {
            // UTF-8 bytes are hashed so the digest does not depend on the platform's default
            // charset. Both checked exceptions are rethrown unchecked, because MD5 and UTF-8 are
            // required on every Java platform.
            mdBytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Builds lowercase hex with two characters per byte: masking with 0xff makes the byte
        // unsigned, and values below 0x10 get a leading zero, so the result is always 32
        // characters.
        StringBuilder hexString = new StringBuilder(mdBytes.length * 2);
        for (byte mdbyte : mdBytes) {
            if ((mdbyte & 0xff) < 0x10)
                hexString.append("0");
            hexString.append(Integer.toHexString(mdbyte & 0xff));
        }
        return hexString.toString();
    }

    /**
     * Copies the whole stream one byte at a time into memory, then decodes it with the given
     * charset name. An IOException, including an unsupported encoding name, is printed and gives
     * null. The input stream is not closed here, so the caller keeps ownership of it.
     */
    public static String inputStream2String(InputStream in, String encoding) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();

            int data = -1;
            while ((data = in.read()) != -1) {
                baos.write(data);
            }
            return new String(baos.toString(encoding));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks name up in the string array activity_peoples_array and returns the integer at the same
     * position in activity_peoples_ID, so the two resource arrays must stay parallel. Returns -1
     * when the name is absent; for example, a match at position 2 returns the third int of the id
     * array.
     */
    public static int getMaxCounts(String name, Context context) {
        int index = -1;
        String[] section_arrays = context.getResources().getStringArray(R.array.activity_peoples_array);
        for (int i = 0; i < section_arrays.length; i++) {
            if (section_arrays[i].equals(name)) {
                index = i;
                break;
            }
        }

        if (-1 != index) {
            int[] maxCounts = context.getResources().getIntArray(R.array.activity_peoples_ID);
            index = maxCounts[index];
        }
        return index;
    }

    /**
     * 字符串局部颜色显示
     *
     * @param textView
     * @param content
     */
    public static void TextColorShow(TextView textView, String content) {
        // Colors only the first occurrence of content red, via an exclusive-exclusive span so text
        // typed at the span's edges is not colored. If content is absent the text is reset
        // unchanged.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);   //Create a span to set text color to red.
        int startIndex = textView.getText().toString().indexOf(content);
        if (startIndex >= 0) {
            builder.setSpan(redSpan, startIndex, startIndex + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    /**
     * 获取标准格式时间
     *
     * @param time
     * @return
     */
    public static String getFormatDate(String time) {
        // Keeps the first ten characters, which for a "yyyy-MM-dd HH:mm:ss" string is the date
        // part. Shorter input gives "", and null input throws.
        return time.length() >= 10 ? time.substring(0, 10) : "";
    }

    /**
     * 保存登录信息
     *
     * @param context
     * @param objdata
     */
    public static void saveLoginData(Context context, LoginResponse objdata) {

        // Copies the login response into a new GlobalUserData and into GlobalContext's static
        // setters. objdata.getAccountInfo() is dereferenced on nearly every line, so it must be
        // non-null.
        GlobalUserData globalData = new GlobalUserData();

        globalData.setScore(objdata.getAccountInfo().getScore());
        globalData.setEnvironment(objdata.getEnvironmentName());
        globalData.setBeFriend(objdata.getAccountInfo().getBeFriend());

        globalData.setPerfectResume(objdata.getAccountInfo().getIsPerfectResume());
        globalData.setDataprivacy(objdata.getAccountInfo().getDataPrivacy());
        globalData.setMobile(objdata.getAccountInfo().getMobile());
        globalData.setResumeStatus(objdata.getAccountInfo().getResumeStatus());
        globalData.setVersionCode(objdata.getVersion());
        globalData.setPartner(objdata.getAccountInfo().getPartner());
        globalData.setUserSig(objdata.getTencentImUserSig());
        globalData.setChannel(objdata.getAccountInfo().getChannel());

        // The cached token is cleared before the new one is stored, so no earlier session's token
        // remains alongside it.
        GlobalContext.cleanCacheToken();
        GlobalContext.setCacheToken(objdata.getToken());
        GlobalContext.setCdnToken(objdata.getCdnToken());
        GlobalContext.setAccountId(objdata.getAccountInfo().getId());
        GlobalContext.setHeadPic(objdata.getAccountInfo().getHeadPic());
        GlobalContext.setNiceName(objdata.getAccountInfo().getRealName());
        GlobalContext.setAliasName(objdata.getAccountInfo().getAliasName());
        GlobalContext.setSignate(objdata.getAccountInfo().getDescribe());
        GlobalContext.setLabel(objdata.getAccountInfo().getLabel());
        GlobalContext.setSex(objdata.getAccountInfo().getSex());
        GlobalContext.setPerfectData(objdata.getAccountInfo().isPerfectData());
        GlobalContext.setIndustryAuthority(objdata.getAccountInfo().isIndustryAuthority());
    }

    /**
     * 隐藏键盘
     *
     * @param context
     */
    public static void hideSoftInput(Context context, View view) {
        // The view must be attached to a window; its window token identifies which window's
        // keyboard to hide.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 时间转为消息格式
     *
     * @param date
     * @return
     */
    public static String formatNotifyDate(String date) {
        // Reparses a "yyyy-MM-dd HH:mm:ss" string into a month, day, hour and minute pattern with
        // Chinese month and day markers. Null input or any parse failure returns "". The
        // formatters are created per call because SimpleDateFormat is not thread-safe.
        String format = "";
        if (date != null) {
            try {
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                format = formatter.format(formatter1.parse(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return format;
    }

    /**
     * 格式化日期，精确到分钟
     *
     * @return
     */
    public static String formatDate(Date date) {
        // Seconds are a literal "00" in the pattern, so the output is truncated to the minute
        // rather than rounded.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return formatter.format(date);
    }

    /**
     * 判断日期是否已经到了,
     *
     * @param date
     * @return
     */
    public static boolean IsActivityStart(String date) {
        // True only when the current time is strictly after the parsed "yyyy-MM-dd HH:mm:ss"
        // value; a ParseException is printed and gives false.
        boolean ret = false;
        Date date2 = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            ret = date2.after(formatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断日期相时间结束时间段在开始时间之后
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean IsEndAfterStart(String startDate, String endDate) {
        // Both arguments must be date-only "yyyy-MM-dd" strings, because midnight is appended
        // before parsing. Equal dates give false because after() is strict, and any parse failure
        // also gives false.
        boolean ret = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = formatter.parse(startDate + " 00:00:00");
            Date date2 = formatter.parse(endDate + " 00:00:00");
            ret = date2.after(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 字符串转工作经历列表数据
     *
     * @param data
     * @return
     */
    public static List<WorkExperienceData> parseWorkData(String data) {

        // Splits into records with WORKSPLIT, then each record into id, start date, end date, post
        // and content with DATASPLIT. A record without exactly five parts is skipped silently.
        // String.split drops trailing empty strings, so a record whose content is empty yields
        // four parts and is dropped. Empty input yields one empty part and hence an empty list. A
        // non-numeric id throws NumberFormatException from Integer.valueOf.
        List<WorkExperienceData> list = new ArrayList<>();
        String[] aWorks = data.split(WORKSPLIT);
        for (int i = 0; i < aWorks.length; i++) {

            String[] aWorkChird = aWorks[i].split(DATASPLIT);
            if (aWorkChird.length != 2 * 2 + 1) {
                continue;
            }

            WorkExperienceData jobWorkData = new WorkExperienceData();
            jobWorkData.setId(Integer.valueOf(aWorkChird[0]));
            jobWorkData.setStartDate(aWorkChird[1]);   //开始时间
            jobWorkData.setEndDate(aWorkChird[2]);    //结束时间
            jobWorkData.setPost(aWorkChird[3]);       //职位
            jobWorkData.setContent(aWorkChird[4]);  //描述
            list.add(jobWorkData);
        }
        return list;
    }

    /**
     * 工作经历转为以固定格式的数据
     *
     * @param list
     * @return
     */
    public static String WorkListDataToString(List<WorkExperienceData> list) {

        // Writes the format parseWorkData reads: fields joined by ".|||." and records after the
        // first prefixed by "|.|||.|". No field may contain either separator, or the round trip
        // splits it wrongly. Null fields are written as the text "null", and an empty list gives
        // "".
        String result = "";
        if (list.size() == 0) {
            return result;
        }
        result = list.get(0).getId() + ".|||."
                + list.get(0).getStartDate() + ".|||."
                + list.get(0).getEndDate() + ".|||."
                + list.get(0).getPost() + ".|||."
                + list.get(0).getContent();

        for (int i = 1; i < list.size(); i++) {
            result += "|.|||.|" + list.get(i).getId() + ".|||."
                    + list.get(i).getStartDate() + ".|||."
                    + list.get(i).getEndDate() + ".|||."
                    + list.get(i).getPost() + ".|||."
                    + list.get(i).getContent();
        }
        return result;
    }

    /**
     * 设置沉浸式状态栏
     *
     * @param activity
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity, boolean on) {
        // Sets or clears only the translucent status bar bit and leaves the other window flags
        // alone. The modified params have to be passed back through setAttributes to take effect.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 查看图片列表大图
     *
     * @param context
     * @param startPostion
     * @param imageUrls
     */
    public static void imageBrower(Context context, int startPostion, ArrayList<String> imageUrls) {
        // Opens MyViewPager with the url list and the starting index under the two extra keys. The
        // context is then cast to Activity to set the zoom-in enter animation, so a non-Activity
        // context throws ClassCastException after the activity has already started.
        Intent intent = new Intent(context, MyViewPager.class);
        intent.putExtra("intent_extra_image_urls", imageUrls);
        intent.putExtra("intent_extra_image_index", startPostion);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.zoom_enter, 0);
    }

    /**
     * 赞更新
     *
     * @param context
     * @param isPrise
     * @param goodCount
     * @param praiseTV
     */
    public static void praiseChanged(Context context, int isPrise, int goodCount, TextView praiseTV) {
        // isPrise equal to 1 picks the selected icon, and any other value picks the normal one.
        // The icon goes into the left compound slot. setCompoundDrawables uses the drawable's
        // bounds as given, so they are set to its intrinsic minimum size first.
        if (1 == isPrise) {
            Drawable right_draw = context.getResources().getDrawable(R.drawable.click_praise_icon_sel);
            right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
            praiseTV.setCompoundDrawables(right_draw, null, null, null);
        } else {
            Drawable right_draw = context.getResources().getDrawable(R.drawable.click_praise_icon_nor);
            right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
            praiseTV.setCompoundDrawables(right_draw, null, null, null);
        }
        showPriseCounts(goodCount, praiseTV);
    }

    /**
     * 赞数量
     *
     * @param goodCount
     * @param praiseTV
     */
    public static void showPriseCounts(int goodCount, TextView praiseTV) {
        // Counts above 10000 are shown in units of 万 (ten thousand), rounded up to one decimal
        // place by taking the ceiling in thousands. For example, 12345 becomes ceil(12.345) = 13,
        // and 13 % 10 = 3 gives "1.3万". For 20000 the ceiling is 20, and 20 % 10 = 0 takes the
        // integer branch, where the cast binds before the division: 20 / 10 gives "2万". Exactly
        // 10000 is shown as plain "10000".
        if (goodCount > 10000) {
            float conts = (float) Math.ceil(goodCount / 1000.0);
            DecimalFormat fnum = new DecimalFormat("##0.0");
            if (conts % 10 > 0) {
                praiseTV.setText(fnum.format(conts / 10) + "万");
            } else {
                praiseTV.setText((int) conts / 10 + "万");
            }
        } else {
            praiseTV.setText("" + goodCount);
        }
    }

    /**
     * 转发数量
     *
     * @param forwardCount
     * @param praiseTV
     */
    public static void showForwardCounts(int forwardCount, TextView praiseTV) {
        // Same rounding as showPriseCounts: for example, 15001 rounds up to 16 thousands and shows
        // "1.6万".
        if (forwardCount > 10000) {
            float conts = (float) Math.ceil(forwardCount / 1000.0);
            DecimalFormat fnum = new DecimalFormat("##0.0");
            if (conts % 10 > 0) {
                praiseTV.setText(fnum.format(conts / 10) + "万");
            } else {
                praiseTV.setText((int) conts / 10 + "万");
            }
        } else {
            praiseTV.setText("" + forwardCount);
        }
    }

    /**
     * 参观者Count显示
     */
    public static void showVisitorCounts(int counts, TextView tv) {
        // Same rounding as showPriseCounts, with the 人看过 suffix on both branches; for example,
        // 30000 shows "3万人看过".
        if (counts > 10000) {
            float conts = (float) Math.ceil(counts / 1000.0);
            DecimalFormat fnum = new DecimalFormat("##0.0");
            if (conts % 10 > 0) {
                tv.setText(fnum.format(conts / 10) + "万人看过");
            } else {
                tv.setText((int) conts / 10 + "万人看过");
            }
        } else {
            tv.setText(counts + "人看过");
        }
    }

    /**
     * 把字符串中的数字筛选出来
     *
     * @param str
     * @return
     */
    public static Integer getNumberFromString(String str) {
        // Deletes every non-digit and parses what remains, so digits from separate runs are
        // joined: "a1b2" gives 12. Input with no digits leaves "", and more than int range both
        // throw NumberFormatException.
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        String middleTime = p.matcher(str).replaceAll("").trim();
        return Integer.valueOf(middleTime);
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvaiable(Context context) {

        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come first; the result is true only if the network is both available and connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected();
    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Queries a fixed package name rather than the context's own; "" is returned if that
        // package is not installed.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.torbeto.dianniu", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取版本号
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Same fixed package lookup as getVersionName; returns 0 when the package is not found.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.torbeto.dianniu", 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 设置textview
     *
     * @param context
     * @param content
     * @param noticeJson
     * @param textview
     * @return
     */
    public static boolean showSpanContent(Context context, String content, String noticeJson, SpanTextView textview) {
        // noticeJson is an object that maps account-id keys to display names, as toHeavyNoticeJson
        // builds it. For each pair, every non-overlapping "@name" in content becomes a link span
        // carrying the id. For example, content "hi @abc and @abc" with {"7":"abc"} gives spans at
        // 3 and 12, each of length 4. Returns true only if at least one span was found. An empty
        // content or noticeJson returns false, and an empty noticeJson still sets the plain text.
        boolean content_flag = false;
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(noticeJson)) {
                textview.setText(content);
                Map<String, String> maps = new HashMap<String, String>();
                ArrayList<SpanData> listSpanData = new ArrayList<SpanData>();
                try {
                    JSONObject jsonObject = new JSONObject(noticeJson);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String vlue = jsonObject.getString(key);
                        maps.put(key, vlue);
                        String keyColorStr = "@" + vlue;
                        int indexStart = 0;
                        // The search resumes just past each match, so a name overlapping itself is
                        // not matched twice. A JSON or NumberFormatException from a non-numeric
                        // key is caught after the loop, keeping the spans found so far.
                        while (content.indexOf(keyColorStr, indexStart) >= 0) {
                            SpanData spanData = new SpanData();
                            indexStart = content.indexOf(keyColorStr, indexStart);
                            spanData.setIndex(indexStart);
                            spanData.setCounts(keyColorStr.length());
                            spanData.setAccountId(Integer.valueOf(key));
                            spanData.setVaule(vlue);
                            listSpanData.add(spanData);
                            indexStart += keyColorStr.length();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (listSpanData.size() > 0) {
                    // Spans are sorted by their start index with SortByIndex before they are
                    // handed to the text view.
                    Collections.sort(listSpanData, new SortByIndex());
                    for (int i = 0; i < listSpanData.size(); i++) {
                        textview.setSpanLink(listSpanData.get(i).getVaule(), String.valueOf(listSpanData.get(i).getAccountId()),
                                false, listSpanData.get(i).getIndex(), listSpanData.get(i).getCounts());
                        textview.setOnLinkClickListener(new SpanTextView.onLinkClickListener() {
                            @Override
                            public void onLinkClick(View view, String content, String addition) {
                                // addition is the account id passed as the second argument of
                                // setSpanLink, so it parses back to the clicked user's id for
                                // ActivityUtils.intoHeadInfoActivity.
                                int accountId = Integer.valueOf(addition);
                                ActivityUtils.intoHeadInfoActivity(accountId, context);
                            }
                        });
                    }
                    content_flag = true;
                }
            } else {
                textview.setText(content);
                content_flag = false;
            }
        } else {
            content_flag = false;
        }
        return content_flag;
    }

    /**
     * 设置textview，内容以HTML标签
     *
     * @param context
     * @param content
     * @param noticeJson
     * @param textview
     * @return
     */
    public static boolean showHtmlSpanContent(Context context, String content, String noticeJson, HtmlTextView textview) {
        // Finds the "@name" spans exactly as showSpanContent does, but only colors each match
        // #057dff on a SpannableString and adds no click handling. Returns true only when at least
        // one match was colored.
        boolean content_flag = false;
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(noticeJson)) {
                textview.setText(content);
                Map<String, String> maps = new HashMap<String, String>();
                ArrayList<SpanData> listSpanData = new ArrayList<SpanData>();
                try {
                    JSONObject jsonObject = new JSONObject(noticeJson);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String vlue = jsonObject.getString(key);
                        maps.put(key, vlue);
                        String keyColorStr = "@" + vlue;
                        int indexStart = 0;
                        while (content.indexOf(keyColorStr, indexStart) >= 0) {
                            SpanData spanData = new SpanData();
                            indexStart = content.indexOf(keyColorStr, indexStart);
                            spanData.setIndex(indexStart);
                            spanData.setCounts(keyColorStr.length());
                            spanData.setAccountId(Integer.valueOf(key));
                            spanData.setVaule(vlue);
                            listSpanData.add(spanData);
                            indexStart += keyColorStr.length();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (listSpanData.size() > 0) {
                    SpannableString spannableString = new SpannableString(content);
                    Collections.sort(listSpanData, new SortByIndex());
                    for (int i = 0; i < listSpanData.size(); i++) {
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#057dff"));
                        spannableString.setSpan(span, listSpanData.get(i).getIndex(), listSpanData.get(i).getIndex() +
                                listSpanData.get(i).getCounts(), 18);
                        // Each pass re-sets the same SpannableString, so the final text holds
                        // every span added by the loop.
                        textview.setText(spannableString);
                    }
                    content_flag = true;
                }
            } else {
                textview.setText(content);
                content_flag = false;
            }
        } else {
            content_flag = false;
        }
        return content_flag;
    }

    /**
     * 设置textview
     *
     * @param context
     * @param content
     * @param noticeJson
     * @param textview
     * @return
     */
    public static boolean showSpanContentNoClick(Context context, String content, String noticeJson, SpanTextView textview) {
        // Behaves like showSpanContent: it finds every "@name" for each id, installs link spans in
        // index order, and opens the profile view on click.
        boolean content_flag = false;
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(noticeJson)) {
                textview.setText(content);
                Map<String, String> maps = new HashMap<String, String>();
                ArrayList<SpanData> listSpanData = new ArrayList<SpanData>();
                try {
                    JSONObject jsonObject = new JSONObject(noticeJson);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String vlue = jsonObject.getString(key);
                        maps.put(key, vlue);
                        String keyColorStr = "@" + vlue;
                        int indexStart = 0;
                        while (content.indexOf(keyColorStr, indexStart) >= 0) {
                            SpanData spanData = new SpanData();
                            indexStart = content.indexOf(keyColorStr, indexStart);
                            spanData.setIndex(indexStart);
                            spanData.setCounts(keyColorStr.length());
                            spanData.setAccountId(Integer.valueOf(key));
                            spanData.setVaule(vlue);
                            listSpanData.add(spanData);
                            indexStart += keyColorStr.length();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (listSpanData.size() > 0) {
                    Collections.sort(listSpanData
                            , new SortByIndex());
                    for (int i = 0; i < listSpanData.size(); i++) {
                        textview.setSpanLink(listSpanData.get(i).getVaule(), String.valueOf(listSpanData.get(i).getAccountId()),
                                false, listSpanData.get(i).getIndex(), listSpanData.get(i).getCounts());
                        textview.setOnLinkClickListener(new SpanTextView.onLinkClickListener() {
                            @Override
                            public void onLinkClick(View view, String content, String addition) {
                                int accountId = Integer.valueOf(addition);
                                ActivityUtils.intoHeadInfoActivity(accountId, context);
                            }
                        });
                    }
                    content_flag = true;
                }
            } else {
                textview.setText(content);
                content_flag = false;
            }
        } else {
            content_flag = false;
        }
        return content_flag;
    }

    /**
     * 设置点查看回复spantext
     *
     * @param context
     * @param content
     * @param noticeJson
     * @param textview
     * @param isLinkable
     * @return
     */
    public static boolean showSpanContentComment(Context context, String content, String noticeJson, SpanTextView textview, boolean isLinkable) {
        // Matches "回复" followed by the name instead of "@name". The link span starts two
        // characters in and is two shorter, so only the name is linked: "回复abc: hi" gives a match
        // at 0 of length 5 and a link at 2 of length 3. Clicks are wired only when isLinkable is
        // set. This method returns true whenever both strings are non-empty, even if nothing
        // matched.
        boolean content_flag = false;
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(noticeJson)) {
                textview.setText(content);
                Map<String, String> maps = new HashMap<String, String>();
                ArrayList<SpanData> listSpanData = new ArrayList<SpanData>();
                try {
                    JSONObject jsonObject = new JSONObject(noticeJson);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String vlue = jsonObject.getString(key);
                        maps.put(key, vlue);
                        String keyColorStr = "回复" + vlue;
                        int indexStart = 0;
                        while (content.indexOf(keyColorStr, indexStart) >= 0) {
                            SpanData spanData = new SpanData();
                            indexStart = content.indexOf(keyColorStr, indexStart);
                            spanData.setIndex(indexStart);
                            spanData.setCounts(keyColorStr.length());
                            spanData.setAccountId(Integer.valueOf(key));
                            spanData.setVaule(vlue);
                            listSpanData.add(spanData);
                            indexStart += keyColorStr.length();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (listSpanData.size() > 0) {
                    Collections.sort(listSpanData
                            , new SortByIndex());

                    SpannableString spanString = new SpannableString(content);
                    for (int i = 0; i < listSpanData.size(); i++) {
                        textview.setSpanLink(listSpanData.get(i).getVaule(), String.valueOf(listSpanData.get(i).getAccountId()),
                                false, listSpanData.get(i).getIndex() + 2, listSpanData.get(i).getCounts() - 2);
                        if (isLinkable) {
                            textview.setOnLinkClickListener(new SpanTextView.onLinkClickListener() {
                                @Override
                                public void onLinkClick(View view, String content, String addition) {
                                    int accountId = Integer.valueOf(addition);
                                    ActivityUtils.intoHeadInfoActivity(accountId, context);
                                }
                            });
                        }
                    }
                }
                content_flag = true;
            } else {
                textview.setText(content);
                content_flag = false;
            }
        } else {
            content_flag = false;
        }
        return content_flag;
    }

    /**
     * 根据uri获取文件路径
     *
     * @param mContext
     */
    public static String getFilePathFromUri(Context mContext, Uri uri) {
        String picname = uri.toString();
        if (!TextUtils.isEmpty(picname) && picname.startsWith("file:")) {
            picname = picname.substring(7);
        } else {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = mContext.getContentResolver().query(
                    uri, filePathColumn, null, null, null);
            picname = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picname = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return picname;
    }

    /**
     * 筛选出内容中被@的人，生成json
     *
     * @param noticeJson
     * @param content
     * @return
     */
    public static String toHeavyNoticeJson(Map<Integer, String> noticeJson, String content) {
        // Keeps only the entries whose "@name" still appears in content, so mentions deleted while
        // editing are dropped. For example, {7:"abc", 9:"xy"} with content "hi @abc" gives
        // {"7":"abc"}. The JSON stringifies the keys, as the show*SpanContent methods read them.
        // When no entry survives, "" is returned instead of "{}", so callers can test with
        // isEmpty.
        JsonObject jsonNotice = new JsonObject();
        Set set = noticeJson.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String tempStr = "@" + String.valueOf(entry.getValue());
            if (content.contains(tempStr)) {
                jsonNotice.addProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        String retJson = "";
        if (!jsonNotice.toString().equals("{}")) {
            retJson = jsonNotice.toString();
        }
        return retJson;
    }

    /**
     * 设置合伙人
     *
     * @param context
     * @param isPartner
     * @param imageview
     */
    public static void showPartner(Context context, int isPartner, ImageView imageview) {
        // Value 1 shows the first partner icon, 2 shows the second and 0 hides the view. Any other
        // value leaves the view's visibility and image as they were.
        if (1 == isPartner) {
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageResource(R.drawable.partner_icon);
        } else if (0 == isPartner) {
            imageview.setVisibility(View.GONE);
        } else if (2 == isPartner) {
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageResource(R.drawable.partner_two_icon);
        }
    }

    /**
     * 设置性别
     *
     * @param context
     * @param sexFlag
     * @param imageview
     */
    public static void showSex(Context context, Integer sexFlag, ImageView imageview) {
        //0女 1男
        if (null == sexFlag || -1 == sexFlag) {
            // Null or -1 hides the icon, 0 picks the girl icon and any other value picks the boy
            // icon. The view is made visible after the image is set.
            imageview.setVisibility(View.GONE);
        } else {
            if (0 == sexFlag) {
                imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.girl_icon));
            } else {
                imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.boy_icon));
            }
            imageview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置行业认证
     *
     * @param accountinfo
     * @param addV
     */
    public static void showAuth(AnswerUserInfo accountinfo, ImageView addV) {
        // The badge is visible only for a non-null user whose isIndustryAuthority field is true.
        if (accountinfo == null) {
            addV.setVisibility(View.GONE);
        } else {
            if (!accountinfo.isIndustryAuthority) {
                addV.setVisibility(View.GONE);
            } else {
                addV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 正则匹配获取
     *
     * @param url
     * @param name
     * @return
     */
    public static String getQueryParam(String url, String name) {
        // Matches name=value where name follows the start, "/", "?" or "&", ignoring case, and the
        // value runs to the next "&" or the end. For example, "a?id=3&x=1" with name "id" gives
        // "3". name is inserted into the regex unescaped, so regex metacharacters in it take
        // effect. The loop keeps the last match, and "" means no match.
        Pattern p = Pattern.compile("(?:^|/|\\?|&)" + name + "=([^&]*)(?:&|$)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        String value = "";
        while (m.find()) {
            value = m.group(1);
        }
        return value;
    }

    /**
     * 设置edittext输入长度限制
     */
    public static void ContentLengthLimit(final Context mcontext, EditText editText, final int maxlength) {
        // setFilters replaces any filters already on the EditText with the single length cap.
        if (editText != null) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxlength)};
            editText.setFilters(filters);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires on every change once the text has reached maxlength, including edits
                    // made while already at the cap. The limit is formatted into the
                    // content_length_limit string and shown via Notification.toast.
                    if (s.length() >= maxlength) {
                        String msg = String.format(mcontext.getResources().getString(R.string.content_length_limit), "" + maxlength);
                        Notification.toast(mcontext, msg);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * 获取设备唯一标识码
     */
    public static String getDeviceId(Context context) {
        // On API 23 and later, READ_PHONE_STATE is a runtime permission, so the id is read only if
        // it was granted and "" is returned otherwise. Exceptions are printed, and the result
        // stays at whatever it held before the failure.
        String result = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                int permissionResult = ContextCompat.checkSelfPermission(context, permissions[0]);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    result = "";
                }else{
                    result = tm.getDeviceId();
                }
            }else{
                result = tm.getDeviceId();
            }
       } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 图片gridview显示
     *
     * @param mContext
     * @param questImgs
     * @param gridview
     * @param isBlankCLick
     * @param hasmagin
     */
    public static void showGridView(final Context mContext, String questImgs, CanDoBlankGridView gridview, final boolean isBlankCLick, boolean hasmagin) {
        // Four images get a 2x2 grid and any other count gets three columns. The grid is sized
        // explicitly: rows times 80dp plus 5dp gaps between rows and columns, plus both side
        // paddings and the vertical padding. For example, with 5 urls at density 2.0, rows =
        // ceil(5 / 3) = 2, height = 2 * 160 + 10 = 330 px and width = 3 * 160 + 2 * 10 = 500 px
        // before padding.
        ArrayList<String> urls = PictureDownloadUtils.getInstance().stringToList(questImgs);
        int num_colum = 3;
        if (urls.size() == 4) {
            num_colum = 2;
            gridview.setNumColumns(num_colum);
        } else {
            num_colum = 3;
            gridview.setNumColumns(num_colum);
        }
        // The cast to float keeps the division fractional so that ceil can round up; integer
        // division would floor 5 / 3 to 1 row.
        double rowNum = Math.ceil((float) urls.size() / num_colum);
        int height = (int) (rowNum * Utils.dip2px(mContext, 80)
                + (rowNum - 1) * Utils.dip2px(mContext, 5));
        int width = 0;
        // rowNum is at least 1 whenever there is any url, so the else branch is reached only for
        // an empty list.
        if (rowNum >= 1) {
            width = num_colum * Utils.dip2px(mContext, 80) + (num_colum - 1) * Utils.dip2px(mContext, 5);
        } else {
            width = urls.size() * Utils.dip2px(mContext, 80) + (urls.size() - 1) * Utils.dip2px(mContext, 5);
        }

        float hor_padding = mContext.getResources().getDimension(R.dimen.content_space_dp)
                + mContext.getResources().getDimension(R.dimen.content_space_dp);
        width += (int) hor_padding;   //左右应该间距

        float ver_padding = mContext.getResources().getDimension(R.dimen.midden_space_dp);
        height += (int) ver_padding;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        gridview.setLayoutParams(lp);

        gridview.setAdapter(new NoScrollGridAdapter(mContext, urls, hasmagin));
        gridview.setOnItemClickListener(new MyItemClickListener(mContext, urls));

        if (isBlankCLick) {
            // Installed only when isBlankCLick is set; the listener returns false for touches that
            // land outside any item.
            gridview.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
        }
    }

    /**
     * 处理多行空白字符为单行空白字符
     *
     * @param str
     * @return
     */
    public static String replaceLineBlanks(String str) {
        String ret = "";
        //   \n\s*\n   ->  (\n(\s*?\n)+)
        if (str != null) {
            // Matches a newline followed by one or more lazily-matched whitespace runs that each
            // end in a newline, so each run of blank or whitespace-only lines collapses to a
            // single newline. For example, "a\n \n\nb" becomes "a\nb". Null input gives "".
            String regEx = "(\n(\\s*?\n)+)"; // 表示一个或多个
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            ret = m.replaceAll("\n"); // 用一个回车替换所有空行
        }
        return ret;
    }

    /**
     * Computed once, when the class loads, from the public DCIM directory with "/Camera" appended.
     */
    public static final String DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
}
