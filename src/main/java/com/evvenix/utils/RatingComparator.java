/*
 * Compares o2 before o1, so higher ratings come first. Float.compare gives a consistent order even
 * for NaN.
 */
package com.evvenix.utils;

import com.evvenix.dataobject.MyVideosResponseModel;

import java.util.Comparator;

/**
 * Sorts uploaded videos by rating, highest first.
 */
public class RatingComparator implements Comparator<MyVideosResponseModel.ResponseDatum> {
    @Override
    public int compare(MyVideosResponseModel.ResponseDatum o1, MyVideosResponseModel.ResponseDatum o2) {
        return Float.compare(o2.getRating(), o1.getRating());
    }
}
