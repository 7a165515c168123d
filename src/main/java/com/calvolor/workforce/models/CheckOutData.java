/*
 * Serializable bundle of the pieces of one checkout: user, chosen company, route, addresses, the
 * two box lists, extra box data, packaging style, document, order number and a skip flag. It only
 * holds values. Serialising it writes every non-null field, so each referenced object must itself
 * be Serializable or a NotSerializableException is thrown.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckOutData implements Serializable{
    User mUserData;
    CompanyList companyData;
    RecentShipList extraData;
    FromList packageFrom;
    ToList packageTo;
    /**
     * Pickup and delivery use the same AddressData type but are separate references, so setting
     * one leaves the other as it was.
     */
    AddressData pickUpAddress;
    AddressData deliveryAddress;
    /**
     * Both box lists start empty, so their getters return non-null lists unless a setter passes
     * null; every other reference field starts as null.
     */
    ArrayList<BoxDimen> packItForMe= new ArrayList<>();
    ArrayList<AddBox> packItMySelf = new ArrayList<>();
    BoxExtraData boxExtraData;
    String packaging_style;
    Document document;
    String orderNo;
    /**
     * Read by isBoxDataSkipped and written by setBoxDataSkipped; false by default.
     */
    boolean isBoxDataSkipped;
    ZipCodeList toZip;

    public User getmUserData() {
        return mUserData;
    }

    public void setmUserData(User mUserData) {
        this.mUserData = mUserData;
    }

    public FromList getPackageFrom() {
        return packageFrom;
    }

    public void setPackageFrom(FromList packageFrom) {
        this.packageFrom = packageFrom;
    }

    public ToList getPackageTo() {
        return packageTo;
    }

    public void setPackageTo(ToList packageTo) {
        this.packageTo = packageTo;
    }

    public ZipCodeList getToZip() {
        return toZip;
    }

    public void setToZip(ZipCodeList toZip) {
        this.toZip = toZip;
    }

    public RecentShipList getExtraData() {
        return extraData;
    }

    public void setExtraData(RecentShipList extraData) {
        this.extraData = extraData;
    }

    public CompanyList getCompanyData() {
        return companyData;
    }

    public void setCompanyData(CompanyList companyData) {
        this.companyData = companyData;
    }

    public AddressData getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(AddressData pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public AddressData getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(AddressData deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getPackaging_style() {
        return packaging_style;
    }

    public void setPackaging_style(String packaging_style) {
        this.packaging_style = packaging_style;
    }

    public ArrayList<BoxDimen> getPackItForMe() {
        return packItForMe;
    }

    /**
     * The list setters store the given list itself, not a copy, so later changes by the caller
     * show here, and the getters hand out that same list.
     */
    public void setPackItForMe(ArrayList<BoxDimen> packItForMe) {
        this.packItForMe = packItForMe;
    }

    public ArrayList<AddBox> getPackItMySelf() {
        return packItMySelf;
    }

    public void setPackItMySelf(ArrayList<AddBox> packItMySelf) {
        this.packItMySelf = packItMySelf;
    }

    public BoxExtraData getBoxExtraData() {
        return boxExtraData;
    }

    public void setBoxExtraData(BoxExtraData boxExtraData) {
        this.boxExtraData = boxExtraData;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isBoxDataSkipped() {
        return isBoxDataSkipped;
    }

    public void setBoxDataSkipped(boolean boxDataSkipped) {
        isBoxDataSkipped = boxDataSkipped;
    }
}
