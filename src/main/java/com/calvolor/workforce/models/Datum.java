/*
 * Holds one record as Gson reads it from JSON: each field's @SerializedName key, not its Java
 * name, decides which JSON value fills it. Nested arrays become lists of AddressData (shipper,
 * consignee) and Invoice, and "documents" becomes a Documents object, all filled the same way.
 * Most values, weights and box counts included, stay strings for callers to parse; only the due
 * amount is numeric. Being Serializable, it can be passed whole, and Java serialization then also
 * writes the nested objects, so their types must be Serializable too.
 */
package com.calvolor.workforce.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Datum implements Serializable{

    /**
     * There is no explicit constructor, so any key absent from the JSON leaves its field null, and
     * each getter here may return null.
     */
    @SerializedName("company_id")
    private String mCompanyId;
    @SerializedName("awb_no")
    private String mAwbNo;
    /**
     * "consignee" and "shipper" must arrive as JSON arrays; a single JSON object under these keys
     * makes Gson parsing fail.
     */
    @SerializedName("consignee")
    private List<AddressData> mConsignee;
    @SerializedName("courier_date")
    private String mCourierDate;
    /**
     * The annotation string must match the server key exactly as spelled; renaming the field is
     * harmless, but editing the string breaks the mapping.
     */
    @SerializedName("currier_time")
    private String mCurrierTime;
    @SerializedName("documents")
    private Documents mDocuments;
    /**
     * Boxed Long: it is null when the key is missing, and unboxing that into a long throws
     * NullPointerException. A JSON number with a fraction, such as 12.5, fails to parse into it.
     */
    @SerializedName("due_ammount")
    private Long mDueAmmount;
    @SerializedName("from_id")
    private String mFromId;
    @SerializedName("invoice")
    private List<Invoice> mInvoice;
    @SerializedName("number_of_box")
    private String mNumberOfBox;
    @SerializedName("packaging_style")
    private String mPackagingStyle;
    @SerializedName("rate_sheet_id")
    private String mRateSheetId;
    @SerializedName("rate_web_id")
    private String mRateWebId;
    @SerializedName("shipper")
    private List<AddressData> mShipper;
    @SerializedName("to_id")
    private String mToId;
    /**
     * total_weight, volumetric_weight_factor and weight are all strings; nothing here relates them
     * or computes one from another.
     */
    @SerializedName("total_weight")
    private String mTotalWeight;
    @SerializedName("type")
    private String mType;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("volumetric_weight_factor")
    private String mVolumetricWeightFactor;
    @SerializedName("weight")
    private String mWeight;
    @SerializedName("zipcode_id")
    private String mZipcodeId;

    /**
     * Unlike the other fields, this one has no m prefix, and its accessors are getOrder_id and
     * setOrder_id.
     */
    @SerializedName("order_id")
    private String order_id;

    public String getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    /**
     * The awb number accessors keep the m prefix, getmAwbNo and setmAwbNo, so callers must use
     * these exact names.
     */
    public String getmAwbNo() {
        return mAwbNo;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setmAwbNo(String mAwbNo) {
        this.mAwbNo = mAwbNo;
    }

    public List<AddressData> getConsignee() {
        return mConsignee;
    }

    public void setConsignee(List<AddressData> consignee) {
        mConsignee = consignee;
    }

    public String getCourierDate() {
        return mCourierDate;
    }

    public void setCourierDate(String courierDate) {
        mCourierDate = courierDate;
    }

    public String getCurrierTime() {
        return mCurrierTime;
    }

    public void setCurrierTime(String currierTime) {
        mCurrierTime = currierTime;
    }

    public Documents getDocuments() {
        return mDocuments;
    }

    public void setDocuments(Documents documents) {
        mDocuments = documents;
    }

    public Long getDueAmmount() {
        return mDueAmmount;
    }

    public void setDueAmmount(Long dueAmmount) {
        mDueAmmount = dueAmmount;
    }

    public String getFromId() {
        return mFromId;
    }

    public void setFromId(String fromId) {
        mFromId = fromId;
    }

    /**
     * List getters return the stored list itself, not a copy, so changes made through it alter
     * this record.
     */
    public List<Invoice> getInvoice() {
        return mInvoice;
    }

    public void setInvoice(List<Invoice> invoice) {
        mInvoice = invoice;
    }

    public String getNumberOfBox() {
        return mNumberOfBox;
    }

    public void setNumberOfBox(String numberOfBox) {
        mNumberOfBox = numberOfBox;
    }

    public String getPackagingStyle() {
        return mPackagingStyle;
    }

    public void setPackagingStyle(String packagingStyle) {
        mPackagingStyle = packagingStyle;
    }

    public String getRateSheetId() {
        return mRateSheetId;
    }

    public void setRateSheetId(String rateSheetId) {
        mRateSheetId = rateSheetId;
    }

    public String getRateWebId() {
        return mRateWebId;
    }

    public void setRateWebId(String rateWebId) {
        mRateWebId = rateWebId;
    }

    public List<AddressData> getShipper() {
        return mShipper;
    }

    public void setShipper(List<AddressData> shipper) {
        mShipper = shipper;
    }

    public String getToId() {
        return mToId;
    }

    public void setToId(String toId) {
        mToId = toId;
    }

    public String getTotalWeight() {
        return mTotalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        mTotalWeight = totalWeight;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getVolumetricWeightFactor() {
        return mVolumetricWeightFactor;
    }

    public void setVolumetricWeightFactor(String volumetricWeightFactor) {
        mVolumetricWeightFactor = volumetricWeightFactor;
    }

    public String getWeight() {
        return mWeight;
    }

    public void setWeight(String weight) {
        mWeight = weight;
    }

    public String getZipcodeId() {
        return mZipcodeId;
    }

    public void setZipcodeId(String zipcodeId) {
        mZipcodeId = zipcodeId;
    }

}
