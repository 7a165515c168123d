/*
 * Caches raw JSON responses as strings in the PREF-LIST preferences file and parses them back into
 * model objects with Gson on demand. Each setter writes one key and commits it. Each getter reads
 * that key and turns it into its model class, so a getter returns data only after its matching
 * setter has run at some point.
 */
package com.calvolor.workforce.Shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvolor.workforce.models.InitialRespone;
import com.calvolor.workforce.models.LocationResponse;
import com.calvolor.workforce.models.MenifestResponse;
import com.calvolor.workforce.models.OrderResponse;
import com.calvolor.workforce.models.Pending;
import com.google.gson.Gson;

public class DataShared {

    /**
     * One editor is created in the constructor and reused by every setter.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public static final String PREFS_NAME = "PREF-LIST";
    public static final String PEDNING = "pending";
    public static final String PEDNINGLocation = "pendinglocation";

    public static final String InitData = "initData";

    public static final String MENIFIESTDATA = "menifiestData";
    public static final String ORDERDATA = "orderdata";

    public DataShared(Context context) {

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
    }


    public void setPendingData(String pendingList) {

        editor.putString(PEDNING, pendingList);
        // commit writes synchronously, so a getter called right after sees the new value, which
        // PendingFragment relies on.
        editor.commit();
    }

    public Pending getPendingData(){

        Gson gson = new Gson();
        // The stored text is not checked here; Gson maps whatever was saved onto Pending, and a
        // new Gson is made on each call.
        String json = settings.getString(PEDNING, "");
        Pending retreivedResponse = gson.fromJson(json,Pending.class);
        return  retreivedResponse;
    }
    public void setLocatioResponse(String locatioResponse) {

        editor.putString(PEDNINGLocation, locatioResponse);
        editor.commit();
    }

    public LocationResponse getLocationResponse(){

        Gson gson = new Gson();
        String json = settings.getString(PEDNINGLocation, "");
        LocationResponse retreivedResponse = gson.fromJson(json,LocationResponse.class);
        return  retreivedResponse;
    }

    public void setInitResponse(String initResponse) {

        editor.putString(InitData, initResponse);
        editor.commit();
    }

    public InitialRespone getInitResponse(){

        Gson gson = new Gson();
        String json = settings.getString(InitData, "");
        InitialRespone retreivedResponse = gson.fromJson(json,InitialRespone.class);
        return  retreivedResponse;
    }

    public void setMenifiestResponse(String menifiestResponse) {

        editor.putString(MENIFIESTDATA, menifiestResponse);
        editor.commit();
    }

    public MenifestResponse getMenifiestResponse(){

        Gson gson = new Gson();
        String json = settings.getString(MENIFIESTDATA, "");
        MenifestResponse retreivedResponse = gson.fromJson(json,MenifestResponse.class);
        return  retreivedResponse;
    }

    public void setOrderResponse(String orderResponse) {

        editor.putString(ORDERDATA, orderResponse);
        editor.commit();
    }

    public OrderResponse getOderResponse(){

        Gson gson = new Gson();
        String json = settings.getString(ORDERDATA, "");
        OrderResponse retreivedResponse = gson.fromJson(json,OrderResponse.class);
        return  retreivedResponse;
    }

}
