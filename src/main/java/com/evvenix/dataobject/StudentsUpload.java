package com.evvenix.dataobject;

import java.io.Serializable;

/**
 * Element of TrickDetail's "studentsUpload" list. No field is read; it is Serializable so the
 * list can go into a Bundle.
 */
public class StudentsUpload implements Serializable {
}
