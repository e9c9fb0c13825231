package com.evvenix.utils;

import com.evvenix.dataobject.StudentUploadResponseModel;

/**
 * Receives the rating chosen in RateDialog, as a whole number from "1" to "5".
 */
public interface RateDialogAction {
    void getRating(String rating, StudentUploadResponseModel.ResponseDatum item);
}
