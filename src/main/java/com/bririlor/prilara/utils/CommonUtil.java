/*
 * Static helpers for an Android app: date formatting and parsing, string resource lookup by name,
 * email checks, JPEG data-URI encoding, number and currency formatting, text cropping, styled
 * placeholder text, device and network queries, and turning an API error JSON into an error
 * fragment. The methods keep no shared state, and any of them can be called on its own;
 * getEmailBody calls getVersionNumber to fill in the version line. Most failures are caught and
 * turned into a fallback value rather than thrown.
 */
package com.bririlor.prilara.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.errors.ErrorResultVO;
import com.bririlor.prilara.ui.base.BaseError;
import com.bririlor.prilara.ui.base.BaseError_;

import io.sentry.Sentry;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public final class CommonUtil {

    public static String formatDate(Date date, String format) {
        try {
            // The pattern is built inside the try as well, so a null date or a null pattern both
            // end up returning an empty string.
            return new SimpleDateFormat(format,
                    Locale.getDefault()).format(date);
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static Date stringToDate(String data, String newFormat) {
        SimpleDateFormat format = new SimpleDateFormat(newFormat,
                Locale.getDefault());

        try {
            // A parse failure is logged and yields the current time, so callers cannot tell a bad
            // input from "now".
            return format.parse(data);
        } catch (ParseException e) {
            Timber.e(e.getMessage());
            return new Date();
        }
    }

    public static String getStringByName(Context context, String name) {
        try {
            // getIdentifier returns 0 when no string resource has that name; getString(0) then
            // throws, and the name itself is returned as the fallback.
            return context.getString(context.getResources().getIdentifier(
                    name, "string", context.getPackageName()));
        } catch (Exception e) {
            Timber.e("getStringByName: name is %s: %s", name, e.getMessage());
            return name;
        }
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;

        if (email.length() == 0 || !email.contains("@") || !email.contains(".") || email.contains(" "))
            return isValid;

        int indexOf_ARROBA = email.indexOf("@");
        int indexOf_DOTS = email.lastIndexOf(".");

        if (indexOf_ARROBA > 0 && indexOf_ARROBA < (indexOf_DOTS - 1) &&
                indexOf_DOTS < (email.length() - 1)) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Este método se encarga de convertir un imagen bitmap en base 64 jpeg.
     *
     * @param imageBitmap Imagen bitmap
     * @return Cadena en formato base 64 JPEG
     */
    public static String bitmapToBase64(Bitmap imageBitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG at full quality. NO_WRAP keeps the Base64 text on one line so
        // it can follow the data-URI prefix directly.
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return "data:image/jpeg;base64," + Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    public static void processResultError(String jsonError, FragmentManager fm) {
        // The id stays 0 when parsing fails or the code has no case, for example 34 or anything
        // above 36. The error fragment is still shown with that 0 id.
        int error_message = 0;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Gson gson = builder.create();

            ErrorResultVO errorResultVO = gson.fromJson(jsonError, ErrorResultVO.class);

            switch (errorResultVO.error) {
                case 1:
                    error_message = R.string.error_api_e01_SERVICE_NOT_FOUND;
                    break;
                case 2:
                    error_message = R.string.error_api_e02_MONGO_CONNECTION;
                    break;
                case 3:
                case 5:
                case 6:
                case 7:
                case 12:
                case 13:
                case 17:
                case 30:
                case 33:
                case 36:
                    error_message = R.string.error_api_e03_UNHANDLED_EXCEPTION;
                    break;
                case 4:
                    error_message = R.string.error_api_e04_INVALID_USER_OR_PASS;
                    break;
                case 8:
                    error_message = R.string.error_api_e08_USER_NOT_FOUND;
                    break;
                case 9:
                    error_message = R.string.error_api_e09_PASSWORD_RESET_TOKEN_EXPIRED;
                    break;
                case 10:
                    error_message = R.string.error_api_e10_PASSWORD_RESET_TOKEN_NOT_FOUND;
                    break;
                case 11:
                    error_message = R.string.error_api_e11_EMAIL_ALREADY_USED;
                    break;
                case 14:
                    error_message = R.string.error_api_e14_AVATAR_PERSISTENCE_ERROR;
                    break;
                case 15:
                    error_message = R.string.error_api_e15_INVITATION_ALREADY_MEMBER;
                    break;
                case 16:
                    error_message = R.string.error_api_e16_EMAIL_SENDING_ERROR;
                    break;
                case 18:
                    error_message = R.string.error_api_e18_GAME_NOT_EXISTS;
                    break;
                case 19:
                    error_message = R.string.error_api_e19_FACEBOOK_LOGIN_ERROR;
                    break;
                case 20:
                case 21:
                    error_message = R.string.error_api_e20_GOOGLE_LOGIN_ERROR;
                    break;
                case 22:
                    error_message = R.string.error_api_e22_WRONG_ANSWERS_COUNT;
                    break;
                case 23:
                    error_message = R.string.error_api_e23_INVALID_QUESTION;
                    break;
                case 24:
                    error_message = R.string.error_api_e24_INVALID_ANSWER;
                    break;
                case 25:
                    error_message = R.string.error_api_e25_CURRENT_OR_OLD_PASS_MISSING;
                    break;
                case 26:
                    error_message = R.string.error_api_e26_PASSWORD_ERROR;
                    break;
                case 27:
                    error_message = R.string.error_api_e27_ITEM_ALREADY_PURCHASED;
                    break;
                case 28:
                    error_message = R.string.error_api_e28_INSUFFICIENT_NEURONS;
                    break;
                case 29:
                    error_message = R.string.error_api_e29_NO_USER_EMAIL_ADDRESS;
                    break;
                case 31:
                    error_message = R.string.error_api_e31_TWITTER_LOGIN_ERROR;
                    break;
                case 32:
                    error_message = R.string.error_api_e32_USER_NOT_CONFIRMED;
                    break;
                case 35:
                    error_message = R.string.error_api_e35_PREVIOUS_FB_LOGIN;
                    break;
            }
        } catch (Exception e) {
            // This catches both Gson parse errors and failures while reading the parsed result, so
            // the fragment below is always built.
            Log.e("Prilara", e.getMessage());
        }

        BaseError baseError = BaseError_.builder().errorMessageId(error_message).build();
        if (fm != null) {
            // The fragment is added over the activity's root content view and put on the back
            // stack, so Back removes it. commitAllowingStateLoss lets this run even after the
            // activity has saved its state.
            fm.beginTransaction()
                    .setCustomAnimations(
                            R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout
                    )
                    .add(android.R.id.content, baseError, "BaseFragment")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows the error fragment with no message id. Any IllegalStateException from the transaction
     * is sent to Sentry instead of being thrown.
     */
    public static void processResultError(FragmentManager fm) {
        try {
            if (fm != null) {
                BaseError baseError = BaseError_.builder().build();
                fm.beginTransaction()
                        .setCustomAnimations(
                                R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout
                        )
                        .add(android.R.id.content, baseError, "BaseFragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            Sentry.capture(e);
        }
    }

    public static String capitalize(final String line) {
        // line must be non-empty. Only the first character changes: "hello" becomes "Hello".
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    public static String numberFormatter(String number) {
        if (number != null) {
            DecimalFormat thousandsFormat = new DecimalFormat("###,###,###");
            // The pattern has no decimals, so fractions are rounded away: "1234567" becomes
            // "1,234,567" (the separator follows the default locale). Text that is not numeric
            // makes Double.valueOf throw.
            number = thousandsFormat.format(Double.valueOf(number));
        } else {
            number = "";
        }
        return number;
    }


    /**
     * Replaces placeholders {0}, {1}, … with values and styles each inserted value with errorStyle
     * and the gaps with regularStyle. Each placeholder must appear in text in index order, and
     * values must be non-empty. Example: "Hi {0} and {1}" with ["Ann","Bob"] gives "Hi Ann and
     * Bob": regular [0,3), error [3,6), regular [6,11), error [11,14), regular [14,14).
     */
    public static SpannableString formatStyles(String text, String[] values, int errorStyle, int regularStyle, Context context) {
        String aux_text = text;
        ArrayList<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            String searchValue = "{" + i + "}";
            // The index is taken from the text after the earlier values were substituted, so it is
            // already a position in the final string.
            indexList.add(aux_text.indexOf(searchValue));
            aux_text = aux_text.replace(searchValue, values[i]);
        }
        SpannableString output = new SpannableString(aux_text);

        output.setSpan(new TextAppearanceSpan(context, regularStyle), 0, indexList.get(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                output.setSpan(new TextAppearanceSpan(context, regularStyle), indexList.get(i - 1) + values[i - 1].length(), indexList.get(i), 0);
            }
            output.setSpan(new TextAppearanceSpan(context, errorStyle), indexList.get(i), indexList.get(i) + values[i].length(), 0);
        }

        output.setSpan(new TextAppearanceSpan(context, regularStyle), indexList.get(indexList.size() - 1) + values[values.length - 1].length(), aux_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return output;
    }

    public static String getEmailBody(Context context) {
        // The leading blank lines leave room for the user to type above the device details.
        String body = "\n\n\n\n";
        body += "SSOO: " + "Android" + "\n";
        body += context.getString(R.string.information_version) + ": " + getVersionNumber(context) + "\n";
        body += context.getString(R.string.information_language);
        return body;
    }

    public static String getVersionNumber(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "Not found";
        }
        return versionName;
    }

    public static String getFacebookPhotoProfileURL(String id) {
        return String.format(Locale.getDefault(), "http://graph.facebook.com/%s/picture?type=large", id);
    }

    public static String getTimeUntilExpire(Date expireDate, Context context) {
        String response;

        Date now = new Date();
        // Integer division drops any part of a second; an expiry in the past gives a negative
        // count and falls through to the "moments" message.
        long seconds = (expireDate.getTime() - now.getTime()) / 1000;

        // Each bound is strict, so exactly 86400 seconds shows "24 hours" and exactly 3600 shows
        // "60 minutes". Example: 90000 seconds gives 1 day with an empty plural suffix.
        if (seconds > 3600 * 24) {
            long days = seconds / 60 / 60 / 24;
            String end = days != 1 ? "s" : "";
            response = context.getString(R.string.challenge_expire_date_days_to_expire, days, end);
        } else if (seconds > 3600) {
            long hours = seconds / 60 / 60;
            String end = hours != 1 ? "s" : "";
            response = context.getString(R.string.challenge_expire_date_hours_to_expire, hours, end);
        } else if (seconds > 60) {
            long minutes = seconds / 60;
            String end = minutes != 1 ? "s" : "";
            response = context.getString(R.string.challenge_expire_date_minutes_to_expire, minutes, end);
        } else {
            response = context.getString(R.string.challenge_expire_date_moments_to_expire);
        }

        return response;
    }

    public static String getCurrency(float amount, String currency, Context context) {
        String amountFormatted = "";
        DecimalFormat numberFormat = new DecimalFormat("#.##");

        // Only "EUR" is formatted; any other currency gives an empty string. "#.##" keeps up to
        // two decimals, so 3.456f becomes "3.46" and 3.0f becomes "3".
        if (currency.equals("EUR"))
            amountFormatted = context.getString(R.string.currency_eur, numberFormat.format(amount));

        return amountFormatted;
    }

    public static String cropText(String text, int limit) {
        if (text == null) {
            return text;
        }

        // Text shorter than limit is returned unchanged. At exactly limit characters it still gets
        // "..." appended: "abc" with limit 3 becomes "abc...".
        if (text.length() < limit) {
            return text;
        }

        return text.substring(0, limit) + "...";
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; a network that is still connecting
        // also counts as online.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public static String getUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
