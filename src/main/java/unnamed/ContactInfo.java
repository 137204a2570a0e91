package unnamed;

/**
 * 好友信息
 */
public class ContactInfo {
    /**
     * Plain holder for contact fields. No field is validated, and any String may be null.
     */
    private int type;
    private String jid;
    private String phone;
    private String title;
    private String signature;
    private String department;
    private String remark;
    private String email;
    private String name;
    private String pinyin;
    private String shortName;
    /**
     * The stored time is kept as a long, with no unit or range enforced here.
     */
    private long time;
    private String extra;

    /**
     * setTime
     * @param time x
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * getJid
     *
     * @return x
     */
    public String getJid() {
        return jid;
    }

    /**
     * huoqu
     * @return x
     */
    public String getPhone() {
        return phone;
    }

    /**
     * huoqu
     * @return x
     */
    public String getTitle() {
        return title;
    }

    /**
     * huoqu
     * @return x
     */
    public String getSignature() {
        return signature;
    }

    /**
     * huoqu
     * @return x
     */
    public String getDepartment() {
        return department;
    }

    /**
     * getRemark
     * @return x
     */
    public String getRemark() {
        return remark;
    }

    /**
     * huoqu
     * @return x
     */
    public String getEmail() {
        return email;
    }

    /**
     *huoqu
     * @return x
     */
    public String getName() {
        return name;
    }

    /**
     * huoqu
     * @return x
     */
    public int getType() {
        return type;
    }

    /**
     * huoqu
     * @return x
     */
    public String getPinyin() {
        return pinyin;
    }

    /**
     * getShort
     * @return x
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * getTime
     * @return x
     */
    public long getTime() {
        return time;
    }

    /**
     * setType
     * @param type x
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * setJid
     * @param jid x
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * setPhone
     * @param phone x
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * settitle
     * @param title x
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setSignature
     * @param signature x
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * department
     * @param department xx
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * setrmark
     * @param remark x
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * setemaIL
     * @param email x
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * setName
     * @param name x
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * SETpINYIN
     * @param pinyin x
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * setish
     * @param shortName x
     */
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * getXT
     * @return x
     */
    public String getExtra() {
        return extra;
    }

    /**
     * set
     * @param extra x
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

}
