/*
 * Serializable set of checkout values, mostly strings, with plain getters and setters: rate and
 * route ids, weights, amounts, date and time, documents, invoice boxes, extra box data, and
 * shipper and consignee addresses. Shipper and consignee are lists behind single-value accessors,
 * and two accessor pairs share the documents field.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckOutServerResponseData implements Serializable{
    String domestic_rate_sheet_id;
    String awb_no;
    String weight;
    String due_ammount;
    String type;
    /**
     * Read and written by both getDocuments/setDocuments and getDocument/setDocument.
     */
    Document documents;
    String courier_date;
    String user_id;
    String grand_total;

    /**
     * insured is a String here, unlike the boolean in BoxExtraData; this class does no conversion
     * between them.
     */
    public String getInsured() {
        return insured;
    }

    BoxExtraData boxExtraData;
    String insured;
    String invoice_value;

    public String getDomestic_rate_sheet_id() {
        return domestic_rate_sheet_id;
    }

    public void setDomestic_rate_sheet_id(String domestic_rate_sheet_id) {
        this.domestic_rate_sheet_id = domestic_rate_sheet_id;
    }

    public String getRate_web_domestic_id() {
        return rate_web_domestic_id;
    }

    public void setRate_web_domestic_id(String rate_web_domestic_id) {
        this.rate_web_domestic_id = rate_web_domestic_id;
    }

    String rate_web_domestic_id;
    public String getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }


    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    String zone;
    public void setInsured(String insured) {
        this.insured = insured;
    }


    public String getInvoice_value() {
        return invoice_value;
    }

    public void setInvoice_value(String invoice_value) {
        this.invoice_value = invoice_value;
    }

    public String getAwb_no() {
        return awb_no;
    }

    public void setAwb_no(String awb_no) {
        this.awb_no = awb_no;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDue_ammount() {
        return due_ammount;
    }

    public void setDue_ammount(String due_ammount) {
        this.due_ammount = due_ammount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Document getDocuments() {
        return documents;
    }

    public void setDocuments(Document documents) {
        this.documents = documents;
    }

    /**
     * Returns only the first shipper. The list must be set and non-empty; otherwise a
     * NullPointerException or an IndexOutOfBoundsException is thrown.
     */
    public AddressData getShipper() {
        return shipper.get(0);
    }

    /**
     * Appends rather than replaces, and needs the list already set, because the field starts as
     * null. For example, after setShipper([a]) and then setShipper(b) the list is [a, b], while
     * getShipper() still returns a.
     */
    public void setShipper(AddressData shipper) {
        this.shipper.add(shipper);
    }

    /**
     * Follows the same first-element rule as getShipper.
     */
    public AddressData getConsignee() {
        return consignee.get(0);
    }

    /**
     * Follows the same append rule as setShipper(AddressData).
     */
    public void setConsignee(AddressData consignee) {
        this.consignee.add(consignee);
    }

    public String getPackaging_style() {
        return packaging_style;
    }

    public void setPackaging_style(String packaging_style) {
        this.packaging_style = packaging_style;
    }

    public String getCourier_date() {
        return courier_date;
    }

    public void setCourier_date(String courier_date) {
        this.courier_date = courier_date;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getRate_sheet_id() {
        return rate_sheet_id;
    }

    public void setRate_sheet_id(String rate_sheet_id) {
        this.rate_sheet_id = rate_sheet_id;
    }

    public String getRate_web_id() {
        return rate_web_id;
    }

    public void setRate_web_id(String rate_web_id) {
        this.rate_web_id = rate_web_id;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getZipcode_id() {
        return zipcode_id;
    }

    public void setZipcode_id(String zipcode_id) {
        this.zipcode_id = zipcode_id;
    }

    public String getTotal_weight() {
        return total_weight;
    }

    public void setTotal_weight(String total_weight) {
        this.total_weight = total_weight;
    }

    /**
     * The AddBox list is stored and returned as the same reference.
     */
    public ArrayList<AddBox> getInvoice() {
        return invoice;
    }

    public void setInvoice(ArrayList<AddBox> invoice) {
        this.invoice = invoice;
    }

    public String getValue_of_goods() {
        return value_of_goods;
    }

    public void setValue_of_goods(String value_of_goods) {
        this.value_of_goods = value_of_goods;
    }

    public String getTransport_by() {
        return transport_by;
    }

    public void setTransport_by(String transport_by) {
        this.transport_by = transport_by;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getVolumetric_weight_factor() {
        return volumetric_weight_factor;
    }

    public void setVolumetric_weight_factor(String volumetric_weight_factor) {
        this.volumetric_weight_factor = volumetric_weight_factor;
    }

    public Document getDocument() {
        return documents;
    }

    public void setDocument(Document document) {
        this.documents = document;
    }

    /**
     * Kept apart from courier_date; the two have separate fields and accessors.
     */
    public String getCurrier_time() {
        return currier_time;
    }
    String currier_time;
    public void setCurrier_time(String currier_time) {
        this.currier_time = currier_time;
    }
    String company_id;
    String rate_sheet_id;
    String rate_web_id;
    String to_id;
    String zipcode_id;
    String total_weight;
    ArrayList<AddBox> invoice;
    String value_of_goods;
    String transport_by;
    String from_id;
    /**
     * Replaces the whole list, and is the only way in this class to create it before the
     * single-value setShipper can append.
     */
    public void setShipper(ArrayList<AddressData> shipper) {
        this.shipper = shipper;
    }

    public void setConsignee(ArrayList<AddressData> consignee) {
        this.consignee = consignee;
    }

    /**
     * Both lists start as null; see the accessors above for what that means.
     */
    ArrayList<AddressData> shipper;
    ArrayList<AddressData> consignee;
    String packaging_style;
    String volumetric_weight_factor;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    String order_id;

    public BoxExtraData getBoxExtraData() {
        return boxExtraData;
    }

    public void setBoxExtraData(BoxExtraData boxExtraData) {
        this.boxExtraData = boxExtraData;
    }

}
