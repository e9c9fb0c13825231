/*
 * Holds one trick as parsed by Gson, each field filled from the JSON key in its SerializedName
 * annotation, with plain getters and setters over those fields. toBundle and fromBundle copy a
 * subset of the fields into an Android Bundle and back under the key constants, so a trick can be
 * handed between screens as bundle values. Fields that toBundle does not write, such as
 * prerequisiteList, title, video_snap_shot, is_prerequisites_complete and selected, come back as
 * null or false after that round trip.
 */
package com.evvenix.dataobject;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrickDetail implements Serializable
{
    /**
     * Bundle keys used by toBundle and fromBundle; they are separate from the JSON names, so
     * changing one never affects parsing, but both methods must use the same constant for a value
     * to survive the round trip.
     */
    public static final String KEY_ID = "id";
    public static final String TRICKS_ID = "tricksid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    /**
     * Private unlike the other keys, so code outside this class cannot name the bundle key for the
     * isStudentsUploadVideo int.
     */
    private static final String KEY_IS_STUDENT_UPLOAD = "isStudentUpload";
    public static final String KEY_DESCRIPTION = "description";
    public static final String YOUTUBE_URL = "youtubeurl";
    public static final String KEY_IS_COMPLETED = "iscompleted";
    public static final String KEY_STUDENTS_UPLOAD = "studentsUpload";
    public static final String KEY_ALLOW_UPLOAD = "allow_upload";

    @SerializedName("prerequisite")
    public List<PreRequisiteDetail> prerequisiteList;

    /**
     * Kept as a String rather than a boolean, so the JSON value is stored as sent and callers
     * interpret it themselves.
     */
    @SerializedName("is_completed")
    public String is_completed;
    @SerializedName("id")
    public String id;
    @SerializedName("tricks_id")
    public String tricks_id;
    @SerializedName("video_title")
    public String video_title;
    @SerializedName("short_description")
    public String short_description;
    @SerializedName("description")
    public String description;
    @SerializedName("youtubevidid")
    public String youtubevidid;
    @SerializedName("video_snap_shot")
    public String video_snap_shot;
    @SerializedName("title")
    public String title;
    /**
     * Boxed Integer, so it stays null when the JSON omits the key instead of defaulting to 0.
     */
    @SerializedName("is_prerequisites_complete")
    public Integer is_prerequisites_complete;
    /**
     * Starts as an empty string and keeps it when the JSON has no allow_upload key, but fromBundle
     * overwrites it with the bundle value, which is null if that key was never put.
     */
    @SerializedName("allow_upload")
    public String allow_upload = "";

    public String getAllow_upload() {
        return allow_upload;
    }

    public void setAllow_upload(String allow_upload) {
        this.allow_upload = allow_upload;
    }

    public int getIsStudentsUploadVideo() {
        return isStudentsUploadVideo;
    }

    public void setIsStudentsUploadVideo(int isStudentsUploadVideo) {
        this.isStudentsUploadVideo = isStudentsUploadVideo;
    }
    /**
     * Primitive int, so a missing JSON key or a missing bundle key both leave it at 0.
     */
    @SerializedName("isStudentsUploadVideo")
    private int isStudentsUploadVideo;

    public List<PreRequisiteDetail> getPrerequisiteList()
    {
        return prerequisiteList;
    }

    public void setPrerequisiteList(List<PreRequisiteDetail> prerequisiteList)
    {
        this.prerequisiteList = prerequisiteList;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setTricks_id(String tricks_id)
    {
        this.tricks_id = tricks_id;
    }

    public void setVideo_title(String video_title)
    {
        this.video_title = video_title;
    }

    public void setShort_description(String short_description)
    {
        this.short_description = short_description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setYoutubevidid(String youtubevidid)
    {
        this.youtubevidid = youtubevidid;
    }

    public void setVideo_snap_shot(String video_snap_shot)
    {
        this.video_snap_shot = video_snap_shot;
    }

    public String getIs_completed()
    {
        return is_completed;
    }

    public void setIs_completed(String is_completed)
    {
        this.is_completed = is_completed;
    }

    public String getId()
    {
        return id;
    }

    public String getTricks_id()
    {
        return tricks_id;
    }

    public String getVideo_title()
    {
        return video_title;
    }

    public String getShort_description()
    {
        return short_description;
    }

    public String getDescription()
    {
        return description;
    }

    public String getYoutubevidid()
    {
        return youtubevidid;
    }

    public String getVideo_snap_shot()
    {
        return video_snap_shot;
    }

    /**
     * Has no SerializedName and is not written to the bundle; it starts false and changes through
     * setSelected.
     */
    private boolean selected;

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Builds a fresh Bundle on each call. Keys and fields do not match by name: KEY_TITLE holds
     * video_title rather than title, KEY_SUBTITLE holds short_description and YOUTUBE_URL holds
     * youtubevidid. Null strings are stored as null entries.
     */
    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, this.id);
        bundle.putString(TRICKS_ID, this.tricks_id);
        bundle.putString(KEY_TITLE, this.video_title);
        bundle.putString(KEY_SUBTITLE, this.short_description);
        bundle.putString(KEY_DESCRIPTION, this.description);
        bundle.putString(YOUTUBE_URL, this.youtubevidid);
        bundle.putString(KEY_IS_COMPLETED, this.is_completed);
        // Cast to Serializable so the whole list goes in as one value; the cast passes for null
        // and for list types that implement Serializable, such as ArrayList.
        bundle.putSerializable(KEY_STUDENTS_UPLOAD, (Serializable) this.studentsUpload);
        bundle.putString(KEY_ALLOW_UPLOAD, this.allow_upload);
        bundle.putInt(KEY_IS_STUDENT_UPLOAD,this.isStudentsUploadVideo);
        return bundle;
    }

    /**
     * Returns null for a null bundle; otherwise each value is read from the key toBundle wrote,
     * with getString giving null and getInt giving 0 for any absent key.
     */
    public static final TrickDetail fromBundle(Bundle bundle)
    {
        if (bundle == null)
            return null;
        TrickDetail trickDetail = new TrickDetail();
        trickDetail.setId(bundle.getString(KEY_ID));
        trickDetail.setTricks_id(bundle.getString(TRICKS_ID));
        trickDetail.setDescription(bundle.getString(KEY_DESCRIPTION));
        trickDetail.setVideo_title(bundle.getString(KEY_TITLE));
        trickDetail.setShort_description(bundle.getString(KEY_SUBTITLE));
        trickDetail.setYoutubevidid(bundle.getString(YOUTUBE_URL));
        trickDetail.setIs_completed(bundle.getString(KEY_IS_COMPLETED));
        // The cast is unchecked, so the items are not verified as StudentsUpload here, only when
        // later read as that type.
        trickDetail.setStudentsUpload((List<StudentsUpload>) bundle.getSerializable(KEY_STUDENTS_UPLOAD));
        trickDetail.setAllow_upload(bundle.getString(KEY_ALLOW_UPLOAD));
        trickDetail.setIsStudentsUploadVideo(bundle.getInt(KEY_IS_STUDENT_UPLOAD));
        return trickDetail;
    }

    @SerializedName("studentsUpload")
    private List<StudentsUpload> studentsUpload;

    public List<StudentsUpload> getStudentsUpload() {
        return studentsUpload;
    }

    public void setStudentsUpload(List<StudentsUpload> studentsUpload) {
        this.studentsUpload = studentsUpload;
    }

    @Override
    public String toString()
    {
        // Prints the two ids, video title and description on separate lines; missing values appear
        // as null.
        return "\nTrick Id " + getTricks_id() +
                "\n id " + getId() +
                "\ntitle " + getVideo_title() +
                "\ndescription " + getDescription();
    }
}
