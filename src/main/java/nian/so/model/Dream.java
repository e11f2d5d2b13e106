/*
 * Mutable data holder for one dream record. Every field is public and also has a getter and setter
 * pair that reads or writes it with no checks or conversion. An object comes from the no-argument
 * constructor, which leaves fields at their defaults, or from the all-arguments constructor, which
 * fills all 24 fields in declaration order. Nothing here limits values, so percent or sortIndex
 * hold whatever callers store. toString gives a one-line summary of some of the fields.
 */
package nian.so.model;

public class Dream {
    /**
     * This is a boxed Long, so the id stays null until something assigns it, while the int and
     * boolean fields start at 0 and false.
     */
    public Long id; // 主键
    public String name; // 梦想名称
    public String userId; // 用户ID

    public String desc; // 梦想描述
    public int sortIndex = 0; // 排序指标
    /**
     * createTime and updateTime are also boxed and stay null when unset; the class fixes no unit
     * for them.
     */
    public Long createTime;// 创建时间
    public Long updateTime;// 更新时间
    public boolean finish; // 完成
    public boolean lock;
    public int percent; // 完成进度
    public String tags;
    public String image;
    public boolean hide;
    public String background;
    /**
     * The b, l, s and i extension fields are stored and returned exactly as given, and only sExt2
     * appears in toString.
     */
    public boolean bExt1;
    public boolean bExt2;
    public Long lExt1;
    public Long lExt2;
    public String sExt1;
    public String sExt2;
    public String sExt3;
    public String sExt4;
    public int iExt1;
    public int iExt2;

    /**
     * Accessors are sorted by name, not by field order, and the boolean getters use the get prefix
     * (getFinish, getLock, getHide) instead of is.
     */
    public boolean getBExt1() {
        return this.bExt1;
    }
    public boolean getBExt2() {
        return this.bExt2;
    }
    public String getBackground() {
        return this.background;
    }
    public Long getCreateTime() {
        return this.createTime;
    }
    public String getDesc() {
        return this.desc;
    }
    public boolean getFinish() {
        return this.finish;
    }
    public boolean getHide() { return this.hide; }
    public int getIExt1() {
        return this.iExt1;
    }
    public int getIExt2() {
        return this.iExt2;
    }
    /**
     * May return null; unboxing the result into a long would then throw NullPointerException.
     */
    public Long getId() {
        return this.id;
    }
    public String getImage() {
        return this.image;
    }
    public Long getLExt1() {
        return this.lExt1;
    }
    public Long getLExt2() {
        return this.lExt2;
    }
    public boolean getLock() {
        return this.lock;
    }
    public String getName() {
        return this.name;
    }
    /**
     * Returned untouched, so a value outside 0 to 100 passes through if a caller set one.
     */
    public int getPercent() {
        return this.percent;
    }
    public String getSExt1() {
        return this.sExt1;
    }
    public String getSExt2() {
        return this.sExt2;
    }
    public String getSExt3() {
        return this.sExt3;
    }
    public String getSExt4() {
        return this.sExt4;
    }
    public int getSortIndex() {
        return this.sortIndex;
    }
    public String getTags() {
        return this.tags;
    }
    public Long getUpdateTime() {
        return this.updateTime;
    }
    public String getUserId() {
        return this.userId;
    }
    /**
     * Each setter only assigns the public field, so writing the field directly has the same
     * effect.
     */
    public void setBExt1(boolean bExt1) {
        this.bExt1 = bExt1;
    }
    public void setBExt2(boolean bExt2) {
        this.bExt2 = bExt2;
    }
    public void setBackground(String background) {
        this.background = background;
    }
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setFinish(boolean finish) {
        this.finish = finish;
    }
    public void setHide(boolean hide) {
        this.hide = hide;
    }
    public void setIExt1(int iExt1) {
        this.iExt1 = iExt1;
    }
    public void setIExt2(int iExt2) {
        this.iExt2 = iExt2;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setLExt1(Long lExt1) {
        this.lExt1 = lExt1;
    }
    public void setLExt2(Long lExt2) {
        this.lExt2 = lExt2;
    }
    public void setLock(boolean lock) {
        this.lock = lock;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPercent(int percent) {
        this.percent = percent;
    }
    public void setSExt1(String sExt1) {
        this.sExt1 = sExt1;
    }
    public void setSExt2(String sExt2) {
        this.sExt2 = sExt2;
    }
    public void setSExt3(String sExt3) {
        this.sExt3 = sExt3;
    }
    public void setSExt4(String sExt4) {
        this.sExt4 = sExt4;
    }
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
    public void setTags(String tags) {
        this.tags = tags;
    }
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Fields appear in declaration order from id through background, followed by sExt2, and the
     * other extension fields are left out. A null string prints inside quotes, e.g. name='null'.
     */
    @Override
    public String toString() {
        return "Dream{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", desc='" + desc + '\'' +
                ", sortIndex=" + sortIndex +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", finish=" + finish +
                ", lock=" + lock +
                ", angle=" + percent +
                ", tags='" + tags + '\'' +
                ", image='" + image + '\'' +
                ", hide=" + hide +
                ", background='" + background + '\'' +
                ", sExt2='" + sExt2 + '\'' +
                '}';
    }

    /**
     * Parameters follow field declaration order. Swapping two of the same type, such as createTime
     * and updateTime, still compiles, so callers must keep this order.
     */
    public Dream(Long id, String name, String userId, String desc, int sortIndex, Long createTime, Long updateTime, boolean finish, boolean lock, int percent, String tags, String image, boolean hide, String background, boolean bExt1, boolean bExt2, Long lExt1, Long lExt2, String sExt1, String sExt2, String sExt3, String sExt4, int iExt1, int iExt2) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.desc = desc;
        this.sortIndex = sortIndex;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.finish = finish;
        this.lock = lock;
        this.percent = percent;
        this.tags = tags;
        this.image = image;
        this.hide = hide;
        this.background = background;
        this.bExt1 = bExt1;
        this.bExt2 = bExt2;
        this.lExt1 = lExt1;
        this.lExt2 = lExt2;
        this.sExt1 = sExt1;
        this.sExt2 = sExt2;
        this.sExt3 = sExt3;
        this.sExt4 = sExt4;
        this.iExt1 = iExt1;
        this.iExt2 = iExt2;
    }

    /**
     * Leaves the boxed and String fields null, the numbers at 0 and the booleans false; sortIndex
     * is 0 through its initializer as well.
     */
    public Dream() {
    }
}
