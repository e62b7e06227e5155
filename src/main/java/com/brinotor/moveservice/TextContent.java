/*
 * Holds string values for one parsed record; XmlParserRecommendApp.getTextContent returns lists of
 * these, which SetupFragment feeds one by one into an adapter. Each private field has a getter
 * that returns the stored reference and a setter that overwrites it. Nothing is validated,
 * converted or derived from another field. The class defines neither equals nor hashCode, so two
 * records with identical values count as different objects, and a list may hold both.
 */
package com.brinotor.moveservice;

/**
 * XML資料解析
 */
public class TextContent {

    /**
     * Every field is a String that starts out null, so the getter of a field the parser never set
     * returns null, and callers must check before calling methods on the value.
     */
    private String id = null;

    private String name = null;
    private String ei_name = null;
    private String ei_id = null;

    private String startTime = null;
    private String endTime = null;
    /**
     * Without an initializer this still defaults to null; its accessors are the lower-case
     * setdescription and getdescription.
     */
    private String description;

    private String liveBroadcastName = null;
    private String liveBroadcastStartTime = null;
    private String liveBroadcastEndTime = null;

    private String searchResultName = null;
    private String searchResultStartTime = null;
    private String searchResultEndTime = null;

    private String progress = null;
    private String thumbnail = null;

    private String url = null;
    private String createDate = null;

    /**
     * Accessed through setWifyDefault/getWifyDefault and setMobileDefault/getMobileDefault rather
     * than names matching the fields.
     */
    private String wify_default = null;
    private String mobile_default = null;

    /**
     * Kept as text, so ordering must parse the values first: as strings "10" sorts before "9",
     * while as numbers 9 comes first.
     */
    private String bitrate = null;
    private String versionCode = null;
    private String releaseStatus = null;

    private String message = null;

    private String channel_img = null;

    /**
     * Stored as text with no unit attached, so arithmetic on these values requires parsing first.
     */
    private String totaltimelong = null;
    private String timelong = null;
    private String record_status = null;

    private String seen = null;
    private String use = null;
    private String nouse = null;
    private String trueuse = null;
    private String control_status = null;

    /**
     * Stored independently; totalLike is never computed from like and unlike here, so the three
     * can disagree if set separately.
     */
    private String like = null;
    private String unlike = null;
    private String totalLike = null;

    private String type = null;

    /**
     * As with the other numeric-looking fields, sorting by seq compares text; "2" sorts after "10"
     * unless the values are parsed.
     */
    private String seq = null;
    private String code = null;
    private String check = null;
    private String other_str = null;


    private String new_stream = null;
    private String ei_grade = null;
    private String axis = null;
    private String sdServiceId = null;
    private String sdate = null;
    private String edate = null;
    private String ba_bouquet_id = null;
    private String class_id = null;
    private String class_name = null;
    private String life_level = null;
    private String record_c = null;
    private String epg_version = null;
    private String clid = null;
    private String puid = null;
    private String puimage = null;
    private String pume = null;
    private String puty = null;
    private String puyou = null;
    private String pdate = null;
    private String pseen = null;
    private String precord = null;
    private String clr_id = null;
    private String est = null;
    private String ev_name = null;
    private String record_num = null;
    private String sd_name= null;
    /**
     * Accessed through getCh_ing and setCh_ing, whose names differ from the field name.
     */
    private String ch_img = null;
    private String puclass = null;
    private String can_rec = null;
    private String pushapp_url = null;
    private String regis_name = null;
    private String problem = null;
    private String cdate = null;
    private String handle_name = null;
    private String handle_rem = null;
    private String handle_status = null;
    private String rid = null;
    private String rname = null;
    private String rurl = null;
    private String rimg = null;
    private String cm_id = null;
    private String cm_me = null;

    private String word_id = null;
    private String cust_no = null;
    private String word_str = null;
    private String crt_date = null;

    /**
     * The accessors are not in field order, so look members up by name.
     */
    public String getCan_rec() {
        return can_rec;
    }

    public void setCan_rec(String can_rec) {
        this.can_rec = can_rec;
    }

    public String getPushapp_url() {
        return pushapp_url;
    }

    public void setPushapp_url(String pushapp_url) {
        this.pushapp_url = pushapp_url;
    }

    public String getRegis_name() {
        return regis_name;
    }

    public void setRegis_name(String regis_name) {
        this.regis_name = regis_name;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getHandle_name() {
        return handle_name;
    }

    public void setHandle_name(String handle_name) {
        this.handle_name = handle_name;
    }

    public String getHandle_rem() {
        return handle_rem;
    }

    public void setHandle_rem(String handle_rem) {
        this.handle_rem = handle_rem;
    }

    public String getHandle_status() {
        return handle_status;
    }

    public void setHandle_status(String handle_status) {
        this.handle_status = handle_status;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRurl() {
        return rurl;
    }

    public void setRurl(String rurl) {
        this.rurl = rurl;
    }

    public String getRimg() {
        return rimg;
    }

    public void setRimg(String rimg) {
        this.rimg = rimg;
    }

    /**
     * Passing null resets the field to its initial state; there is no separate clear method.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setChannel_img(String channel_img) {
        this.channel_img = channel_img;
    }

    public String getChannel_img() {
        return channel_img;
    }

    public void setReleaseStatus(String releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public String getReleaseStatus() {
        return releaseStatus;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setWifyDefault(String wify_default) {
        this.wify_default = wify_default;
    }

    public String getWifyDefault() {
        return wify_default;
    }

    public void setMobileDefault(String mobile_default) {
        this.mobile_default = mobile_default;
    }

    public String getMobileDefault() {
        return mobile_default;
    }


    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getProgress() {
        return progress;
    }

    public void setSearchResultName(String searchResultName) {
        this.searchResultName = searchResultName;
    }

    public String getSearchResultName() {
        return searchResultName;
    }

    public void setSearchResultStartTime(String searchResultStartTime) {
        this.searchResultStartTime = searchResultStartTime;
    }

    public String getSearchResultStartTime() {
        return searchResultStartTime;
    }

    public void setSearchResultEndTime(String searchResultEndTime) {
        this.searchResultEndTime = searchResultEndTime;
    }

    /**
     * This pair sits between setSearchResultEndTime and getSearchResultEndTime but reads and
     * writes only epg_version.
     */
    public String getEpg_version() {
        return epg_version;
    }

    public void setEpg_version(String epg_version) {
        this.epg_version = epg_version;
    }


    public String getSearchResultEndTime() {
        return searchResultEndTime;
    }

    public void setLiveBroadcastName(String liveBroadcastName) {
        this.liveBroadcastName = liveBroadcastName;
    }

    public String getLiveBroadcastName() {
        return liveBroadcastName;
    }

    public void setLiveBroadcastStartTime(String liveBroadcastStartTime) {
        this.liveBroadcastStartTime = liveBroadcastStartTime;
    }

    public String getLiveBroadcastStartTime() {
        return liveBroadcastStartTime;
    }

    public void setLiveBroadcastEndTime(String liveBroadcastEndTime) {
        this.liveBroadcastEndTime = liveBroadcastEndTime;
    }

    public String getLiveBroadcastEndTime() {
        return liveBroadcastEndTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The accessors for ei_name and ei_id use a lower-case "ei" prefix, while ei_grade uses
     * getEi_grade; calls must match each casing exactly.
     */
    public void setei_Name(String ei_name) {
        this.ei_name = ei_name;
    }

    public String getei_Name() {
        return ei_name;
    }

    public void setei_id(String ei_id) {
        this.ei_id = ei_id;
    }

    public String getei_id() {
        return ei_id;
    }

    /**
     * Overwrites any earlier value; an empty string and null are stored as given and not
     * normalized.
     */
    public void setdescription(String description) {
        this.description = description;
    }

    public String getdescription() {
        return description;
    }

    /**
     * Any string, empty or duplicate, is accepted; nothing enforces uniqueness across records.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotaltimelong() {
        return totaltimelong;
    }

    public void setTotaltimelong(String totaltimelong) {
        this.totaltimelong = totaltimelong;
    }

    public String getTimelong() {
        return timelong;
    }

    public void setTimelong(String timelong) {
        this.timelong = timelong;
    }

    public String getRecord_status() {
        return record_status;
    }

    public void setRecord_status(String record_status) {
        this.record_status = record_status;
    }

    /**
     * Values are stored exactly as received; nothing here turns them into booleans or numbers.
     */
    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getNouse() {
        return nouse;
    }

    public void setNouse(String nouse) {
        this.nouse = nouse;
    }

    public String getTrueuse() {
        return trueuse;
    }

    public void setTrueuse(String trueuse) {
        this.trueuse = trueuse;
    }

    public String getControl_status() {
        return control_status;
    }

    public void setControl_status(String control_status) {
        this.control_status = control_status;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getUnlike() {
        return unlike;
    }

    public void setUnlike(String unlike) {
        this.unlike = unlike;
    }

    public String getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(String totalLike) {
        this.totalLike = totalLike;
    }

    /**
     * Nothing in this class reads type to decide which other fields apply; every field can be set
     * regardless of its value.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getOther_str() {
        return other_str;
    }

    public void setOther_str(String other_str) {
        this.other_str = other_str;
    }


    public String getNew_stream() {
        return new_stream;
    }

    public void setNew_stream(String new_stream) {
        this.new_stream = new_stream;
    }

    public String getAxis() {
        return axis;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public String getEi_grade() {
        return ei_grade;
    }

    public void setEi_grade(String ei_grade) {
        this.ei_grade = ei_grade;
    }

    public String getSdServiceId() {
        return sdServiceId;
    }

    public void setSdServiceId(String sdServiceId) {
        this.sdServiceId = sdServiceId;
    }

    /**
     * Dates stay in whatever text form they were set with, so comparing sdate and edate as strings
     * only orders them correctly if both share one fixed-width format.
     */
    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getBa_bouquet_id() {
        return ba_bouquet_id;
    }

    public void setBa_bouquet_id(String ba_bouquet_id) {
        this.ba_bouquet_id = ba_bouquet_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getLife_level() {
        return life_level;
    }

    public void setLife_level(String life_level) {
        this.life_level = life_level;
    }

    public String getRecord_c() {
        return record_c;
    }

    public void setRecord_c(String record_c) {
        this.record_c = record_c;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    /**
     * The pu-prefixed fields are independent; setting one never changes another.
     */
    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPuimage() {
        return puimage;
    }

    public void setPuimage(String puimage) {
        this.puimage = puimage;
    }

    public String getPume() {
        return pume;
    }

    public void setPume(String pume) {
        this.pume = pume;
    }

    public String getPuty() {
        return puty;
    }

    public void setPuty(String puty) {
        this.puty = puty;
    }

    public String getPuyou() {
        return puyou;
    }

    public void setPuyou(String puyou) {
        this.puyou = puyou;
    }

    public String getPdate() {
        return pdate;
    }

    public void setPdate(String pdate) {
        this.pdate = pdate;
    }

    public String getPseen() {
        return pseen;
    }

    public void setPseen(String pseen) {
        this.pseen = pseen;
    }

    public String getPrecord() {
        return precord;
    }

    public void setPrecord(String precord) {
        this.precord = precord;
    }

    public String getClr_id() {
        return clr_id;
    }

    public void setClr_id(String clr_id) {
        this.clr_id = clr_id;
    }

    public String getEst() {
        return est;
    }

    public void setEst(String est) {
        this.est = est;
    }

    public String getEv_name() {
        return ev_name;
    }

    public void setEv_name(String ev_name) {
        this.ev_name = ev_name;
    }

    public String getRecord_num() {
        return record_num;
    }

    public void setRecord_num(String record_num) {
        this.record_num = record_num;
    }


    public String getSd_name() {
        return sd_name;
    }

    /**
     * Overwrites the earlier value of sd_name only; ch_img has its own differently named accessor
     * pair below.
     */
    public void setSd_name(String sd_name) {
        this.sd_name = sd_name;
    }

    public String getCh_ing() {
        return ch_img;
    }

    public void setCh_ing(String ch_img) {
        this.ch_img = ch_img;
    }

    public String getPuclass() {
        return puclass;
    }

    public void setPuclass(String puclass) {
        this.puclass = puclass;
    }

    public String getCm_id() {
        return cm_id;
    }

    public void setCm_id(String cm_id) {
        this.cm_id = cm_id;
    }

    public String getCm_me() {
        return cm_me;
    }

    public void setCm_me(String cm_me) {
        this.cm_me = cm_me;
    }

    /**
     * The word_id, cust_no, word_str and crt_date group follows the same getter and setter pattern
     * with no checks.
     */
    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }

    public String getCust_no() {
        return cust_no;
    }

    public void setCust_no(String cust_no) {
        this.cust_no = cust_no;
    }

    public String getWord_str() {
        return word_str;
    }

    public void setWord_str(String word_str) {
        this.word_str = word_str;
    }

    public String getCrt_date() {
        return crt_date;
    }

    /**
     * Overwrites the earlier creation-date text; like every other setter it returns nothing and
     * cannot fail.
     */
    public void setCrt_date(String crt_date) {
        this.crt_date = crt_date;
    }

}
