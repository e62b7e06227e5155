/*
 * Holds one flat set of text values that callers fill through setters and read through getters,
 * covering several record kinds in one class: the groups marked program information, message and
 * push message sit beside leading groups of ba_, ad_ and version fields. Each setter stores the
 * given reference without checks, so every value starts as null and numbers, dates and flags stay
 * strings. The one method with logic, toStetmData, reads twenty-one of the fields through their
 * getters and joins them into one labelled string. A caller fills only the group it needs and the
 * rest stay null.
 */
package com.brinotor.moveservice.xml;

/**
 * Fields sharing a name with PushMessageTextContent, such as clid, puid, pume and pdate, are
 * separate copies; nothing here reads from or writes to that class.
 */
public class TextContent {
	
	/**
	 * ba_id and ba_bouquet_id are separate fields with separate accessors; setting one leaves the
	 * other as it was.
	 */
	private String ba_id;
	private String bra;
	private String bran;
	
	private String an;
	/**
	 * version_code and versionCode are two distinct fields: setVersion_code writes the first and
	 * setVersionCode the second, and neither getter reads the other, so a value set through one
	 * pair is invisible through the other.
	 */
	private String version_code;
	
	private String ad_no;
	private String ad_id;
	private String ad_name;
	/**
	 * ad_rate, ad_time and the ad_sd/ad_ed pair are kept as text; any comparison or arithmetic
	 * needs the caller to parse them first, and a null means the value was never set.
	 */
	private String ad_rate;
	private String ad_time;
	private String ad_type;
	private String ad_sd;
	private String ad_ed;
	private String ad_url;
	
	//program information
	private String id = null;
	/**
	 * The explicit null initializers match the default for reference fields, so these behave the
	 * same as the uninitialized fields above: each reads null until its setter runs.
	 */
	private String name = null;
	private String ei_name = null;
	private String ei_id = null;
	private String sd = null;
	private String ecn = null;
	private String st = null;
	private String et = null;
	/**
	 * startTime/endTime, the liveBroadcast and searchResult pairs, and st/et are independent; no
	 * code derives one from another or checks that a start precedes its end.
	 */
	private String startTime = null;
	private String endTime = null;
	private String liveBroadcastName = null;
	private String liveBroadcastStartTime = null;
	private String liveBroadcastEndTime = null;
	private String searchResultName = null;
	private String searchResultStartTime = null;
	private String searchResultEndTime = null;
	/**
	 * progress is stored as text with no range check, so a caller wanting a number must parse it
	 * and handle null.
	 */
	private String progress = null;
	private String thumbnail = null;
	private String url = null;
	private String createDate = null;
	/**
	 * The accessors for wify_default and mobile_default are named setWifyDefault/getWifyDefault
	 * and setMobileDefault/getMobileDefault, so code that finds accessors by name must use those
	 * forms rather than names built from the field.
	 */
	private String wify_default = null;
	private String mobile_default = null;
	private String bitrate = null;
	private String versionCode = null;
	private String releaseStatus = null;
	/**
	 * description's accessors are spelled setdescription/getdescription with a lower-case d, and
	 * ei_name's are setei_Name/getei_Name; lookups by accessor name must match these spellings
	 * exactly.
	 */
	private String description = null;
	private String message = null;
	
	private String channel_img = null;
	private String prg_type = null;
	private String prg_typeName = null;
	
	private String totaltimelong = null;
	private String timelong = null;	
	/**
	 * record_status and record_c are separate fields, and record_num further down is a third; none
	 * is derived from another.
	 */
	private String record_status = null;
	/**
	 * seen belongs to this program group; the push group keeps its own flag in pseen, so setting
	 * one never marks the other.
	 */
	private String seen = null;

	/**
	 * use, nouse and trueuse are three independent strings; no code here relates one to another.
	 */
	private String use = null;	
	private String nouse = null;
	private String trueuse = null;
	
	private String control_status = null;
	
	/**
	 * like, unlike and totalLike are stored separately as text, so totalLike is never computed
	 * from the other two here; a caller that changes one must update the others itself.
	 */
	private String like = null;	
	private String unlike = null;
	private String totalLike = null;
	
	private String type = null;
	private String seq = null;
	private String code = null;
	private String check = null;
	private String other_str = null;
	private String new_stream = null;
	private String ei_grade = null;
	private String seq_id = null;
	
	private String axis = null;
	/**
	 * sdServiceId is distinct from sd and sd_name; each has its own accessor pair and only
	 * sdServiceId appears in toStetmData.
	 */
	private String sdServiceId = null;
	/**
	 * sdate and edate appear in toStetmData output, while cdate and pdate in the message and push
	 * groups do not.
	 */
	private String sdate = null;
	private String edate = null;
	private String ba_bouquet_id = null;
	private String class_id = null;
	private String class_name = null;
	private String life_level = null;
	private String record_c = null;

	/**
	 * play_mode and play_mode_url are the last two values that toStetmData appends.
	 */
	private String play_mode = null;
	private String play_mode_url = null;


	
	
	//message
	private String problem = null;
	/**
	 * None of the message fields appear in toStetmData output, so they must be read through their
	 * own getters.
	 */
	private String cdate = null;
	private String handle_name = null;
	private String handle_rem = null;
	private String handle_status = null;
	
	//push message
	private String pume = null;
	private String pdate = null;
	private String pseen = null;
	
	private String clid;
	private String puid;
	private String puimage;
	private String puty;
	private String puyou;
	/**
	 * puyou_frame has no counterpart in PushMessageTextContent; its accessors sit near the end of
	 * the class.
	 */
	private String puyou_frame;	
	private String precord;			//Record status
	private String puclass;			//Type classification
	private String pushapp_url;		//Information related to message push
	private String regis_name;		//Register login name
	private String can_rec;			//Recordable status
	
	/**
	 * clr_id, est, ev_name, record_num and sd_name form a group with no section comment; they are
	 * plain strings like the rest, and none feeds toStetmData.
	 */
	private String clr_id;
	private String est;
	private String ev_name;
	private String record_num;
	private String sd_name;
	
	/**
	 * ch_img is read and written through getCh_ing/setCh_ing, whose spelling differs from the
	 * field name; callers must use that exact accessor name.
	 */
	private String ch_img;
	/**
	 * p_image and p_layout each have their own accessor pair; no code ties them to ch_img or
	 * channel_img.
	 */
	private String p_image;
	private String p_layout;
	
	
	/**
	 * tobe_count is kept as text, so counting or comparison needs the caller to parse it; a null
	 * means it was never set.
	 */
	private String tobe_count;
	

	public String getBa_id() {
		return ba_id;
	}
	public void setBa_id(String ba_id) {
		this.ba_id = ba_id;
	}
	public String getBra() {
		return bra;
	}
	public void setBra(String bra) {
		this.bra = bra;
	}
	public String getBran() {
		return bran;
	}
	public void setBran(String bran) {
		this.bran = bran;
	}

	public String getAn() {
		return an;
	}
	public void setAn(String an) {
		this.an = an;
	}	
	public String getVersion_code() {
		return version_code;
	}
	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
	
	
	public String getAd_no() {
		return ad_no;
	}
	public void setAd_no(String ad_no) {
		this.ad_no = ad_no;
	}	
	public String getAd_id() {
		return ad_id;
	}
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}	
	public String getAd_name() {
		return ad_name;
	}
	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}
	public String getAd_rate() {
		return ad_rate;
	}
	public void setAd_rate(String ad_rate) {
		this.ad_rate = ad_rate;
	}	
	public String getAd_time() {
		return ad_time;
	}
	public void setAd_time(String ad_time) {
		this.ad_time = ad_time;
	}		
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}	
	public String getAd_sd() {
		return ad_sd;
	}
	public void setAd_sd(String ad_sd) {
		this.ad_sd = ad_sd;
	}	
	public String getAd_ed() {
		return ad_ed;
	}
	public void setAd_ed(String ad_ed) {
		this.ad_ed = ad_ed;
	}
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	
	
	public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
    
    public void setChannel_img(String channel_img) {
        this.channel_img = channel_img;
    }

    public String getChannel_img() {
        return this.channel_img;
    }

    public void setPrg_type(String prg_type) {
        this.prg_type = prg_type;
    }

    public String getPrg_type() {
        return this.prg_type;
    }

    public void setPrg_typeName(String prg_typeName) {
        this.prg_typeName = prg_typeName;
    }

    public String getPrg_typeName() {
        return this.prg_typeName;
    }
	
	public void setReleaseStatus(String releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public String getReleaseStatus() {
        return this.releaseStatus;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getBitrate() {
        return this.bitrate;
    }

    public void setWifyDefault(String wify_default) {
        this.wify_default = wify_default;
    }

    public String getWifyDefault() {
        return this.wify_default;
    }

    public void setMobileDefault(String mobile_default) {
        this.mobile_default = mobile_default;
    }

    public String getMobileDefault() {
        return this.mobile_default;
    }
	
	public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return this.createDate;
    }
    
	public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

	public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }
    
	public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getProgress() {
        return this.progress;
    }
    
    public void setSearchResultName(String searchResultName) {
        this.searchResultName = searchResultName;
    }

    public String getSearchResultName() {
        return this.searchResultName;
    }
    
    public void setSearchResultStartTime(String searchResultStartTime) {
        this.searchResultStartTime = searchResultStartTime;
    }

    public String getSearchResultStartTime() {
        return this.searchResultStartTime;
    }
    
    public void setSearchResultEndTime(String searchResultEndTime) {
        this.searchResultEndTime = searchResultEndTime;
    }

    public String getSearchResultEndTime() {
        return this.searchResultEndTime;
    }
    
    public void setLiveBroadcastName(String liveBroadcastName) {
        this.liveBroadcastName = liveBroadcastName;
    }

    public String getLiveBroadcastName() {
        return this.liveBroadcastName;
    }
    
    public void setLiveBroadcastStartTime(String liveBroadcastStartTime) {
        this.liveBroadcastStartTime = liveBroadcastStartTime;
    }

    public String getLiveBroadcastStartTime() {
        return this.liveBroadcastStartTime;
    }
    
    public void setLiveBroadcastEndTime(String liveBroadcastEndTime) {
        this.liveBroadcastEndTime = liveBroadcastEndTime;
    }

    public String getLiveBroadcastEndTime() {
        return this.liveBroadcastEndTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
    
    public void setei_Name(String ei_name) {
        this.ei_name = ei_name;
    }

    public String getei_Name() {
        return this.ei_name;
    }
    
    public void setei_id(String ei_id) {
        this.ei_id = ei_id;
    }

    public String getei_id() {
        return this.ei_id;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public String getdescription() {
        return this.description;
    }
    
    
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return this.startTime;
    }
    
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return this.endTime;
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
	public String getSeen() {
		return seen;
	}
	/**
	 * setSeen only touches the program group's seen; push data held in this class uses setPseen
	 * instead.
	 */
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
	public String getSeq_id() {
		return seq_id;
	}
	public void setSeq_id(String seq_id) {
		this.seq_id = seq_id;
	}	
	public String getSdServiceId() {
		return sdServiceId;
	}
	public void setSdServiceId(String sdServiceId) {
		this.sdServiceId = sdServiceId;
	}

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
	public String getPlay_mode() {
		return play_mode;
	}
	public void setPlay_mode(String play_mode) {
		this.play_mode = play_mode;
	}	
	public String getPlay_mode_url() {
		return play_mode_url;
	}
	public void setPlay_mode_url(String play_mode_url) {
		this.play_mode_url = play_mode_url;
	}


	/**
	 * Builds a one-line label of twenty-one fields in a fixed order, each written as its getter
	 * name, an equals sign and the value, inside "Stream data (" and ")". String concatenation
	 * turns an unset field into the text null rather than failing, and values are inserted without
	 * quoting or escaping. For example, with id 7, name News and nothing else set, the result
	 * starts "Stream data (getId=7,getName=News,getCode=null" and ends ",getPlay_mode_url=null)".
	 * Fields outside this list, such as the message and push groups, never appear.
	 */
	public String toStetmData() {
		// The buffer is local to this call, so the locking done by StringBuffer methods affects no
		// shared state; the appends simply run in order.
		StringBuffer Conv2String = new StringBuffer();
		Conv2String.append("Stream data (");
		// The first entry has no leading comma and every later one begins with one, so reordering
		// these lines must keep whichever entry goes first without the comma.
		Conv2String.append("getId="+this.getId());
		Conv2String.append(",getName="+this.getName());
		Conv2String.append(",getCode="+this.getCode());
		Conv2String.append(",getCheck="+this.getCheck());
		Conv2String.append(",getUrl="+this.getUrl());	
		Conv2String.append(",getWifyDefault="+this.getWifyDefault());	
		Conv2String.append(",getMobileDefault="+this.getMobileDefault());	
		Conv2String.append(",getThumbnail="+this.getThumbnail());	
		Conv2String.append(",getControl_status="+this.getControl_status());
		Conv2String.append(",getOther_str="+this.getOther_str());	
		Conv2String.append(",getNew_stream="+this.getNew_stream());
		Conv2String.append(",getEi_grade="+this.getEi_grade());	
		Conv2String.append(",getSeq_id="+this.getSeq_id());	
		Conv2String.append(",getSdServiceId="+this.getSdServiceId());	
		Conv2String.append(",getSdate="+this.getSdate());	
		Conv2String.append(",getEdate="+this.getEdate());	
		Conv2String.append(",getBa_bouquet_id="+this.getBa_bouquet_id());	
		Conv2String.append(",getLife_level="+this.getLife_level());	
		Conv2String.append(",getRecord_c="+this.getRecord_c());
		Conv2String.append(",getPlay_mode="+this.getPlay_mode());
		Conv2String.append(",getPlay_mode_url="+this.getPlay_mode_url());
		// The closing parenthesis follows the last entry; with every field null the output still
		// carries all twenty-one labels.
		Conv2String.append(")");		
		return Conv2String.toString();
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
	public void setHandle_status(String handle_status) {
        this.handle_status = handle_status;
    }
	
	
	public String getPume() {
		return pume;
	}
	public void setPume(String pume) {
		this.pume = pume;
	}	
	public String getPdate() {
		return pdate;
	}
	public void setPdate(String pdate) {
		this.pdate = pdate;
	}	
	/**
	 * getPseen reads the push group's flag, while getSeen reads the program group's seen, so the
	 * two never share a value.
	 */
	public String getPseen() {
		return pseen;
	}
	public void setPseen(String pseen) {
		this.pseen = pseen;
	}
	
	
	
	public String getClid() {
		return clid;
	}
	public void setClid(String clid) {
		this.clid = clid;
	}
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
	public String getPrecord() {
		return precord;
	}
	public void setPrecord(String precord) {
		this.precord = precord;
	}
	public String getPuclass() {
		return puclass;
	}
	public void setPuclass(String puclass) {
		this.puclass = puclass;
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
	public String getCan_rec() {
		return can_rec;
	}
	public void setCan_rec(String can_rec) {
		this.can_rec = can_rec;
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
	public void setSd_name(String sd_name) {
		this.sd_name = sd_name;
	}
	
	
	/**
	 * getCh_ing returns ch_img; channel_img, read by getChannel_img, is a separate field with its
	 * own value.
	 */
	public String getCh_ing() {
		return ch_img;
	}
	public void setCh_ing(String ch_img) {
		this.ch_img = ch_img;
	}	
	public String getP_layout() {
		return p_layout;
	}
	public void setP_layout(String p_layout) {
		this.p_layout = p_layout;
	}
	
	
	public String getTobe_count() {
		return tobe_count;
	}
	public void setTobe_count(String tobe_count) {
		this.tobe_count = tobe_count;
	}
	
	public String getPuyou_frame() {
		return puyou_frame;
	}
	public void setPuyou_frame(String puyou_frame) {
		this.puyou_frame = puyou_frame;
	}
	
	public String getP_image() {
		return p_image;
	}
	public void setP_image(String p_image) {
		this.p_image = p_image;
	}
	/**
	 * sd, ecn, st and et keep their accessor pairs here at the end of the class, though the fields
	 * are declared in the program information group.
	 */
	public String getSd() {
		return sd;
	}
	public void setSd(String sd) {
		this.sd = sd;
	}
	public String getEcn() {
		return ecn;
	}
	public void setEcn(String ecn) {
		this.ecn = ecn;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getEt() {
		return et;
	}
	public void setEt(String et) {
		this.et = et;
	}
}
