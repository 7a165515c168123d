/*
 * Pairs an LData record with a distance as a plain mutable holder; nothing here computes or checks
 * the distance, so its units and sign are set by whoever constructs it.
 */
package com.calvolor.workforce.models;

public class DistanceData {

    private LData dataModel;
    private double distance;

    public DistanceData(LData dataModel , double distance){

        this.dataModel = dataModel;
        this.distance = distance;
    }

    public LData getDataModel() {
        return dataModel;
    }

    public void setDataModel(LData dataModel) {
        this.dataModel = dataModel;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
