/*
 * Loads SIP message templates from app assets into one shared instance and serves each template's
 * body text together with its placeholder tokens. Each asset holds a "#count=" line giving how
 * many placeholders it uses, then the body text up to "#end". init reads every asset, stores the
 * body and builds the tokens "{?1}" to "{?n}", which converters pair index by index with their own
 * replacement values. A boolean preference picks one of two asset variants for the two 200
 * responses. init must run before any getter is used, since every field stays null until then.
 */
package org.dratevan.sip.message.converter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SipMessageTemplate {
    static final String TAG = "TemplateConverter";
    private static SipMessageTemplate mInstance;

    static final Pattern PATTERN_START = Pattern.compile("#start", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    static final Pattern PATTERN_END = Pattern.compile("#end", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    static final Pattern PATTERN_COUNT = Pattern.compile("#count=", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    String InfoStatusNotify = "sip_template_InfoStatusNotify.tle";
    String InviteListen = "sip_template_InviteListen.tle";
    String InviteListenACK = "sip_template_InviteListenACK.tle";
    String ResponseInfo200 = "sip_template_ResponseInfo200.tle";
    String ResponseInviteCreate100 = "sip_template_ResponseInviteCreate100.tle";
    String ResponseInviteCreate200Amr = "sip_template_ResponseInviteCreate200.tle";
    String ResponseInviteCreate200Pcm = "sip_template_ResponseInviteCreate1200.tle";
    String ResponseTempInviteCreate200Amr = "sip_template_ResponseTempInviteCreate200.tle";
    String ResponseTempInviteCreate200Pcm = "sip_template_ResponseTempInviteCreate1200.tle";
    String ResponseInviteCreateReject = "sip_template_ResponseInviteCreateReject.tle";
    String TempInviteListen = "sip_template_TempInviteListen.tle";

    private String InfoStatusNotify_TEXT;
    private String[] InfoStatusNotify_Count_Strings;

    private String InviteListen_TEXT;
    private String[] InviteListen_Count_Strings;
    private String TempInviteListen_TEXT;
    private String[] TempInviteListen_Count_Strings;

    private String InviteListenACK_TEXT;
    private String[] InviteListenACK_Count_Strings;

    private String ResponseInfo200_TEXT;
    private String[] ResponseInfo200_Count_Strings;

    private String ResponseInviteCreate100_TEXT;
    private String[] ResponseInviteCreate100_Count_Strings;
    private String ResponseInviteCreate200_TEXT;
    private String[] ResponseInviteCreate200_Count_Strings;
    private String ResponseTempInviteCreate200_TEXT;
    private String[] ResponseTempInviteCreate200_Count_Strings;

    private String ResponseInviteCreateReject_TEXT;
    private String[] ResponseInviteCreateReject_Count_Strings;

    private SipMessageTemplate() {}

    /**
     * Example: for the asset text "#count=3\r\nA\r\n#end\r\n", indexOfCount gives 0 and temp is 7.
     * The next "\r\n" is at 8, so the count is "3", and the body runs from 10 to the start of
     * "#end", giving "A\r\n". The body keeps the CRLF that ends its last line.
     */
    public String[] getTempalteFromAssets(Context context, String path) {
        String tempalte = getFromAssets(context, path);

        int indexOfCount = indexOfCount(tempalte);
        // skip past "#count=" (7 characters)
        int temp = 7 + indexOfCount;
        indexOfCount = tempalte.indexOf("\r\n", temp);
        int indexOfEnd = indexOfEnd(tempalte);

        String count = tempalte.substring(temp, indexOfCount);
        String text = tempalte.substring(indexOfCount + 2, indexOfEnd);
        return new String[]{text, count};
    }

    /**
     * Creates the instance on the first call; later calls return the same object, so whatever init
     * loaded is seen by every caller.
     */
    public static SipMessageTemplate getInstance() {
        if (mInstance == null) {
            mInstance = new SipMessageTemplate();
        }
        return mInstance;
    }

    /**
     * Repeats one pattern per template: read the asset, keep the body, parse the count and build
     * one token per placeholder. Running init again reloads everything, which is the only way a
     * changed preference takes effect.
     */
    public void init(Context context) {
        String[] tempArray = getTempalteFromAssets(context, InfoStatusNotify);
        InfoStatusNotify_TEXT = tempArray[0];
        // The count is the raw text between "#count=" and the line end, so anything other than
        // digits there, such as a space, makes parseInt throw and stops init.
        int count = Integer.parseInt(tempArray[1]);
        InfoStatusNotify_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            // Index i holds the token for i + 1, so slot 0 of a converter's replacement array
            // fills "{?1}". With a count of 3 this gives "{?1}", "{?2}", "{?3}".
            InfoStatusNotify_Count_Strings[i] = "{?" + (i + 1) + "}";
        }

        tempArray = getTempalteFromAssets(context, InviteListen);
        InviteListen_TEXT = tempArray[0];
        count = Integer.parseInt(tempArray[1]);
        InviteListen_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            InviteListen_Count_Strings[i] = "{?" + (i + 1) + "}";
        }
        tempArray = getTempalteFromAssets(context, TempInviteListen);
        TempInviteListen_TEXT = tempArray[0];
        count = Integer.parseInt(tempArray[1]);
        TempInviteListen_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            TempInviteListen_Count_Strings[i] = "{?" + (i + 1) + "}";
        }

        tempArray = getTempalteFromAssets(context, InviteListenACK);
        InviteListenACK_TEXT = tempArray[0];
        count = Integer.parseInt(tempArray[1]);
        InviteListenACK_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            InviteListenACK_Count_Strings[i] = "{?" + (i + 1) + "}";
        }

        tempArray = getTempalteFromAssets(context, ResponseInfo200);
        ResponseInfo200_TEXT = tempArray[0];
        count = Integer.parseInt(tempArray[1]);
        ResponseInfo200_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            ResponseInfo200_Count_Strings[i] = "{?" + (i + 1) + "}";
        }

        tempArray = getTempalteFromAssets(context, ResponseInviteCreate100);
        ResponseInviteCreate100_TEXT = tempArray[0];
        count = Integer.parseInt(tempArray[1]);
        ResponseInviteCreate100_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            ResponseInviteCreate100_Count_Strings[i] = "{?" + (i + 1) + "}";
        }

        // Reads the preference through the application-wide context rather than the context passed
        // in.
        SharedPreferences mSharedPreferences = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        boolean bmBoolean = mSharedPreferences.getBoolean("QUALITY_SWITCH", true);
        Log.e("20240620",bmBoolean + "--bmBoolean--");
        // A missing key counts as true and selects the Pcm asset; only an explicit false selects
        // the Amr asset.
        if (!bmBoolean) {
            tempArray = getTempalteFromAssets(context, ResponseInviteCreate200Amr);
        } else {
            tempArray = getTempalteFromAssets(context, ResponseInviteCreate200Pcm);
        }
        ResponseInviteCreate200_TEXT = tempArray[0];
        count = Integer.parseInt(tempArray[1]);
        ResponseInviteCreate200_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            ResponseInviteCreate200_Count_Strings[i] = "{?" + (i + 1) + "}";
        }
        // The same flag picks the variant of the second 200 template, so both 200 responses always
        // come from the same variant.
        if (!bmBoolean) {
            tempArray = getTempalteFromAssets(context, ResponseTempInviteCreate200Amr);
        } else {
            tempArray = getTempalteFromAssets(context, ResponseTempInviteCreate200Pcm);
        }
        ResponseTempInviteCreate200_TEXT = tempArray[0];
        count = Integer.parseInt(tempArray[1]);
        ResponseTempInviteCreate200_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            ResponseTempInviteCreate200_Count_Strings[i] = "{?" + (i + 1) + "}";
        }

        tempArray = getTempalteFromAssets(context, ResponseInviteCreateReject);
        ResponseInviteCreateReject_TEXT = tempArray[0];
        count = Integer.parseInt(tempArray[1]);
        ResponseInviteCreateReject_Count_Strings = new String[count];
        for (int i = 0; i < count; i++) {
            ResponseInviteCreateReject_Count_Strings[i] = "{?" + (i + 1) + "}";
        }
    }

    public String getInfoStatusNotifyText() {
        return InfoStatusNotify_TEXT;
    }

    /**
     * The getters return the stored arrays themselves, so every caller shares one array per
     * template.
     */
    public String[] getInfoStatusNotifyCountStrings() {
        return InfoStatusNotify_Count_Strings;
    }

    public String getInviteListenText() {
        return InviteListen_TEXT;
    }

    public String getTempInviteListenText() {
        return TempInviteListen_TEXT;
    }

    public String[] getInviteListenCountStrings() {
        return InviteListen_Count_Strings;
    }

    public String[] getTempInviteListenCountStrings() {
        return TempInviteListen_Count_Strings;
    }

    public String getInviteListenACKText() {
        return InviteListenACK_TEXT;
    }

    public String[] getInviteListenACKCountStrings() {
        return InviteListenACK_Count_Strings;
    }

    public String getResponseInfo200Text() {
        return ResponseInfo200_TEXT;
    }

    public String[] getResponseInfo200CountStrings() {
        return ResponseInfo200_Count_Strings;
    }

    public String getResponseInviteCreate100Text() {
        return ResponseInviteCreate100_TEXT;
    }

    public String getResponseInviteCreate200Text() {
        return ResponseInviteCreate200_TEXT;
    }

    public String getResponseTempInviteCreate200Text() {
        return ResponseTempInviteCreate200_TEXT;
    }

    public String getResponseInviteCreateRejectText() {
        return ResponseInviteCreateReject_TEXT;
    }

    public String[] getResponseInviteCreate100CountStrings() {
        return ResponseInviteCreate100_Count_Strings;
    }

    public String[] getResponseInviteCreate200CountStrings() {
        return ResponseInviteCreate200_Count_Strings;
    }

    public String[] getResponseTempInviteCreate200CountStrings() {
        return ResponseTempInviteCreate200_Count_Strings;
    }

    public String[] getResponseInviteCreateRejectCountStrings() {
        return ResponseInviteCreateReject_Count_Strings;
    }

    /**
     * Rebuilds the text with "\r\n" after every line, including the last, so the result always
     * uses CRLF line endings whatever the asset file uses. This is what lets getTempalteFromAssets
     * search for "\r\n". On any exception it prints the stack trace and returns whatever was read
     * so far, which may be empty.
     */
    private String getFromAssets(Context context, String path) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStreamReader reader = new InputStreamReader(context.getResources().getAssets().open(path));
            BufferedReader bufReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
                builder.append("\r\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


    private int indexOfStart(String src) {
        Matcher matcher = PATTERN_START.matcher(src);
        if (matcher.find(0)) {
            return matcher.start();
        } else {
            return src.length();
        }
    }

    /**
     * Returns where the first "#end" starts, matched in any case, or the text length if there is
     * none, so the body then runs to the end of the text.
     */
    private int indexOfEnd(String src) {
        Matcher matcher = PATTERN_END.matcher(src);
        if (matcher.find(0)) {
            return matcher.start();
        } else {
            return src.length();
        }
    }

    /**
     * Works the same way as indexOfEnd, returning the start of the first "#count=" match, in any
     * case, or the text length.
     */
    private int indexOfCount(String src) {
        Matcher matcher = PATTERN_COUNT.matcher(src);
        if (matcher.find(0)) {
            return matcher.start();
        } else {
            return src.length();
        }
    }

}
