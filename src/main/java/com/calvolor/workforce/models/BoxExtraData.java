/*
 * Serializable holder for a shipment's extra box values: total weight, an insured flag, invoice
 * value and five maximum figures.
 */
package com.calvolor.workforce.models;

import java.io.Serializable;

public class BoxExtraData implements Serializable{
    /**
     * Every value except insured is kept as a string exactly as set, with no parsing or checks;
     * unset values are null.
     */
    String totalWeight;
    /**
     * False until setInsured is called.
     */
    boolean insured;
    String invoice_value;
    /**
     * Maximums for volumetric weight, actual weight and the three dimensions, held as text;
     * nothing in this class compares them with box values.
     */
    String weightvMax,weightbMax,heightMax,widthMax,lengthMax;

    public String getWeightvMax() {
        return weightvMax;
    }

    public void setWeightvMax(String weightvMax) {
        this.weightvMax = weightvMax;
    }

    public String getWeightbMax() {
        return weightbMax;
    }

    public void setWeightbMax(String weightbMax) {
        this.weightbMax = weightbMax;
    }

    public String getHeightMax() {
        return heightMax;
    }

    public void setHeightMax(String heightMax) {
        this.heightMax = heightMax;
    }

    public String getWidthMax() {
        return widthMax;
    }

    public void setWidthMax(String widthMax) {
        this.widthMax = widthMax;
    }

    public String getLengthMax() {
        return lengthMax;
    }

    public void setLengthMax(String lengthMax) {
        this.lengthMax = lengthMax;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public boolean isInsured() {
        return insured;
    }

    public void setInsured(boolean insured) {
        this.insured = insured;
    }

    public String getInvoice_value() {
        return invoice_value;
    }

    public void setInvoice_value(String invoice_value) {
        this.invoice_value = invoice_value;
    }
}
