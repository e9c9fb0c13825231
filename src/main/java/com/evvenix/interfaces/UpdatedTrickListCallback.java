/*
 * Delivers an updated list of TrickDetail objects to the implementer.
 */
package com.evvenix.interfaces;

import com.evvenix.dataobject.TrickDetail;

import java.util.List;

public interface UpdatedTrickListCallback
{
    void updatedTrickList(List<TrickDetail> tricks);
}
