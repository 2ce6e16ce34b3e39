/*
 * Plain holder of values parsed from server replies, reached through getters and setters that
 * store and return values as they are, with no checks and no conversion. String fields default to
 * "", the two JSONArray fields to a fresh empty array, and the four coordinates to 0.0. So an
 * unfilled row reads as empty text, an empty array or the point 0,0, never null, until a setter is
 * given null. One class serves many screens, so any instance usually has only a few fields set.
 */
package com.prisalia.agarwalpackers.adapter;

import org.json.JSONArray;

/**
 * One row of any list the app shows: an agenda, an item, a tag, a photo, a notification... Each
 * screen fills the fields it needs; String fields start as "", so a row that reads a field its
 * reply did not fill shows nothing.
 */
public class User {

    /**
     * Initial values are assigned per instance at construction, so a new User always starts blank,
     * whichever screen builds it.
     */
    private String altmobile = "";
    private String anyinstruction = "";
    private String area = "";
    private String article_no = "";
    private String cfr = "";
    private String cft = "";
    private String cmt1 = "";
    private String cmt2 = "";
    /**
     * Each User gets its own empty JSONArray. getComment returns that same instance, so putting
     * values into the returned array changes the row itself.
     */
    private JSONArray comment = new JSONArray();
    /**
     * Follows the same rule as comment: getCondition_array returns the stored array, not a copy.
     */
    private JSONArray condition_array = new JSONArray();
    /**
     * Coordinates are doubles that start at 0.0. A row whose reply carried none reports the point
     * 0,0, which callers cannot tell apart from a real value of zero.
     */
    private double consinorLatitude;
    private double consinorLongitude;
    private String date = "";
    private String delivery_status = "";
    /**
     * Shown as the details line of each WorkLogAdapter row.
     */
    private String dockno = "";
    private String floor = "";
    /**
     * fromAddress, mapFromAddress and mapToAddress are separate fields; setting one never fills
     * another.
     */
    private String fromAddress = "";
    /**
     * Held as text, the way the screens read it; for example, Car_Inventry_Form sets it from the
     * reply's "id" with getString.
     */
    private String id = "";
    /**
     * img1, img2, img3 and unpacked_img only hold strings; nothing here loads or checks an image.
     */
    private String img1 = "";
    private String img2 = "";
    private String img3 = "";
    /**
     * instructionNewTask and anyinstruction are separate fields with no link between them.
     */
    private String instructionNewTask = "";
    private String item_check1 = "";
    /**
     * l and w are plain strings with no numeric check. A value such as "12.5" stays text until a
     * caller parses it.
     */
    private String l = "";
    private String late_immediate = "";
    /**
     * Separate from consinorLatitude and consinorLongitude; setting one pair never changes the
     * other.
     */
    private double latitude;
    private String lift = "";
    /**
     * lift_open_time and lift_closed_time are independent strings; nothing here orders, parses or
     * compares them.
     */
    private String lift_closed_time = "";
    private String lift_open_time = "";
    private double longitude;
    private String mapFromAddress = "";
    private String mapToAddress = "";
    private String mobile = "";
    /**
     * Tag_List_Adapter shows this through Html.fromHtml and WorkLogAdapter shows it as plain text,
     * so markup in it renders on one screen and appears raw on the other.
     */
    private String name = "";
    private String ordernumber = "";
    /**
     * p_Date and p_Time are kept apart; nothing here joins or validates them.
     */
    private String p_Date = "";
    private String p_Time = "";
    private String pet = "";
    private String pet_cat = "";
    private String placment = "";
    private String plant = "";
    private String process_type = "";
    /**
     * Stored exactly as set; no format is checked.
     */
    private String qr_code = "";
    private String t_city = "";
    private String total_plant = "";
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String type = "";
    private String unpacked_img = "";
    private String w = "";

    /**
     * Getters return the stored reference as it is: after setAltmobile(null) this returns null,
     * not the "" default.
     */
    public String getAltmobile() {
        return altmobile;
    }

    /**
     * Setters accept any value, null included, and keep no copy or history.
     */
    public void setAltmobile(String altmobile) {
        this.altmobile = altmobile;
    }

    public String getAnyinstruction() {
        return anyinstruction;
    }

    public void setAnyinstruction(String anyinstruction) {
        this.anyinstruction = anyinstruction;
    }

    public String getArea() {
        return area;
    }

    public String getArticle_no() {
        return article_no;
    }

    public void setArticle_no(String article_no) {
        this.article_no = article_no;
    }

    public String getCfr() {
        return cfr;
    }

    public void setCfr(String cfr) {
        this.cfr = cfr;
    }

    public String getCft() {
        return cft;
    }

    public void setCft(String cft) {
        this.cft = cft;
    }

    public String getCmt1() {
        return cmt1;
    }

    public void setCmt1(String cmt1) {
        this.cmt1 = cmt1;
    }

    public String getCmt2() {
        return cmt2;
    }

    public void setCmt2(String cmt2) {
        this.cmt2 = cmt2;
    }

    public JSONArray getComment() {
        return comment;
    }

    /**
     * Replaces the reference rather than copying the items, so the caller's array and this row
     * share later changes. Passing null makes getComment return null.
     */
    public void setComment(JSONArray comment) {
        this.comment = comment;
    }

    public JSONArray getCondition_array() {
        return condition_array;
    }

    public void setCondition_array(JSONArray condition_array) {
        this.condition_array = condition_array;
    }

    public double getConsinorLatitude() {
        return consinorLatitude;
    }

    /**
     * No range check: any double, including NaN or values beyond ±90, is stored.
     */
    public void setConsinorLatitude(double consinorLatitude) {
        this.consinorLatitude = consinorLatitude;
    }

    public double getConsinorLongitude() {
        return consinorLongitude;
    }

    public void setConsinorLongitude(double consinorLongitude) {
        this.consinorLongitude = consinorLongitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    public String getDockno() {
        return dockno;
    }

    public void setDockno(String dockno) {
        this.dockno = dockno;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getInstructionNewTask() {
        return instructionNewTask;
    }

    public void setInstructionNewTask(String instructionNewTask) {
        this.instructionNewTask = instructionNewTask;
    }

    public String getItem_check1() {
        return item_check1;
    }

    public void setItem_check1(String item_check1) {
        this.item_check1 = item_check1;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getLate_immediate() {
        return late_immediate;
    }

    public void setLate_immediate(String late_immediate) {
        this.late_immediate = late_immediate;
    }

    /**
     * Returns 0.0 until setLatitude is called.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLift() {
        return lift;
    }

    public void setLift(String lift) {
        this.lift = lift;
    }

    public String getLift_closed_time() {
        return lift_closed_time;
    }

    public void setLift_closed_time(String lift_closed_time) {
        this.lift_closed_time = lift_closed_time;
    }

    public String getLift_open_time() {
        return lift_open_time;
    }

    public void setLift_open_time(String lift_open_time) {
        this.lift_open_time = lift_open_time;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMapFromAddress() {
        return mapFromAddress;
    }

    public void setMapFromAddress(String mapFromAddress) {
        this.mapFromAddress = mapFromAddress;
    }

    public String getMapToAddress() {
        return mapToAddress;
    }

    public void setMapToAddress(String mapToAddress) {
        this.mapToAddress = mapToAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getP_Date() {
        return p_Date;
    }

    public void setP_Date(String p_Date) {
        this.p_Date = p_Date;
    }

    public String getP_Time() {
        return p_Time;
    }

    public void setP_Time(String p_Time) {
        this.p_Time = p_Time;
    }

    public String getPet() {
        return pet;
    }

    public void setPet(String pet) {
        this.pet = pet;
    }

    public String getPet_cat() {
        return pet_cat;
    }

    public void setPet_cat(String pet_cat) {
        this.pet_cat = pet_cat;
    }

    public String getPlacment() {
        return placment;
    }

    public void setPlacment(String placment) {
        this.placment = placment;
    }

    public String getPlant() {
        return plant;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public String getProcess_type() {
        return process_type;
    }

    public void setProcess_type(String process_type) {
        this.process_type = process_type;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getT_city() {
        return t_city;
    }

    public void setT_city(String t_city) {
        this.t_city = t_city;
    }

    public String getTotal_plant() {
        return total_plant;
    }

    public void setTotal_plant(String total_plant) {
        this.total_plant = total_plant;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnpacked_img() {
        return unpacked_img;
    }

    public void setUnpacked_img(String unpacked_img) {
        this.unpacked_img = unpacked_img;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }
}
