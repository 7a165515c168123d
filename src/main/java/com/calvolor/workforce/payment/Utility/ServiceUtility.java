/*
 * Static helpers for the payment flow and app screens. They build post parameters, parse delimited
 * key-value strings into maps, round amounts, encode images as Base64 JPEG, make random names,
 * store checkout data and open the dialer. No state is shared; tokenizeToHashMap calls
 * tokenizeToArrayList for each pair, and both getUniqueFileName overloads call getRandomString.
 * readProperties is the one instance method.
 */
package com.calvolor.workforce.payment.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.calvolor.workforce.R;
import com.calvolor.workforce.models.CheckOutData;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

public class ServiceUtility {

    /**
     * US symbols keep the separator a dot, so Double.valueOf parses it on any device locale; with
     * no grouping, 1234.5678 gives "1234.57" and then 1234.57.
     */
    public static Double roundValue(double value) {
        DecimalFormat df = new DecimalFormat("####0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(value));
    }

    /**
     *  convert bitmap to base 64
     */

    public static String base64FromBitmap(Bitmap bm){
        // Convert bitmap to base64Encoded.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Base64.DEFAULT inserts line breaks into the encoded text.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Returns one "key=value&" segment for callers to concatenate, e.g. ("amount", "100") gives
     * "amount=100&"; a null value yields "", so the key is left out. Nothing is URL-encoded here.
     */
    public static String addToPostParams(String paramKey, String paramValue)
    {
        String parameterToAppend = "";

        if (paramValue != null) {
            parameterToAppend = paramKey.concat(PaymentConstants.PARAMETER_EQUALS).concat(paramValue).concat(PaymentConstants.PARAMETER_SEP);
        }

        return parameterToAppend;
    }

    /**
     * Both bounds are inclusive: min 1 and max 6 give nextInt(6), which is 0 to 5, plus 1. If max
     * is below min, nextInt throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Copies each property into a LinkedHashMap in key-set iteration order, not file order; a
     * missing resource gives a null stream that load rejects, and the catch rethrows every
     * failure.
     */
    public Map readProperties(String pFilePath) throws IOException{
        Map vPropertyMap = new LinkedHashMap();
        try (InputStream vIn = ServiceUtility.class.getResourceAsStream(pFilePath)) {
            Properties vTCProperties = new Properties();
            vTCProperties.load(vIn);
            Set vTckey = vTCProperties.keySet();

            Iterator vTcPropItr = vTckey.iterator();
            while(vTcPropItr.hasNext()){
                String vKey =(String) vTcPropItr.next();
                vPropertyMap.put(vKey, vTCProperties.get(vKey));
            }
            return vPropertyMap;
        } catch(Throwable e){
            throw e;
        }
    }


    /**
     * Checks for NULL in the values. The null is thus eliminated and "" is
     * passed instead.
     */
    public static Object chkNull(Object pData) {

        Object clsObject;
        if (pData == null) {
            clsObject = "";
        } else {
            clsObject = pData;
        }

        return clsObject;
    }

    /**
     *  This method is used when the message string needs to be converted to Map (or HashMap)
     * @param msg -- the Messge (or string) that needs to be converted to HashMap
     * @param delimPairValue  -- the delimitter between the variable pairs used for the message string, usually &
     * @param delimKeyPair -- delimitter between the variables and their values within pair of variables
     * @return HashMap -- the map containig the values, or null if there are none
     */

    public static Map tokenizeToHashMap(String msg, String delimPairValue, String delimKeyPair) throws Exception{
        Map keyPair =null;
        ArrayList respList = null;

        if (keyPair == null) {
            keyPair = new HashMap();
        }

        if (respList == null) {
            respList = new ArrayList();
        }

        // Delimiters come back as tokens: "a=1&b=2" yields "a=1", "&", "b=2". After storing a pair
        // the loop consumes the next separator; a lone extra one, as in "a=1&&b=2", only nulls
        // part.
        StringTokenizer strTkn = new StringTokenizer(msg, delimPairValue, true);
        String part = null;

        while (strTkn.hasMoreTokens()) {
            part = (String) strTkn.nextElement();

            if (part.equals(delimPairValue)) {
                part = null;
            } else {
                //the purpose of the below function is just to get the variable name-value pairs from the string

                respList = tokenizeToArrayList(part, delimKeyPair);

                if (respList.size() == 2) {
                    keyPair.put(respList.get(0), respList.get(1));
                } else if (respList.size() == 1) {
                    keyPair.put(respList.get(0), null);
                }
            }

            if (part != null) {
                if (strTkn.hasMoreTokens()) {
                    strTkn.nextElement();
                }
            }
        }//while (strTkn.hasMoreTokens())

        // Input with no pairs, such as "&&", returns null rather than an empty map.
        if (keyPair.size() <= 0) {
            keyPair = null;
        }

        return keyPair;
    }

    /**
     * Splits the string at the first delimiter into a name and a value.
     */
    public static ArrayList tokenizeToArrayList(String msg, String delim) throws Exception{

        ArrayList respList = new ArrayList();

        int index = -1;

        String varName = null;
        String varVal = null;

        // A part without the delimiter gives index -1 and substring throws
        // StringIndexOutOfBoundsException, out through tokenizeToHashMap too; "a=" leaves the
        // value null, "a=1" gives ["a", "1"].
        index = msg.indexOf(delim);

        varName = msg.substring(0, index);

        if ((index + 1) != msg.length()) {
            varVal = msg.substring((index + 1), msg.length());
        }

        respList.add(varName);
        respList.add(varVal);

        if (respList.size() <= 0) {
            respList = null;
        }

        return respList;
    }

    /**
     * apply updates memory at once but writes to disk asynchronously.
     */
    public static void refreshCheckOutData(SharedPreferences pref, CheckOutData mData){
        String mStringList = new Gson().toJson(mData, CheckOutData.class);
        pref.edit().putString("recent_checkout_model",mStringList).apply();
    }

    /**
     * Negative places throws IllegalArgumentException; otherwise 5 gives the R.string.rs text, a
     * space and "5.00".
     */
    public static String round(Context ctx, double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        DecimalFormat df = new DecimalFormat("####0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return ctx.getString(R.string.rs) + " " + df.format(value);
    }


    /**
     * Rounds half up via factor 100: 3.14159 gives 314.159, rounded to 314, so 3.14; 0.125 gives
     * 12.5, rounded to 13, so 0.13.
     */
    public static double round(double value)
    {
        long factor = (long)Math.pow(10,2);
        long tmp = Math.round(value * factor);
        return (double) tmp / factor;
    }

    // encode base64
    public static String base64(String ImagePath) {
           // Failures are not caught here: a null bitmap from an unreadable path makes compress
           // throw NullPointerException to the caller.
           Bitmap bm = BitmapFactory.decodeFile(ImagePath);
           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
          byte[] byteArrayImage = baos.toByteArray();
          String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
          return encodedImage;
         }
    /**
     * Same encoding as base64, but any failure is logged and returns an empty string.
     */
    public static String getBase64FromImageUri(String tempPath){

        String encodedBase64 = "";
        Bitmap bitmap;
        try {
            BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(tempPath, btmapOptions);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encodedBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            encodedBase64 = "";
            e.printStackTrace();
        }
        return encodedBase64;
    }

    /**
     * Eight random characters, epoch milliseconds, then the extension as given, so callers supply
     * any dot; null or empty extension returns null.
     */
    public static String getUniqueFileName(String fileExtension){
        String fileExtens = null;
        try{
            if(!TextUtils.isEmpty(fileExtension)){
                fileExtens = getRandomString(8)+""+new Date().getTime()+""+ fileExtension;
        }}catch (Exception e){
            e.printStackTrace();
        }
        return fileExtens;
    }
    public static String getUniqueFileName(){
        String fileExtens = null;
        try{
                fileExtens = getRandomString(8)+""+new Date().getTime();

        }catch (Exception e){
            e.printStackTrace();
        }
        return fileExtens;
    }
    // CALL
    public static void phoneCall(Context context, String number) {
       if(!TextUtils.isEmpty(number)) {
           // ACTION_DIAL only fills in the dialer; the user places the call. An empty or null
           // number does nothing.
           Intent callIntent = new Intent(Intent.ACTION_DIAL);
           callIntent.setData(Uri.parse("tel:"+number));
             context.startActivity(callIntent);
       }


    }
    /**
     * Picks each character from 36 digits and lowercase letters with SecureRandom; a negative
     * length makes StringBuilder throw, which is caught and returns null.
     */
    public static String getRandomString(int length){
        String randomString = null;
        try{
              String ALPHA_NUMERIC_STRING = "0123456789abcdefghijklmnopqrstuvwxyz";
              SecureRandom rnd = new SecureRandom();
              StringBuilder sb = new StringBuilder( length );
              for(int i=0; i<length; i++){
                  sb.append( ALPHA_NUMERIC_STRING.charAt( rnd.nextInt(ALPHA_NUMERIC_STRING.length()) ));
              }

            randomString = sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
          return randomString;
    }
}
